/*
 * Deterministically mixes strings, arrays, matrices and maps into ints, longs, bin counts, scaled
 * doubles, byte arrays, sorted arrays and split string lists, all driven by the public seed field.
 * Every method keeps its working state in locals and rereads seed, so a result depends only on the
 * arguments and on seed at call time. Each method first turns null input into an empty value and
 * then truncates to 64 characters, 32 elements or 16 rows by 16 cells. No method calls another in
 * this class. Only remix reaches outside, sending its argument through ChecksumEngine2 before
 * mixing.
 */
package app.hash42;

import app.hash39.ChecksumEngine2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over strings, arrays and maps. Inputs are capped at a fixed
 * length (64 characters, 32 elements or 16x16 cells).
 */
public final class MixHasher2 {

    /**
     * Final and assigned once in the constructor, so it holds the same value for the object's
     * whole life.
     */
    public final long salt;
    /**
     * Public and non-final, so callers may change it between calls; methods read the field
     * directly, often several times per character or element, so a new value changes every later
     * result.
     */
    public int seed = 370357;

    public MixHasher2() {
        salt = 385869483L;
    }

    /**
     * Spreads up to 64 characters over 16 bins, each character adding 1 to 4 to one bin, so the
     * bin total lies between limit and four times limit; null or empty text gives sixteen zeros.
     */
    public int[] histogramSixteen(String input) {
        int s1 = seed;
        int reversed = Integer.reverse(s1);
        int accumulator = 385869592;
        int context = reversed ^ 0x16FFE718;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        final int bins = 16;
        int[] out = new int[bins];
        for (int index = 0; index < limit; index++) {
            char current = safe.charAt(index);
            // Multiplication binds tighter than the mask, so the product is reduced to its low two
            // bits and the selector always lies in 0 to 3.
            int selector = (accumulator + accumulator) * 463 & 0x3;
            switch (selector) {
                case 0:
                    s1 -= (s1 + s1) * 911 + (s1 + current) * 195;
                    break;
                case 1:
                    context ^= context - context + (context >> (context & 31));
                    break;
                case 2:
                    int swapped = Integer.reverseBytes(context) ^ context;
                    accumulator = accumulator ^ Integer.bitCount(accumulator) ^ swapped;
                    break;
                case 3:
                    accumulator -= (accumulator + s1) * 417 + (Integer.highestOneBit(context) ^ s1);
                    break;
                default:
                    s1 ^= ((s1 | s1) ^ s1 & 0x76) + (Integer.highestOneBit(seed) ^ accumulator);
            }
            int trace = s1 - (Integer.lowestOneBit(accumulator) ^ context);
            int shift = current & 31;
            int twist = context + (Integer.rotateLeft(accumulator, shift) + Integer.rotateRight(accumulator, shift));
            // Runs exactly once: the test sees pass equal to 1, then decrements it to 0, and the
            // next test fails.
            for (int pass = 1; pass-- > 0; ) {
                if (twist - accumulator != 8) {
                    accumulator = (twist >> (seed & 31)) - Integer.rotateLeft(accumulator, shift);
                } else {
                    accumulator ^= twist - trace - accumulator * twist;
                }
            }
            context = twist - (trace + accumulator ^ twist >> (accumulator & 31));
            s1 = trace - ((current | accumulator) ^ accumulator & 0xC0);
            // Clearing the sign bit before the modulo matters because Java's % keeps the sign of
            // the dividend; a raw value of -5 would give -5, while -5 & 0x7FFF_FFFF is 2147483643,
            // which gives 11.
            int slot = ((Integer.rotateLeft(accumulator, 14) ^ s1 ^ context) & 0x7FFF_FFFF) % bins;
            // Adds the low two bits plus one, so context ending in binary 10 adds 3 to the chosen
            // bin.
            out[slot] += (context & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, visiting them from index folded - 1 down to 0, into a single
     * long; null or empty input returns the value built from the initial state.
     */
    public long foldLongs(long[] values) {
        int s1 = seed;
        int accumulator = Integer.reverse(s1) ^ 0x16FFE78C;
        long[] poolRaw = (values == null) ? new long[0] : values;
        int folded = Math.min(poolRaw.length, 32);
        for (int pass = 0; pass < folded; pass++) {
            long current = poolRaw[folded - 1 - pass];
            // Collapses the 64-bit value to 32 bits by xoring its high and low halves, the same
            // fold Long.hashCode uses.
            int word = (int) (current ^ (current >>> 32));
            int selector = accumulator + (accumulator - seed - (Integer.reverseBytes(s1) ^ s1));
            // Two rounds, with loop seen as 1 and then 0 inside the body.
            for (int loop = 2; loop-- > 0; ) {
                s1 ^= (selector + loop) ^ Integer.rotateRight(s1, seed & 31);
            }
            s1 = (s1 ^ (385869708 + selector) * 865 + (selector << (selector & 31))) - (selector - 385869708);
            accumulator = Integer.rotateLeft(s1, 12) - (s1 - word);
        }
        // Shift binds tighter than ^, and & tighter than ^, so the mixed int becomes the high word
        // while the low word is the constant masked to 32 bits, the same for every input.
        return (long) (Integer.rotateLeft(385869708, 8) - accumulator ^ s1) << 32 ^ 385869708 & 0xFFFF_FFFFL;
    }

    /**
     * Derives two positive values from the arguments plus low bytes of mixed state, takes their
     * greatest common divisor with Euclid's algorithm, and xors it with more mixed state.
     */
    public long gcdMix(int left, int right) {
        int acc = left ^ right ^ seed;
        int fold = Integer.bitCount(acc) ^ 0x16FFE923;
        int ax = acc ^ (acc + left) * 345;
        int by = Integer.reverse(385870115) ^ fold;
        for (int i = 0; i < 3; i++) {
            // Parses as ((fold | ax) ^ (fold & 0x226)) + fold * left; all arithmetic wraps on int
            // overflow.
            ax ^= ((fold | ax) ^ fold & 0x226) + fold * left;
            by ^= by * by;
        }

        // Equal to (ax & 0x1F5) ^ ax, because ax | ax is ax.
        int aResult = ax & 0x1F5 ^ (ax | ax);
        Integer.lowestOneBit(aResult);

        for (int j = 0; j < 3; j++) {
            fold ^= seed + fold;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 guarantees both operands are nonzero, so the loop below ends and never
        // divides by zero.
        long a = Math.abs((long) left) + (aResult & 0xFF) + 1L;
        long b = Math.abs((long) right) + (by & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values
        while (b != 0) {
            // Example: left 10 and right 20 with added bytes 1 and 3 give a = 12 and b = 24; then
            // 12 % 24 is 12, giving a = 24 and b = 12; then 24 % 12 is 0, leaving a = 12.
            long t = a % b;
            a = b;
            b = t;
        }
        // The int on the right is sign-extended to long, so a negative mixed value sets all upper
        // 32 bits of the result.
        return a ^ (aResult ^ Integer.rotateLeft(by, 20) ^ fold);
    }

    /**
     * Hashes up to the first 64 characters of value under dispersion combined with seed; null
     * counts as the empty string.
     */
    public int hashStringWithSeed(String value, int dispersion) {
        int s = dispersion ^ seed;
        int reversed = Integer.reverse(s);
        int half = 385870101;
        int b = reversed ^ 0x16FFE915;
        String text = (value == null) ? "" : value;
        int input = text.length();
        if (input > 64) {
            input = 64;
        }
        for (int k = 0; k < input; k++) {
            char tk = text.charAt(k);

            // b is set once before the loop and never reassigned, so rot is the same for every
            // character.
            int rot = b & 31;

            Integer.rotateRight(b, seed & 31);

            for (int s2 = 0; s2 < 4; s2++) {
                // Every pass stores the same shift, so after the loop s equals b << rot however
                // many passes run.
                s = b << rot;
            }
            int mix = s | b;
            int shift = s & 31;
            half = (b >> shift) - ((s & 0x192 ^ mix) + tk);
            // The low two bits of the character xored with half pick one of four updates to s.
            int checker = (tk ^ half) & 3;
            if (checker == 0) {
                s += (s + half) * 65;
            } else if (checker == 1) {
                s -= half + s - Integer.rotateRight(b, shift);
            } else if (checker == 2) {
                s = half * b;
            } else {
                int m3 = (seed ^ half) + (mix ^ s & 0x2F1);
                s += m3;
            }
        }

        // With empty text the loop never runs, so half keeps its starting constant and s stays
        // dispersion ^ seed.
        return Integer.rotateLeft(half, 16) ^ s ^ b;
    }

    /**
     * Scans at most the first 32 elements, evolving state from each one, and returns the position
     * of the last step whose derived value equals target, or -1.
     */
    public int indexOfMatch(int[] series, int target) {
        int s = seed ^ target;
        int acc = 385870298;
        int mix = Integer.bitCount(s) ^ 0x16FFE9DA;
        int last = -1;
        int[] buffer = (series == null) ? new int[0] : series;
        int limit = Math.min(buffer.length, 32);
        for (int i = 0; i < limit; i++) {
            int v = buffer[i];
            // Chooses between rebuilding s from a rotation of mix and rotating mix by the
            // element's low five bits.
            if ((Integer.highestOneBit(acc) ^ mix) <= s) {
                s = Integer.rotateLeft(mix, seed & 31);
            } else {
                mix ^= Integer.rotateLeft(mix, v & 31);
            }

            // The product is masked to its low two bits, giving a selector from 0 to 3.
            int checker = (s + seed) * 349 & 0x3;
            if (checker == 0) {
                mix ^= (Integer.lowestOneBit(acc) ^ s) + (s ^ acc);
            } else if (checker == 1) {
                acc ^= Integer.lowestOneBit(mix) ^ mix;
            } else if (checker == 2) {
                s -= mix - acc + mix * s;
            } else if (checker == 3) {
                mix += Integer.rotateRight(mix, seed & 31) - ((acc | acc) ^ acc & 0x226);
            } else {
                s -= (s << (mix & 31)) + (Integer.reverseBytes(v) ^ mix);
            }

            int update = acc - mix * s;
            acc = update + (update * s - (s - s));
            s -= (acc + mix) * 503;
            // last is overwritten on every hit, so the final matching position wins; null, empty
            // or no match leaves -1.
            if ((Integer.rotateLeft(acc, 10) - mix ^ s) == target) last = i;
        }
        return last;
    }

    /**
     * Produces one output per input element, up to 32, where each output depends on that element
     * and, through bias and acc, on every earlier one.
     */
    public int[] transformInts(int[] data) {
        int bias = seed;
        int acc = Integer.reverse(bias) ^ 0x16FFE84E;
        int[] source = (data == null) ? new int[0] : data;
        int total = Math.min(source.length, 32);
        int[] result = new int[total];
        for (int idx = 0; idx < total; idx++) {
            int v = source[idx];
            int a = acc + (385869902 - seed);
            for (int k = 0; k < 4; k++) {
                // seed + a wraps on overflow, so the branch taken can differ from what the
                // mathematical sum would suggest.
                if (seed + a > bias) {
                    a -= (Integer.reverseBytes(bias) ^ a) + (a ^ bias);
                } else {
                    a += Integer.rotateRight(a, a & 31) + (bias >> 14);
                }
            }
            // The bit-reversed element enters bias here, which is how each value reaches the later
            // outputs.
            bias ^= a ^ Integer.reverse(v) ^ 0x16FFE84E;
            acc = Integer.rotateRight(bias, seed & 31);
            // Parses as (rotateLeft(...) - acc) ^ bias.
            result[idx] = Integer.rotateLeft(385869902, 25) - acc ^ bias;
        }
        return result;
    }

    /**
     * The parameter seed shadows the field, so this.seed is used wherever the instance value is
     * meant.
     */
    public int hashStringReverse(String text, int seed) {
        int s = seed ^ this.seed;
        int pivot = 385869644;
        int break64 = Integer.bitCount(s) ^ 0x16FFE74C;
        String data = (text == null) ? "" : text;
        int window = Math.min(data.length(), 64);
        for (int i = 0; i < window; i++) {
            // Walks the first window characters backwards; for a 70-character string it reads
            // indices 63 down to 0, not the last 64.
            char c = data.charAt(window - 1 - i);
            int rot = c & 31;
            int accSmear = Integer.rotateRight(s, rot);
            int liftedStep = s - (accSmear ^ break64 * pivot);
            int stage2 = liftedStep + (liftedStep - break64);
            // The low two bits of c ^ stage2 choose how pivot or stage2 is updated.
            int checker = (c ^ stage2) & 3;
            if (checker == 0) {
                int term = Integer.rotateRight(pivot, stage2 & 31) + (stage2 >>> rot);
                pivot -= term;
            } else if (checker == 1) {
                int merge = (stage2 | stage2) ^ stage2 & 0x268;
                pivot -= merge;
            } else if (checker == 2) {
                int mixed = (break64 | stage2) ^ break64 & 0x381;
                pivot = mixed;
            } else if (checker == 3) {
                stage2 += break64 << (this.seed & 31);
            } else {
                break64 = break64 & 0x2A2 ^ (break64 | pivot);
            }
            // pivot - pivot is zero, so s simply takes stage2.
            s = stage2 - (pivot - pivot);
        }
        return Integer.rotateLeft(pivot, 5) ^ s ^ break64;
    }

    /**
     * Counts up to the first 32 words under keys made from the trimmed word plus a hex suffix
     * drawn from running state, so the same word can fall under different keys at different
     * positions.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int st = seed;
        int acc = Integer.reverse(st);
        int y = 385869516;
        int sig = acc ^ 0x16FFE6CC;
        String[] local = (words == null) ? new String[0] : words;
        int cap = Math.min(local.length, 32);
        // LinkedHashMap keeps keys in the order they were first counted.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < cap; idx++) {
            String current = local[idx];
            // A null word contributes hash 0 to the state.
            int h = (current == null) ? 0 : current.hashCode();
            // Parses as (st - st) ^ (...), so st becomes bitCount(y) ^ sig.
            st = st - st ^ (Integer.bitCount(y) ^ sig);
            int sel = y - y & 3;
            if (sel == 0) {
                y += seed * sig;
            } else if (sel == 1) {
                sig -= st ^ st;
            } else {
                y ^= (st >>> (y & 31)) - (sig ^ y);
            }

            int smear = sig ^ sig >> (h & 31);
            for (int s3 = 0; s3 < 3; s3++) {
                if (smear >> (s3 & 31) == y) {
                    st -= (st + y) * 399 + (smear + st) * 99;
                } else {
                    y += Integer.reverse(st) ^ st;
                }
            }

            sig = smear + ((st + y) * 551 + (st - h)) - ((seed ^ y) + (y - h));
            y -= sig ^ st;
            String part = local[idx];
            // A null word is counted as the empty string before trimming.
            if (part == null) {
                part = "";
            }
            String token = part.trim();
            // Masked to 0 to 31, so the suffix is one or two lowercase hex digits; a hexSeed of 26
            // turns "cat" into "cat1a".
            int hexSeed = (Integer.rotateLeft(y, 15) + sig ^ st) & 0x1F;
            String remark = token + Integer.toHexString(hexSeed);
            Integer entry = counts.get(remark);
            // A key seen for the first time starts at 1.
            int nextVal = (entry == null) ? 1 : entry + 1;
            counts.put(remark, nextVal);
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by (smooth + 1) / (|sculpt| + 1), where smooth lies in 0 to
     * 127; the output array has the same length as the processed input.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int adj = Integer.reverse(k);
        double[] series = (values == null) ? new double[0] : values;
        int maxLen = Math.min(series.length, 32);
        double[] dst = new double[maxLen];
        int state = 385870274;
        for (int idx = 0; idx < maxLen; idx++) {
            double d = series[idx];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the high half,
            // which holds the sign and exponent, does not enter state.
            int bits = (int) Double.doubleToLongBits(d);
            int pivot = (bits + state) * 11;
            int swirl = (state + state) * 365;
            state ^= (pivot ^ swirl);
            // Shift binds tighter than ^, so this is ((state + k) * 805) ^ (state << (seed & 31)).
            int sculpt = (state + k) * 805 ^ state << (seed & 31);
            for (int s4 = 0; s4 < 2; s4++) {
                sculpt *= k;
            }
            sculpt += state ^ adj;
            int smooth = (Integer.rotateLeft(state, 20) ^ k ^ sculpt) & 0x7F;
            // Converting to double before Math.abs avoids the negative result Math.abs gives for
            // Integer.MIN_VALUE, and adding 1 keeps the divisor at least 1; example: d = 2.0,
            // smooth = 3, sculpt = -7 gives 2 * 4 / 8 = 1.0.
            dst[idx] = d * (smooth + 1.0) / (Math.abs((double) sculpt) + 1.0);
        }
        return dst;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long, skipping null rows; state carries
     * across rows, so row order matters.
     */
    public long foldMatrix(int[][] chunks) {
        int s = seed;
        int revSeed = Integer.reverseBytes(s);
        int fold = 385870330;
        int core = revSeed ^ 0x16FFE9FA;
        int[][] rows = (chunks == null) ? new int[0][] : chunks;
        int limit = Math.min(rows.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = rows[r];
            // Skipping a null row leaves all state unchanged.
            if (row == null) continue;
            int runs = Math.min(row.length, 16);
            for (int c = 0; c < runs; c++) {
                int segment = rows[r][c];
                // Integer.reverse(0) is 0, so this tests fold == s.
                if ((Integer.reverse(0) ^ fold) == s) {
                    fold += (fold - fold) ^ (seed + fold);
                } else {
                    core ^= s << (s & 31);
                }
                int base = seed;
                core -= s + base;
                int shaped = (fold ^ (s >> (s & 31)) - ((s | segment) ^ s & 0x10A))
                        - (((s | base) ^ s & 0x2CE) + (base + core) * 445);
                // shaped - s wraps on overflow, which can flip the comparison with segment.
                if (shaped - s < segment) {
                    s -= s ^ core;
                    fold = shaped - (s << (core & 31));
                } else {
                    fold = shaped ^ s;
                }
            }
        }
        // Masking fold as unsigned keeps its sign bits from spilling into the high word, which
        // holds rotateLeft(fold, 31) ^ s ^ core.
        return (long) (Integer.rotateLeft(fold, 31) ^ s ^ core) << 32 ^ fold & 0xFFFF_FFFFL;
    }

    /**
     * Returns one byte per input byte, up to 32, from state seeded by channel and seed.
     */
    public byte[] mixBytes(byte[] bytes, int channel) {
        int state = channel ^ seed;
        int head = Integer.bitCount(state);
        int innerHead = 385870436;
        int tail = head ^ 0x16FFEA64;
        byte[] src = (bytes == null) ? new byte[0] : bytes;
        int span = Math.min(src.length, 32);
        byte[] constants = new byte[span];
        for (int i = 0; i < span; i++) {
            byte b = src[i];
            int phase = (Integer.highestOneBit(innerHead) ^ tail) + (state + tail) * 677;
            state = phase << (phase & 31) ^ ((seed | phase) ^ phase & 0x222);
            // Two rounds, with rounds seen as 1 and then 0 inside the body.
            for (int rounds = 2; rounds-- > 0; ) {
                int inverse = Integer.reverse(rounds);
                int back = Integer.reverse(state);
                innerHead = (inverse ^ state) - (innerHead ^ back);
            }
            int bite = innerHead >>> (seed & 31);
            // b is a signed byte widened to int, so bytes 0x80 to 0xFF compare as -128 to -1.
            if (bite >= b) {
                int lift = innerHead + innerHead ^ innerHead;
                innerHead = lift ^ lift >> (state & 31);
            } else {
                Integer.lowestOneBit(b);
            }

            tail = state * innerHead;
            // The cast keeps only the low 8 bits of the mixed int.
            constants[i] = (byte) (Integer.rotateLeft(innerHead, 1) ^ state ^ tail);
        }
        return constants;
    }

    /**
     * Like foldMatrix, but each row is read from its rightmost kept cell back to index 0.
     */
    public long foldMatrixReverse(int[][] rows) {
        int primary = seed;
        int acc = Integer.reverse(primary);
        int fuse = 385870311;
        int bias = acc ^ 0x16FFE9E7;
        int[][] matrix = (rows == null) ? new int[0][] : rows;
        int band = Math.min(matrix.length, 16);
        for (int r = 0; r < band; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int c = 0; c < width; c++) {
                // width - 1 - c visits columns width - 1 down to 0; for a 20-cell row that is 15
                // down to 0.
                int val = matrix[r][width - 1 - c];
                fuse ^= (bias << (seed & 31)) - (fuse ^ val);
                int shift = fuse & 31;
                int toggle = primary + ((primary << shift) - (fuse >>> shift));
                int delta;
                // Without wraparound this holds exactly when val is negative; int overflow in fuse
                // - val can reverse it.
                if (fuse - val > fuse) {
                    int center = toggle + (Integer.rotateRight(fuse, shift) + (toggle >> shift));
                    delta = (bias + center) * 865 - (fuse >> (center & 31));
                } else {
                    delta = toggle - ((fuse ^ val) + (bias + fuse) * 105);
                }

                primary = (Integer.lowestOneBit(delta) ^ bias) - Integer.rotateRight(fuse, bias & 31) ^ delta;
                for (int s5 = 0; s5 < 4; s5++) {
                    // Compares primary with its highest set bit removed against the pass number,
                    // so both branches can occur within the four passes.
                    if ((Integer.highestOneBit(primary) ^ primary) != s5) {
                        fuse ^= (bias ^ val) + (primary ^ bias);
                    } else {
                        fuse = (fuse ^ Integer.reverse(fuse)) + (bias + primary) * 843;
                    }
                }
            }
        }
        // High word is (rotateLeft(fuse, 8) + bias) ^ primary; low word is fuse as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(fuse, 8) + bias ^ primary) << 32 ^ fuse & 0xFFFF_FFFFL;
    }

    /**
     * Maps each of up to 32 inputs to a derived value and returns those derived values sorted; the
     * inputs themselves are not returned.
     */
    public int[] sortInts(int[] inputs, boolean descending) {
        int carrier = seed;
        int ax = 385870200;
        int ay = Integer.bitCount(carrier) ^ 0x16FFE978;
        int[] result = (inputs == null) ? new int[0] : inputs;
        int capacity = Math.min(result.length, 32);
        int[] buffer = new int[capacity];
        for (int i = 0; i < capacity; i++) {
            int v = result[i];
            int diff = carrier - ay;
            int z = (ay ^ ax) - (carrier >> (ax & 31)) ^ diff;
            // Compares the element with state, choosing between reseeding carrier from it and
            // updating ay.
            if (diff != v) {
                carrier = (z + v) * 651;
                z -= (z + carrier) * 453 + (carrier - v);
            } else {
                ay -= (z + ay) * 315;
            }

            ay += (ay + ay) * 291;
            ax = z + carrier * z;
            carrier = ax * v;
            buffer[i] = Integer.rotateLeft(ax, 3) ^ carrier ^ ay;
        }
        // Selection sort: each pass finds the smallest, or with descending the largest, value in
        // the unsorted tail and swaps it to position i; with at most 32 values the quadratic cost
        // stays small.
        for (int i = 0; i < capacity; i++) {
            int best = i;
            for (int j = i + 1; j < capacity; j++) {
                // Strict comparison keeps the first of equal values as best; example ascending [5,
                // 2, 9]: pass 0 picks 2 and swaps to [2, 5, 9], then later passes make no change.
                if (descending ? buffer[j] > buffer[best] : buffer[j] < buffer[best]) {
                    best = j;
                }
            }
            int swap = buffer[i];
            buffer[i] = buffer[best];
            buffer[best] = swap;
        }
        return buffer;
    }

    /**
     * The arguments enter only through the bit count of left ^ right ^ seed, so swapping left and
     * right gives the same result.
     */
    public int combinePair(int left, int right) {
        int s = seed;
        int acc = left ^ right ^ s;
        int a = Integer.bitCount(acc);
        int c = 385869678;
        int b = a ^ 0x16FFE76E;
        int d = Integer.reverse(385869678) ^ b;
        // Parses as ((d | 0x16FFE76E) ^ (d & 0x1AA)) & 0x3, giving 0 to 3, with 3 handled by the
        // final branch.
        int sel = ((d | 0x16FFE76E) ^ d & 0x1AA) & 0x3;
        if (sel == 0) {
            c = 385869678 + (b - seed ^ (d ^ d));
        } else if (sel == 1) {
            d = d ^ b ^ Integer.rotateRight(d, seed & 31);
        } else {
            c = 0x16FFE76E ^ (d ^ d ^ ((seed | d) ^ d & 0x3B7));
        }

        int shift = c & 31;
        int twist = b ^ Integer.rotateLeft(b, shift);
        int e = d - (Integer.reverse(seed) ^ twist);
        // The inner expression parses as c ^ (rotateRight(c, twist & 31) - (c >>> shift)) before
        // the rotate by 21.
        return twist ^ (Integer.rotateLeft(c ^ Integer.rotateRight(c, twist & 31) - (c >>> shift), 21) ^ e);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |tone| + 1, evolving s, step
     * and tone from the low bits of each value.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int s = seed;
        int acc = Integer.reverse(s);
        int step = 385870027;
        int tone = acc ^ 0x16FFE8CB;
        double[] source = (values == null) ? new double[0] : values;
        int limit = Math.min(source.length, 32);
        double[] dest = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            double d = source[idx];
            int bits = (int) Double.doubleToLongBits(d);
            int braid = tone ^ seed * s - (s >>> (s & 31));
            // Equal to highestOneBit(braid), because the two s terms cancel.
            s ^= Integer.highestOneBit(braid) ^ s;
            step += seed + step - s * s;
            tone = braid ^ braid - s + (bits ^ s);
            for (int k = 0; k < 2; k++) {
                s ^= (s >>> (tone & 31)) - (s + step) * 923;
                tone ^= Integer.rotateRight(s, s & 31) + (Integer.reverseBytes(seed) ^ tone);
            }
            // Divisor is at least 1; NaN or infinite inputs still produce NaN or infinite outputs.
            dest[idx] = d * (((Integer.rotateLeft(step, 17) ^ s ^ tone) & 0x7F) + 1.0) / (Math.abs((double) tone) + 1.0);
        }
        return dest;
    }

    /**
     * Returns the index of the last of up to 32 steps whose derived value equals target, or -1.
     */
    public int findIndexMixed(int[] numbers, int target) {
        int bias = seed;
        int hashSeed = bias ^ target;
        int phase = 385869948;
        int flux = Integer.reverseBytes(hashSeed) ^ 0x16FFE87C;
        int hit = -1;
        // The bound is rechecked each pass; for null it is 0, so numbers is never read.
        for (int idx = 0; idx < (numbers == null ? 0 : Math.min(numbers.length, 32)); idx++) {
            int probe = numbers[idx];
            int busy = 2;
            // The body runs twice, with busy at 2 and then 1.
            do {
                if (((phase | phase) ^ phase & 0x244) <= busy) {
                    phase ^= (hashSeed << (phase & 31)) + (phase << (hashSeed & 31));
                } else {
                    // Subtracting a value from itself sets hashSeed to zero.
                    hashSeed -= hashSeed;
                }
            } while (--busy > 0);
            hashSeed = hashSeed ^ flux ^ (seed + phase) * 945;
            flux = flux - (Integer.rotateRight(flux, probe & 31) ^ (Integer.reverseBytes(phase) ^ flux))
                    + ((seed | phase) ^ phase & 0x265);
            // hit is overwritten on every match, so the latest index is kept.
            if ((Integer.rotateLeft(phase, 30) - flux ^ hashSeed) == target) hit = idx;
        }
        return hit;
    }

    /**
     * Mixes two ints with seed using a fixed number of steps; left also enters directly when
     * building weave.
     */
    public int mixPair(int left, int right) {
        int state = seed;
        int acc = left ^ right ^ state;
        int upper = 385870205;
        int lower = Integer.reverseBytes(acc) ^ 0x16FFE97D;
        int flow = acc ^ lower * lower;
        // The subtraction wraps, so which branch runs depends on seed's full int value.
        if (385870205 - seed <= 29) {
            lower ^= Integer.reverseBytes(flow);
        } else {
            upper = 385870205 - (flow + flow);
        }
        int togg = lower - upper + (lower - seed) ^ lower;
        Integer.lowestOneBit(upper);
        int weave = seed * togg + (left + togg) * 987;
        return togg >> (weave & 31) ^ weave ^ Integer.rotateLeft(upper, 24) ^ togg;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a long, reading each row right to left and
     * skipping null rows.
     */
    public long foldMatrixChain(int[][] matrix) {
        int seed0 = seed;
        int glim = Integer.bitCount(seed0);
        int hold = 385870225;
        int acc = glim ^ 0x16FFE991;
        int[][] data = (matrix == null) ? new int[0][] : matrix;
        int span = Math.min(data.length, 16);
        for (int r = 0; r < span; r++) {
            int[] current = data[r];
            if (current == null) continue;
            int len = Math.min(current.length, 16);
            for (int c = 0; c < len; c++) {
                int step = data[r][len - 1 - c];
                int anchor = acc - (((hold | step) ^ hold & 0x21D) - acc * step);
                acc = anchor + ((step + seed0) * 261 + (anchor << (anchor & 31)));
                // Runs once, with special seen as 0 inside the body.
                for (int special = 1; special-- > 0; ) {
                    seed0 += hold;
                    hold -= seed0 * acc + (seed + hold) * 895;
                }
                int base = seed;
                hold -= (acc ^ acc) - (acc >>> (base & 31));
                seed0 = seed0 + ((acc | base) ^ acc & 0x16D ^ seed0 + acc) ^ (acc + acc) * 843;
            }
        }
        return (long) (Integer.rotateLeft(hold, 15) ^ seed0 ^ acc) << 32 ^ hold & 0xFFFF_FFFFL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces; after each character is appended, a
     * derived bit decides whether to close the current piece, so joining the pieces gives back
     * those characters.
     */
    public List<String> splitOnParity(String text) {
        int state = seed;
        int seed1 = Integer.bitCount(state);
        int middle = 385870120;
        int bias = seed1 ^ 0x16FFE928;
        String source = (text == null) ? "" : text;
        int span = source.length();
        if (span > 64) {
            span = 64;
        }

        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char c = source.charAt(i);
            int pattern = bias & 0x144 ^ (bias | middle);
            // pattern ^ pattern is zero, so these passes change only middle.
            for (int rdx = 0; rdx < 4; rdx++) {
                middle ^= middle * state;
                state += pattern ^ pattern;
            }

            int flow = pattern ^ state - c - Integer.rotateRight(middle, seed & 31);
            bias = flow + (middle + state) ^ middle << (c & 31);
            current.append(c);
            // An even value closes the current piece, so pieces can be a single character long.
            int test = (Integer.rotateLeft(middle, 24) + bias ^ state) & 1;
            if (test == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes any characters left after the last split; empty text gives an empty list.
        if (current.length() > 0) list.add(current.toString());
        return list;
    }

    /**
     * Returns one long per input element, up to 32, where entry i is the xor of the contributions
     * of elements 0 through i.
     */
    public long[] prefixFold(int[] values) {
        int preserve = seed;
        int inverse = Integer.reverseBytes(preserve);
        int fallback = 385869629;
        int combined = inverse ^ 0x16FFE73D;
        int[] samples = (values == null) ? new int[0] : values;
        int window = Math.min(samples.length, 32);
        long[] difference = new long[window];
        long running = 0;
        for (int i = 0; i < window; i++) {
            int pick = samples[i];
            int delta = combined + (seed * preserve - ((fallback | combined) ^ fallback & 0x1AB));
            for (int s6 = 0; s6 < 2; s6++) {
                int left = Integer.rotateRight(preserve, seed & 31);
                delta -= left - (delta - seed);
            }

            fallback ^= fallback * preserve;
            // Parses as ((pick | fallback) ^ (fallback & 0x23F)) - (preserve ^ delta), which is
            // where the sample enters.
            preserve = ((pick | fallback) ^ fallback & 0x23F) - (preserve ^ delta);
            for (int u7 = 0; u7 < 4; u7++) {
                // The product wraps on overflow, so this chooses a branch by a signed comparison
                // rather than by parity.
                boolean evenish = (seed + fallback) * 819 >= fallback;
                if (evenish) {
                    int trim = delta & 0x1F4 ^ (delta | preserve);
                    delta = trim;
                } else {
                    delta += (preserve + preserve) * 639;
                }
            }
            combined = delta - (((delta | preserve) ^ delta & 0x2A2) - (seed + preserve) * 33) ^ (fallback ^ fallback);
            // Each contribution has a high word from the mixed state and a low word from fallback
            // taken as unsigned.
            running ^= (long) (Integer.rotateLeft(fallback, 28) - combined ^ preserve) << 32 ^ fallback & 0xFFFF_FFFFL;
            difference[i] = running;
        }
        return difference;
    }

    /**
     * Encodes up to the first 64 characters, read from last to first, as one output character each
     * in the range 32 to 95.
     */
    public String mixString(String text) {
        int key = seed;
        int anchor = Integer.bitCount(key);
        int state = 385869779;
        int orbit = anchor ^ 0x16FFE7D3;
        String payload = (text == null) ? "" : text;
        int pace = Math.min(payload.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pace; i++) {
            char c = payload.charAt(pace - 1 - i);
            // Allocated per character; the two entries feed the two rounds below.
            int[] probes = new int[2];
            probes[0] = state + orbit;
            probes[1] = orbit * orbit;
            for (int s7 = 0; s7 < 2; s7++) {
                int twirl = Integer.reverseBytes(probes[s7]);
                state = Integer.rotateLeft(state, orbit & 31) ^ (twirl ^ key);
            }

            int flux = state + (Integer.rotateLeft(orbit, state & 31) ^ orbit * c) + (orbit + key) * 639;
            int steps = 1;
            // Runs once, with steps seen as 0 inside the body.
            while (steps-- > 0) {
                if ((key + steps) * 345 < flux) {
                    key = Integer.highestOneBit(orbit) ^ flux;
                } else {
                    key -= flux - orbit ^ flux >>> (flux & 31);
                }
            }

            int echo = Integer.reverseBytes(key) ^ key;
            state = flux ^ echo + (orbit - key);
            orbit = state + state - (state << (c & 31));
            // Masking to six bits and adding 32 keeps every output character between space and
            // underscore.
            out.append((char) (((Integer.rotateLeft(state, 24) + orbit ^ key) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed through two fixed double rounds and returns the combined state.
     */
    public int mixInt(int value) {
        int root = seed;
        int hash = root ^ value;
        int base = Integer.bitCount(hash) ^ 0x16FFEA50;
        // Shift binds tighter than ^, so this is 385870416 - ((385870416 + base) ^ (385870416 <<
        // (root & 31))).
        int capture = 385870416 - (385870416 + base ^ 385870416 << (root & 31));
        int branch = hash ^ (capture + capture) * 585;
        for (int round = 2; round-- > 0; ) {
            base -= (base | value) ^ base & 0x14C ^ branch - base;
            capture ^= capture + branch ^ (Integer.lowestOneBit(root) ^ branch);
        }
        int row = base + ((Integer.bitCount(capture) ^ base) + (Integer.lowestOneBit(branch) ^ branch));
        for (int k = 0; k < 2; k++) {
            branch = branch - (capture << (branch & 31)) + (Integer.reverse(row) ^ capture);
        }
        return Integer.rotateLeft(capture, 30) - row ^ branch;
    }

    /**
     * Returns one byte per input byte, up to 32, from state seeded by key and seed.
     */
    public byte[] mixBytesKeyed(byte[] payload, int key) {
        int phase = seed ^ key;
        int loft = 385870138;
        int twirl = Integer.bitCount(phase) ^ 0x16FFE93A;
        byte[] buffer = (payload == null) ? new byte[0] : payload;
        int window = Math.min(buffer.length, 32);
        byte[] scrambled = new byte[window];
        for (int i = 0; i < window; i++) {
            byte b = buffer[i];
            int drift;
            // phase - phase is zero, so this tests whether phase is non-negative.
            if (phase - phase <= phase) {
                drift = phase + (Integer.lowestOneBit(loft) ^ phase ^ loft * twirl);
                twirl -= Integer.highestOneBit(loft) ^ loft;
            } else {
                drift = phase + ((twirl ^ twirl) - (Integer.reverseBytes(loft) ^ loft));
            }
            int spread = twirl + (drift + drift);
            phase = drift + (Integer.reverseBytes(loft) ^ spread);
            twirl = spread ^ spread << (seed & 31);
            for (int k = 0; k < 4; k++) {
            }
            loft = (phase + twirl) * 439;
            // The byte cast keeps only the low 8 bits of (rotateLeft(loft, 15) + twirl) ^ phase.
            scrambled[i] = (byte) (Integer.rotateLeft(loft, 15) + twirl ^ phase);
        }
        return scrambled;
    }

    /**
     * Fills nine bins over up to 64 positions, each position adding 1 to 4 to one bin.
     */
    public int[] histogramNine(String text) {
        int anchor = seed;
        Integer.reverseBytes(anchor);
        String passage = (text == null) ? "" : text;
        int marks = Math.min(passage.length(), 64);
        int[] slots = new int[9];
        int tone = 385870199;
        for (int i = 0; i < marks; i++) {
            passage.charAt(i);
            int v2 = ((anchor | tone) ^ anchor & 0xC2) - (tone + anchor) * 913;
            int v3 = v2 + (Integer.bitCount(v2) ^ tone);
            if (Integer.rotateRight(v3, seed & 31) <= tone) {
                anchor = (v3 + v3) * 813;
                v3 -= (anchor + v3) * 67;
            } else {
                tone ^= Integer.lowestOneBit(v3) ^ v3 ^ anchor - anchor;
            }
            int shift = v3 - (seed * v3 + Integer.rotateLeft(anchor, anchor & 31)) ^ (anchor + anchor) * 781;
            // Clearing the sign bit before % 9 keeps the slot in 0 to 8.
            int slot = ((Integer.rotateLeft(tone, 2) ^ anchor ^ shift) & 0x7FFF_FFFF) % 9;
            slots[slot] += (shift & 3) + 1;
        }
        return slots;
    }

    /**
     * Fills seven bins over up to 64 characters, each character adding 1 to 4 to one bin.
     */
    public int[] histogramSeven(String text) {
        int key = seed;
        Integer.reverseBytes(key);
        String payload = (text == null) ? "" : text;
        int limit = Math.min(payload.length(), 64);
        int[] counts = new int[7];
        int bias = 385869771;
        for (int i = 0; i < limit; i++) {
            char c = payload.charAt(i);
            Integer.bitCount(seed);
            int base = seed;
            bias += key * bias;
            int alt = (bias ^ c) - (base ^ bias);
            key += bias + alt ^ (Integer.highestOneBit(alt) ^ alt);
            int blend = (bias | bias) ^ bias & 0x3DF ^ alt;
            int n = 3;
            // Three passes, with n seen as 2, 1 and 0 inside the body.
            while (n-- > 0) {
                blend += ((seed | key) ^ key & 0x36D) - (key >>> (c & 31));
                bias = (blend + n) * 905;
            }

            int u8 = 2;
            // Two passes, with u8 at 2 and then 1.
            do {
                if (bias - key > u8) {
                    blend ^= blend + blend ^ key * key;
                } else {
                    key -= ((seed | bias) ^ bias & 0x8C) - (key + key);
                }
            } while (--u8 > 0);

            // Sign bit cleared first so % 7 gives a slot from 0 to 6.
            int slot = ((Integer.rotateLeft(bias, 15) - blend ^ key) & 0x7FFF_FFFF) % 7;
            counts[slot] += (blend & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns a running sum, one long per input element up to 32, where entry i adds up the
     * contributions of elements 0 through i with long wraparound.
     */
    public long[] runningFold(int[] values) {
        int seedVal = seed;
        int acc = Integer.reverseBytes(seedVal) ^ 0x16FFE7DD;
        int[] source = (values == null) ? new int[0] : values;
        int range = Math.min(source.length, 32);
        long[] buffer = new long[range];
        long chain = 0;
        for (int i = 0; i < range; i++) {
            int v = source[i];

            // Selector in 0 to 3; a value of 0 skips the nested updates for this element.
            int sel = (acc + 385869789) * 859 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc += Integer.rotateRight(acc, seed & 31) - (385869789 + seedVal);
                } else if (sel == 2) {
                    int shift = acc & 31;
                    seedVal ^= Integer.rotateLeft(385869789, shift) + (acc << shift);
                } else if (sel == 3) {
                    seedVal ^= 385869789 - v;
                } else {
                    acc += (seedVal + acc) * 969;
                }
            }

            int entropy = 0x16FFE7DD ^ v;
            int gate = Integer.bitCount(acc) ^ seedVal ^ entropy;
            int swing = (seedVal + seedVal) * 811 - (gate + gate) * 235;
            int hop = (Integer.highestOneBit(seedVal) ^ 0x16FFE7DD) - (swing ^ swing);
            seedVal = (seed ^ 0x16FFE7DD) + (385869789 << (hop & 31));
            acc = hop - (Integer.rotateLeft(hop, seedVal & 31) - v * hop);
            // As in foldLongs, the low word is the fixed constant, so only the high word varies
            // with input.
            chain += (long) (Integer.rotateLeft(385869789, 11) - acc ^ seedVal) << 32 ^ 385869789 & 0xFFFF_FFFFL;
            buffer[i] = chain;
        }
        return buffer;
    }

    /**
     * Passes x through a new ChecksumEngine2 on every call, then mixes that result with seed.
     */
    public int remix(int x) {
        int mixed = new ChecksumEngine2().mixValue(x);
        int tag = seed ^ mixed;
        int seedVal = Integer.reverse(tag) ^ 0x16FFE7CD;
        int spread = Integer.rotateRight(seedVal, seed & 31);
        int shift = seedVal & 31;
        int base = 385869773 - (spread - (tag >> shift));
        int mask = base ^ (Integer.bitCount(mixed) ^ tag) + (Integer.bitCount(seed) ^ base);
        for (int depth = 0; depth < 3; depth++) {
            // Three rounds, each rotating mask by tag's current low five bits.
            tag = tag + Integer.rotateLeft(mask, tag & 31) + (mask ^ seedVal);
        }
        return Integer.rotateLeft(mask, 11) - (seedVal - ((mask >>> shift) + (mask >> (mask & 31))))
                ^ tag - (tag - mixed ^ seedVal - mask);
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; each piece holds
     * reversed text, so "abc" might give ["cb", "a"].
     */
    public List<String> splitOnParityReverse(String text) {
        int primary = seed;
        int basis = Integer.bitCount(primary);
        int anchor = 385869525;
        int tail = basis ^ 0x16FFE6D5;
        String payload = (text == null) ? "" : text;
        int width = payload.length();
        if (width > 64) {
            width = 64;
        }

        List<String> out = new ArrayList<>();
        StringBuilder bucket = new StringBuilder();
        for (int i = 0; i < width; i++) {
            char c = payload.charAt(width - 1 - i);
            Integer.rotateLeft(anchor, primary & 31);
            Integer.reverse(primary);
            for (int t = 0; t < 4; t++) {
                // Adds the difference of two unsigned shifts of anchor, once per pass.
                primary += (anchor >>> (anchor & 31)) - (anchor >>> (seed & 31));
            }

            int y1 = Integer.rotateLeft(anchor, tail & 31);
            int base = seed;
            tail = y1 ^ (primary - (anchor + anchor) + base) * 225;
            int seed2 = tail >> (anchor & 31) ^ anchor;
            primary = Integer.rotateRight(tail, base & 31);
            // The low two bits choose one of four ways to rebuild anchor.
            int sel = (Integer.reverse(seed2) ^ tail) & 3;
            if (sel == 0) {
                anchor = seed2 - ((primary + primary) * 463 + (tail + primary) * 765);
            } else if (sel == 1) {
                anchor = Integer.rotateLeft(primary, seed & 31);
            } else if (sel == 2) {
                anchor = seed2 ^ (primary + seed) * 225 + (seed ^ seed2);
            } else if (sel == 3) {
                anchor = seed2 - (primary << (seed & 31));
            } else {
                anchor = Integer.rotateRight(seed2, tail & 31) + (tail - seed);
            }

            bucket.append(c);
            // An even value closes the current piece.
            int parity = (Integer.rotateLeft(anchor, 11) + tail ^ primary) & 1;
            if (parity == 0) {
                out.add(bucket.toString());
                bucket = new StringBuilder();
            }
        }

        if (bucket.length() > 0) out.add(bucket.toString());
        return out;
    }

    /**
     * Splits the first 64 characters in order into pieces, closing a piece after any character for
     * which the derived gate is zero.
     */
    public List<String> splitOnCondition(String text) {
        int primary = seed;
        int basis = Integer.bitCount(primary);
        int selector = 385869563;
        int anchor = basis ^ 0x16FFE6FB;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int base = seed;
            // Masked to 0 to 3, with 3 handled by the final branch.
            int sel = anchor * base & 3;
            if (sel == 0) {
                anchor ^= (selector ^ anchor) + (Integer.bitCount(c) ^ selector);
            } else if (sel == 1) {
                primary = Integer.rotateLeft(anchor, primary & 31);
            } else if (sel == 2) {
                primary -= Integer.lowestOneBit(selector) ^ selector;
            } else {
                anchor ^= primary << (base & 31);
            }

            int idled = anchor - (anchor + anchor);
            int alt = (selector | selector) ^ selector & 0x39F;
            int current = seed;
            primary = alt - (primary & 0x1F5 ^ (primary | current));
            selector += idled + idled ^ ((idled | primary) ^ idled & 0x1BC);
            // primary ^ primary is zero, so this tests whether selector is nonzero.
            if ((primary ^ primary) != selector) {
                anchor = idled ^ (Integer.bitCount(c) ^ primary);
                selector = anchor + primary;
            } else {
                anchor = idled ^ primary + primary - (selector - current);
            }

            sb.append(c);
            // Masking with 5 keeps bits 0 and 2, giving 0, 1, 4 or 5; a piece closes only when
            // both bits are clear.
            int gate = (Integer.rotateLeft(selector, 9) + anchor ^ primary) & 5;
            if (gate == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing piece; empty text gives an empty list.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Mixes two ints with seed through a fixed two-round pass and a two-step swirl loop.
     */
    public int mixWithRounds(int left, int right) {
        int combo = left ^ right ^ seed;
        int stage1 = Integer.bitCount(combo);
        int swirl = 385869673;
        int stage2 = stage1 ^ 0x16FFE769;
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateRight(stage2, stage2 & 31) > i) {
                // combo ^ combo is zero, so this resets stage2.
                stage2 = combo ^ combo;
            } else {
                combo -= stage2 ^ 0x16FFE769 ^ ((stage2 | i) ^ stage2 & 0x67);
            }
        }
        int jitter = combo - (seed * combo + Integer.rotateRight(385869673, left & 31));
        int k = 2;
        do {
            // Runs for k = 2 and then k = 1.
            int stage3 = swirl ^ (jitter ^ seed) - ((swirl | swirl) ^ swirl & 0x171);
            swirl = stage3 - ((stage2 + k) * 723 - (stage2 - stage3));
        } while (--k > 0);

        int acc = jitter ^ (stage2 + jitter) * 645;
        return Integer.rotateLeft(swirl, 23) + (stage2 - (stage2 + stage2))
                ^ acc + ((acc + acc) * 663 - (seed ^ stage2));
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces of reversed text,
     * closing a piece whenever the derived parity is even.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int anchor = Integer.reverse(state) ^ 0x16FFE89E;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int marker = anchor + (anchor ^ state);
            for (int rr = 0; rr < 2; rr++) {
                int step = marker - (Integer.bitCount(state) ^ state);
                marker = step - (83485018 - step);
            }

            for (int j = 0; j < 3; j++) {
                // Three squaring updates that wrap on int overflow.
                state -= state * state;
            }

            anchor = marker - (Integer.rotateLeft(state, marker & 31) + ((marker | 0x16FFE89E) ^ marker & 0x2AB));
            state = state + anchor ^ 385869982 >> (seed & 31);
            buf.append(c);
            int parity = (Integer.rotateLeft(385869982, 6) - anchor ^ state) & 1;
            if (parity == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * The local salt shadows the field and starts from seed.
     */
    public int[] histogramTwelve(String text) {
        int salt = seed;
        int root = 0x16FFE8E2 ^ Integer.reverseBytes(salt);
        String body = (text == null) ? "" : text;
        int span = Math.min(body.length(), 64);
        int[] slots = new int[12];
        for (int i = 0; i < span; i++) {
            char c = body.charAt(i);
            // A U+0000 character makes salt zero, and multiplication keeps it zero for every later
            // character.
            salt *= c;
            int lvl = 2;
            int depth;
            // Runs for lvl = 2 and then 1; only the depth from the last pass survives.
            do {
                if (Integer.rotateRight(salt, seed & 31) >= lvl) {
                    depth = (root + c) * 795;
                } else {
                    depth = Integer.rotateLeft(salt, lvl & 31);
                }
            } while (--lvl > 0);

            root -= depth >>> (seed & 31) ^ root + salt;
            int mix = depth - (root + depth);
            // Sign bit cleared before % 12, so the slot is in 0 to 11.
            int slot = ((Integer.rotateLeft(mix - (root >> (seed & 31) ^ mix - mix), 21) + root ^ salt) & 0x7FFF_FFFF) % 12;
            slots[slot] += (root & 3) + 1;
        }
        return slots;
    }

    /**
     * Maps each of up to 32 values to a derived value and returns them selection-sorted in the
     * requested order.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int base = seed;
        int basis = Integer.reverse(base);
        int pressure = 385869509;
        int gate = basis ^ 0x16FFE6C5;
        int[] source = (values == null) ? new int[0] : values;
        int limit = Math.min(source.length, 32);
        int[] buffer = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = source[i];

            int rounds = 1;
            while (rounds-- > 0) {
                // Runs once per element, folding the value into gate before pressure takes a
                // rotation of it.
                gate ^= (gate + v) * 221;
                pressure += Integer.rotateRight(gate, base & 31);
            }

            int twist = gate ^ Integer.rotateRight(gate, seed & 31) - gate * pressure;
            pressure -= v ^ pressure ^ twist * twist;
            base = (twist >> (base & 31)) - (twist >> (seed & 31));
            gate = twist - ((base | base) ^ base & 0x15C);
            buffer[i] = Integer.rotateLeft(pressure, 11) - gate ^ base;
        }
        // Same selection sort as sortInts: strict comparison, so the first of equal values stays
        // in place.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? buffer[j] > buffer[best] : buffer[j] < buffer[best]) best = j;
            }

            int swap = buffer[i];
            buffer[i] = buffer[best];
            buffer[best] = swap;
        }
        return buffer;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |hold| + 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int key = seed;
        int hold = Integer.bitCount(key) ^ 0x16FFE72E;
        double[] source = (values == null) ? new double[0] : values;
        int span = Math.min(source.length, 32);
        double[] output = new double[span];
        int ratio = 385869614;
        for (int i = 0; i < span; i++) {
            double d = source[i];
            int bits = (int) Double.doubleToLongBits(d);
            ratio += (ratio << (ratio & 31)) + Integer.rotateLeft(ratio, key & 31);
            int wave = 2;
            // Two passes; ratio is reset to key + key in each, discarding the update made just
            // before the loop.
            while (wave-- > 0) {
                hold -= hold * bits + (ratio + hold) * 777;
                ratio = key + key;
            }

            key += (key >> (bits & 31)) + (seed + hold);
            hold -= (bits + ratio) * 153;
            // Converting hold to double before Math.abs keeps the divisor positive for
            // Integer.MIN_VALUE.
            output[i] = d * (((Integer.rotateLeft(ratio, 11) - hold ^ key) & 0x7F) + 1.0) / (Math.abs((double) hold) + 1.0);
        }
        return output;
    }

    /**
     * Copies each entry into a new map whose key is prefix, then the original key, then a hex
     * value from running state; a null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pitch = 385869906;
        int acc = swapped ^ 0x16FFE852;
        // A new LinkedHashMap keeps the input map's iteration order, and the input map is only
        // read.
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) return output;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> node : map.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes and prints like that
            // text.
            String key = String.valueOf(node.getKey());
            int mark = key.hashCode();
            int seedMix = (acc ^ state) & 3;
            if (seedMix == 0) {
                acc -= state - seed + (state + acc) * 187;
            } else if (seedMix == 1) {
                state -= state * acc ^ (Integer.reverseBytes(seed) ^ pitch);
            } else {
                pitch ^= Integer.highestOneBit(mark) ^ pitch;
            }

            state = (state << (pitch & 31)) - (state + seed) * 525;
            acc ^= state + acc - Integer.rotateRight(acc, acc & 31);
            pitch ^= pitch + acc;
            int pass = Integer.rotateLeft(pitch, 8) - acc;
            int mask = pass ^ state;
            // If two built keys coincide, the later entry overwrites the earlier one.
            String fused = pre + key + Integer.toHexString(mask);
            // A null value is stored as the string "null".
            output.put(fused, String.valueOf(node.getValue()));
        }
        return output;
    }
}
