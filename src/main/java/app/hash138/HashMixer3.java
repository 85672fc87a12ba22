/*
 * Turns arrays, strings, maps and matrices into scrambled values. The results take the form of int
 * or byte arrays, printable strings, bucket maps, frequency maps, renamed-key maps, sorted arrays
 * or 64-bit values packed from two ints. Each method stands alone. It copies the public seed into
 * locals, starts from its own constants, and in most methods passes acc, mix and a local seed from
 * one element to the next, so later results depend on earlier elements. Null arrays, strings and
 * maps are treated as empty. Arrays are mostly capped at 32 elements, strings at 64 characters and
 * matrices at 16 by 16 cells. No method writes a field, so the same seed and input give the same
 * result.
 */
package app.hash138;

import app.hash141.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class HashMixer3 {
    /**
     * Every method reads seed, usually once into a local at entry and again inside its loops. The
     * field is public and mutable, so assigning it between calls changes every output, and
     * assigning it during a call from another thread would mix two seeds into one result.
     */
    public int seed = 864485;
    public final long baseKey;

    /**
     * Leaves seed at its initializer value 864485 and assigns the final baseKey its only value;
     * callers that want another seed assign the public field after construction.
     */
    public HashMixer3() {
        baseKey = 414673920L;
    }

    /**
     * Scales up to 32 values, each by a factor taken from the running state and that value's bit
     * pattern; the result length is min(length, 32), and zero for null input.
     */
    public double[] scaleDoubles(double[] values) {
        int localSeed = seed;
        int acc = 414674908;
        int mix = 0x18b76fdc ^ Integer.reverseBytes(localSeed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for a value such as
            // 2.0, whose set bits all lie in the high word, those bits are zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int[] vals = new int[2];
            int current = seed;
            acc += localSeed ^ current;
            // Parses as localSeed -= ((mix | localSeed) ^ (mix & 0x1e6)), because & binds tighter
            // than ^ in Java; the same rule governs every a ^ b & c pattern in this class.
            localSeed -= (mix | localSeed) ^ mix & 0x1e6;
            vals[0] = localSeed * current;
            // Masking the distance to 0..31 matches what >>> uses for an int anyway, so negative
            // seeds still give a valid shift.
            vals[1] = mix >>> (current & 0x1f);
            for (int v : vals) {
                localSeed ^= v;
            }
            mix = mix + ((acc | mix) ^ acc & 0x1ea) + (bits + localSeed - (acc + acc) * 373);
            // score keeps seven bits, 0 to 127, so the multiplier score + 1.0 below ranges from 1
            // to 128.
            int score = (Integer.rotateLeft(acc, 12) ^ localSeed ^ mix) & 0x7f;
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative, and the +1.0 keeps the divisor at least 1. Example:
            // value 2.0, score 3, mix -7 gives 2.0 * 4 / 8 = 1.0.
            double scaled = values[i] * (score + 1.0) / (Math.abs((double) mix) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Reads only the first 64 characters, walking them from index length - 1 down to 0, and emits
     * one output character for each, so the result is as long as that prefix.
     */
    public String mixStringReversed(String input) {
        int localSeed = seed;
        int acc = 414674406;
        int mix = 0x18b76de6 ^ Integer.reverse(localSeed);
        String s = input == null ? "" : input;
        int length = Math.min(s.length(), 64);
        StringBuilder sbBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            int spread = mix + (mix + localSeed);
            for (int j = 0; j < 4; j++) {
                // acc and seed do not change inside this loop, so all four passes take the same
                // branch; the product may wrap, and the test sees only the wrapped value.
                if (seed * acc < 1) {
                    localSeed -= Integer.reverseBytes(localSeed) ^ localSeed;
                } else {
                    spread ^= (Integer.highestOneBit(spread) ^ localSeed) + (seed + acc) * 177;
                }
            }
            int current = seed;
            // acc >> (ch & 0x1f) is an arithmetic shift, so a negative acc stays negative; the
            // character enters the state here and again in the rounds below.
            int step = acc - (spread + current + (acc >> (ch & 0x1f)));
            mix = spread + (localSeed * localSeed - (current + step) * 107);
            int rounds = 3;
            int latest;
            // Runs exactly three rounds, because rounds is decremented before the test and the
            // loop stops when it reaches zero.
            do {
                mix -= localSeed * ch ^ mix >>> (step & 0x1f);
                latest = seed;
                step -= localSeed + latest ^ mix << (mix & 0x1f);
            } while (--rounds > 0);
            localSeed = localSeed & 0x17a ^ (localSeed | mix);
            acc = step + ((Integer.highestOneBit(latest) ^ mix) + (Integer.reverse(step) ^ localSeed));
            int score = (Integer.rotateLeft(acc, 8) ^ localSeed ^ mix) & 0x3f;
            // score has six bits, so outCh lies in 32..95, the printable ASCII run from space to
            // underscore; the other string mixers in this class use the same mapping.
            char outCh = (char) (score + 32);
            sbBuilder.append(outCh);
        }
        return sbBuilder.toString();
    }

    /**
     * Produces one output for each input element, up to 32; each depends on that element and on
     * the state left by all earlier ones.
     */
    public int[] mixInts(int[] input) {
        int localSeed = seed;
        int acc = 414674863;
        int mix = 0x18b76faf ^ Integer.reverseBytes(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            int step = localSeed - (Integer.rotateLeft(localSeed, seed & 0x1f) ^ mix * acc);
            int square = step * step;
            int bucket = square & 3;
            switch (bucket) {
                case 0 -> acc = (acc + acc) * 9 ^ (mix + step) * 123;
                case 1 -> step += square;
                case 2 -> acc -= Integer.rotateLeft(mix, seed & 0x1f) - (acc + step);
                // Parses as mix ^= lowestOneBit(prev) ^ acc ^ (seed + mix); lowestOneBit yields 0
                // for prev = 0 and a single set bit otherwise.
                default -> mix ^= Integer.lowestOneBit(prev) ^ acc ^ seed + mix;
            }
            acc ^= acc * step;
            int tmp = step + ((acc | mix) ^ acc & 0x29d ^ mix + prev);
            // localSeed carries this element's result into the next element's step, which chains
            // the outputs together.
            localSeed = tmp + (Integer.reverseBytes(prev) ^ tmp);
            // Parses as (rotateLeft(acc, 13) + mix) ^ localSeed, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(acc, 13) + mix ^ localSeed;
        }
        return out;
    }

    /**
     * Groups up to 32 transformed values into buckets 0..8. TreeMap keeps the bucket keys
     * ascending and each list keeps input order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] input) {
        int localSeed = seed;
        int acc = 414674653;
        int mix = 0x18b76edd ^ Integer.reverseBytes(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            int steps = 4;
            // steps-- > 0 runs the body four times with steps already decremented, so the rotation
            // distances used are 3, 2, 1 and 0.
            while (steps-- > 0) {
                localSeed = (mix >> (mix & 0x1f)) - (localSeed - localSeed);
                acc -= Integer.reverseBytes(localSeed) ^ acc ^ Integer.rotateRight(mix, steps & 0x1f);
            }
            acc -= (Integer.highestOneBit(mix) ^ acc) + (localSeed ^ localSeed);
            int rotated = Integer.rotateRight(mix, prev & 0x1f);
            int shift = rotated & 0x1f;
            mix ^= Integer.rotateRight(acc, shift) + Integer.rotateLeft(mix, shift);
            localSeed = rotated + mix * rotated ^ Integer.rotateLeft(acc, seed & 0x1f);
            // Clearing the sign bit before % keeps the bucket in 0..8; a negative operand would
            // give a negative remainder, as -7 % 9 = -7.
            int bucket = ((Integer.rotateLeft(acc, 7) + mix ^ localSeed) & 0x7fffffff) % 9;
            // The stored value is the input XORed with the updated mix; replaying the same
            // sequence with the same seed rebuilds that mix, and XORing again gives back the
            // input.
            int transformed = prev ^ mix;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(transformed);
        }
        return buckets;
    }

    /**
     * a and b enter through a ^ b ^ seed, but a alone also sets the rotation distance of mix, so
     * swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ seed;
        int mix = 0x18b76e64 ^ Integer.reverseBytes(acc);
        int left = 414674532 >> (mix & 0x1f) ^ acc + 414674532;
        int right = Integer.rotateRight(mix, a & 0x1f) - (mix ^ acc) ^ acc;
        int tail = mix + (left - mix - (Integer.reverse(right) ^ left));
        // The body runs once, and the branch compares a seed-dependent rotation of left with tail.
        for (int i = 0; i < 1; i++) {
            if (Integer.rotateLeft(left, seed & 0x1f) < tail) {
                left += seed ^ right;
            } else {
                tail -= tail << (left & 0x1f);
            }
        }
        // Parses as right ^ (rotateLeft(left, 8) + tail).
        return right ^ (Integer.rotateLeft(left, 8) + tail);
    }

    /**
     * otherSeed is XORed into seed once, so calls with different otherSeed values start from
     * different states; each output byte is the low eight bits of a mixed int.
     */
    public byte[] mixBytesWithSeed(byte[] input, int otherSeed) {
        int mixedSeed = otherSeed ^ seed;
        int acc = 414674070;
        int mix = 0x18b76c96 ^ Integer.reverseBytes(mixedSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, so input bytes 0x80..0xFF enter the product as -128..-1.
            byte b = input[i];
            int current = seed;
            int step = mix - mixedSeed * current;
            mix = step + (current * step - ((step | mixedSeed) ^ step & 0x25d));
            for (int j = 0; j < 1; j++) {
                int diff = acc - mix;
                mix = diff - (diff - mixedSeed + acc * acc);
            }
            // The multiply carries the byte into acc, which feeds the next byte; a zero byte
            // leaves acc equal to just the shifted mix.
            acc = acc * b + (mix >> (mix & 0x1f));
            // The (byte) cast keeps only the low eight bits of (rotateLeft(acc, 25) - mix) ^
            // mixedSeed.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) - mix ^ mixedSeed);
        }
        return out;
    }

    /**
     * Groups up to 32 transformed values into buckets 0..4, with TreeMap ordering the bucket keys
     * and each list in input order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] input) {
        int localSeed = seed;
        int acc = 414674268;
        int mix = 0x18b76d5c ^ Integer.reverseBytes(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            // Wraparound arithmetic makes step equal to -localSeed; for the default seed on the
            // first element that is -864485.
            int step = acc - (localSeed + acc);
            acc = step - (Integer.reverseBytes(prev) ^ step ^ Integer.rotateLeft(step, localSeed & 0x1f));
            for (int j = 0; j < 1; j++) {
                if ((Integer.reverseBytes(mix) ^ acc) >= mix) {
                    acc -= mix + acc + acc * mix;
                } else {
                    mix ^= (seed | localSeed) ^ localSeed & 0x362;
                }
            }
            // Parses as mix ^ ((acc << (acc & 0x1f)) + (lowestOneBit(prev) ^ acc)), since + binds
            // tighter than ^.
            int next = mix ^ (acc << (acc & 0x1f)) + (Integer.lowestOneBit(prev) ^ acc);
            mix = next + (next ^ next);
            int bucket = (Integer.rotateLeft(acc, 13) ^ localSeed ^ mix) & 0x7fffffff;
            // The sign bit was cleared just above, so the remainder is 0..4.
            bucket %= 5;
            int transformed = prev ^ mix;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(transformed);
        }
        return buckets;
    }

    /**
     * Returns one int per position, up to 32, read off the evolving acc, mix and localSeed after
     * each step.
     */
    public int[] transformInts(int[] input) {
        int localSeed = seed;
        int acc = 414674475;
        int mix = 0x18b76e2b ^ Integer.reverse(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            Integer.rotateLeft(mix, (acc ^ Integer.reverseBytes(mix)) + (seed ^ localSeed) & 0x1f);
            int current = seed;
            mix -= localSeed - current + (Integer.highestOneBit(current) ^ mix);
            int latest = seed;
            // The whole sum is shifted left by localSeed & 0x1f before the masked term is
            // subtracted, so bits pushed past position 31 are lost.
            acc = (localSeed * latest + (Integer.rotateRight(localSeed, latest & 0x1f) ^ (localSeed + mix) * 161)
                    << (localSeed & 0x1f)) - ((mix | localSeed) ^ mix & 0xa4);
            out[i] = Integer.rotateLeft(acc, 10) ^ localSeed ^ mix;
        }
        return out;
    }

    /**
     * Counts keys made from each trimmed string plus a hex suffix for a value 0..31. Equal strings
     * can land under different keys, depending on the state at their position. LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int localSeed = seed;
        int acc = 414674526;
        int mix = 0x18b76e5e ^ Integer.reverse(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The string's hashCode is the numeric input; a null entry contributes 0 and its key
            // has the suffix alone.
            int prev = input[i] == null ? 0 : input[i].hashCode();
            localSeed ^= (acc + localSeed) * 497 - localSeed * localSeed;
            int j = 3;
            // Runs three passes with j = 3, 2, 1, so the j terms in acc never see zero.
            do {
                localSeed += (Integer.reverse(prev) ^ localSeed) - ((seed | acc) ^ acc & 0x1c8);
                acc += mix + j + localSeed * j;
            } while (--j > 0);
            int cleared = mix - (Integer.lowestOneBit(mix) ^ mix);
            mix = cleared ^ cleared >> (prev & 0x1f);
            acc = (acc ^ acc >>> (mix & 0x1f)) - (localSeed >>> (localSeed & 0x1f));
            String key = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ localSeed) & 0x1f);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds 1.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Spreads up to 64 characters over five counters. Each character adds a weight of 1 to 4, so
     * the counters sum to between length and 4 * length, and an empty or null string gives five
     * zeros.
     */
    public int[] histogramChars(String input) {
        int localSeed = seed;
        int acc = 414674063;
        int mix = 0x18b76c8f ^ Integer.bitCount(localSeed);
        String s = input == null ? "" : input;
        int length = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int spread = localSeed ^ (mix + localSeed) * 45;
            int sum = mix + acc;
            // sum may wrap negative; the char is 0..65535 once widened, so a negative sum always
            // takes the else branch.
            if (sum >= c) {
                int scaled = mix - sum * 795;
                mix = scaled + (scaled ^ scaled);
            } else {
                acc ^= acc >>> (c & 0x1f);
            }
            int step = acc - (spread + mix) * 427;
            localSeed = spread + ((step | step) ^ step & 0x1d5);
            acc = mix >>> (step & 0x1f);
            int score = (Integer.rotateLeft(acc, 31) + mix ^ localSeed) & 0x7fffffff;
            // score has its sign bit cleared, so cls is 0..4 and always a valid index into hist.
            int cls = score % 5;
            // The weight comes from mix's low two bits; for example mix & 3 = 2 adds 3.
            hist[cls] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long and skips null rows. Longer rows give only
     * their first 16 cells, and those cells are read from right to left.
     */
    public long hashIntMatrix(int[][] m) {
        int localSeed = seed;
        int acc = 414674752;
        int mix = 0x18b76f40 ^ Integer.reverse(localSeed);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int rotated = Integer.rotateLeft(mix, v & 0x1f);
                int spread = rotated + rotated * localSeed;
                acc = spread - spread + (localSeed >>> (localSeed & 0x1f));
                mix = spread + (localSeed + v);
                // Integer.bitCount(1) is 1, and 1 ^ localSeed is below localSeed exactly when
                // localSeed is odd. localSeed holds seed for the whole call, so every cell takes
                // the same branch: the first one for the default odd seed 864485.
                if ((Integer.bitCount(1) ^ localSeed) < localSeed) {
                    acc ^= (Integer.reverse(localSeed) ^ localSeed) - (v + mix);
                } else {
                    mix ^= mix + localSeed - mix * mix;
                }
            }
        }
        // Packs two ints: the high word is (rotateLeft(acc, 5) - mix) ^ localSeed and the low word
        // is acc. The 0xffffffffL mask stops a negative acc from sign-extending over the high
        // word; acc = -1 contributes only 0x00000000ffffffff.
        return ((long) (Integer.rotateLeft(acc, 5) - mix ^ localSeed)) << 32
                | (acc & 0xffffffffL);
    }

    /**
     * Hashes up to 32 longs into one packed long, folding each value to an int first.
     */
    public long hashLongs(long[] input) {
        int localSeed = seed;
        int acc = 414674203;
        int mix = 0x18b76d1b ^ Integer.bitCount(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // Folds the upper 32 bits onto the lower 32, as Long.hashCode does, so both halves of
            // v reach vi.
            int vi = (int) (v ^ (v >>> 32));
            acc ^= (localSeed + localSeed) * 367;
            Integer.highestOneBit(mix);
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.bitCount(localSeed) ^ localSeed;
            }
            // vi enters the state here, as a rotation distance limited to its low five bits.
            mix = mix - (localSeed + acc + ((acc | acc) ^ acc & 0x283))
                    + (Integer.rotateRight(localSeed, vi & 0x1f) ^ acc * acc);
        }
        // Same packing as the matrix hashes: high word from the mixed expression, low word acc
        // read unsigned.
        return ((long) (Integer.rotateLeft(acc, 30) - mix ^ localSeed)) << 32
                | (acc & 0xffffffffL);
    }

    /**
     * out[i] is the XOR of the packed words for elements 0..i, so out[0] is the first word and
     * each later entry differs from the one before by exactly one word.
     */
    public long[] cumulativeHashes(int[] input) {
        int localSeed = seed;
        int acc = 414674559;
        int mix = 0x18b76e7f ^ Integer.reverseBytes(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            int step = localSeed + (mix >>> (seed & 0x1f));
            mix -= (step + acc) * 797;
            int j = 2;
            // Two passes with j = 1 then 0; j is both the compared bound and the rotation
            // distance.
            while (j-- > 0) {
                if (((acc | step) ^ acc & 0x261) > j) {
                    step += Integer.reverse(prev) ^ acc ^ mix + acc;
                } else {
                    mix -= (acc + acc) * 309 + Integer.rotateLeft(mix, j & 0x1f);
                }
            }
            localSeed = step - (((mix | prev) ^ mix & 0x17e) - (step - acc));
            // The element's low five bits choose the rotation; prev = 0 or any multiple of 32
            // leaves acc unchanged.
            acc = Integer.rotateRight(acc, prev & 0x1f);
            // XOR accumulation means an element whose packed word is zero leaves running as it
            // was.
            running ^= ((long) (Integer.rotateLeft(acc, 13) - mix ^ localSeed)) << 32
                    | (acc & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Prefix sums of packed words: out[i] = out[i - 1] + word(i), with long addition wrapping
     * modulo 2^64 on overflow.
     */
    public long[] runningHashes(int[] input) {
        int localSeed = seed;
        int acc = 414674114;
        int mix = 0x18b76cc2 ^ Integer.reverse(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            int j = 4;
            while (j-- > 0) {
                // mix * mix wraps, so the test compares the low 32 bits of the square with the
                // countdown j = 3, 2, 1, 0.
                if (mix * mix != j) {
                    localSeed -= acc + mix;
                } else {
                    localSeed = Integer.rotateRight(localSeed, localSeed & 0x1f);
                }
            }
            mix += acc - localSeed ^ (prev ^ acc);
            acc = localSeed ^ mix ^ ((seed | localSeed) ^ localSeed & 0xcf);
            // The whole packed word, high and low halves, is added; the mask keeps a negative acc
            // out of the high half.
            running += ((long) (Integer.rotateLeft(acc, 18) - mix ^ localSeed)) << 32
                    | (acc & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Like runningHashes, this builds wrapping prefix sums of packed words, but with its own
     * update rules and constants.
     */
    public long[] rollingHashes(int[] input) {
        int localSeed = seed;
        int acc = 414674731;
        int mix = 0x18b76f2b ^ Integer.reverseBytes(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            // mix - localSeed can wrap, so the branch follows the wrapped difference, not the true
            // one.
            if (mix - localSeed >= localSeed) {
                mix = mix ^ mix * acc + (Integer.bitCount(mix) ^ acc)
                        ^ (Integer.rotateRight(acc, localSeed & 0x1f) ^ (Integer.highestOneBit(prev) ^ acc));
            } else {
                localSeed += mix + mix;
            }
            int rotated = Integer.rotateRight(mix, localSeed & 0x1f);
            int j = 3;
            while (j-- > 0) {
                if (rotated + acc < j) {
                    mix += rotated - acc;
                } else {
                    acc = seed ^ mix;
                }
            }
            int spun = Integer.rotateRight(acc, seed & 0x1f);
            // rotated >> (rotated & 0x1f) is arithmetic, so a negative rotated adds a negative
            // term, down to -1.
            int folded = spun + (Integer.rotateLeft(acc, spun & 0x1f) + (rotated >> (rotated & 0x1f)));
            mix = folded ^ (Integer.lowestOneBit(rotated) ^ folded);
            localSeed = rotated ^ (prev + acc) * 67;
            running += ((long) (Integer.rotateLeft(acc, 26) ^ localSeed ^ mix)) << 32
                    | (acc & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Passes value through a MixHasher built for this call, takes its mixSingle result, then mixes
     * that with seed; the helper is not kept after the call.
     */
    public int mixIntWithHelper(int value) {
        MixHasher helper = new MixHasher();
        int hashed = helper.mixSingle(value);
        int acc = seed ^ hashed;
        int mix = 0x18b76dac ^ Integer.bitCount(acc);
        int base = 414674348;
        for (int i = 0; i < 3; i++) {
            if (((acc | acc) ^ acc & 0x9b) != 19) {
                acc += mix ^ base ^ base * mix;
            } else {
                base = (base + mix) * 383 - (acc >>> (mix & 0x1f));
            }
        }
        // Both squares and their sum wrap modulo 2^32.
        int squares = base * base + acc * acc;
        // Parses as (base + hashed) ^ base.
        int offset = base + hashed ^ base;
        int rotated = Integer.rotateRight(squares, mix & 0x1f);
        for (int i = 0; i < 2; i++) {
            // squares + squares > squares holds when squares is 1 to 2^30 - 1, or below -2^30,
            // where doubling wraps positive. The test does not depend on rotated, so both passes
            // take the same branch. The true case leaves rotateRight(offset, offset & 0x1f), and
            // the false case adds 4 * offset in all.
            rotated = squares + squares > squares ? Integer.rotateRight(offset, offset & 0x1f)
                    : rotated + (offset + offset);
        }
        // Parses as rotateLeft((rotated ^ squares) + (offset - hashed), 18) ^ squares ^ rotated.
        return Integer.rotateLeft((rotated ^ squares) + (offset - hashed), 18) ^ squares ^ rotated;
    }

    /**
     * Counts trimmed strings under keys with a 0..31 hex suffix, like countStrings, but with its
     * own state updates, so suffixes differ for the same input.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int localSeed = seed;
        int acc = 414674767;
        int mix = 0x18b76f4f ^ Integer.reverse(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int prev = input[i] == null ? 0 : input[i].hashCode();
            mix ^= Integer.rotateRight(mix, mix & 0x1f) - ((acc | prev) ^ acc & 0x1b1);
            int current = seed;
            // acc >> (current & 0x1f) is arithmetic; with the default seed 864485 the distance is
            // 864485 & 31 = 5.
            int step = localSeed - (acc >> (current & 0x1f));
            int doubled = step + step;
            localSeed = step ^ doubled * 231 + (mix << (current & 0x1f));
            acc = acc + ((mix << (prev & 0x1f)) + doubled) ^ current * mix;
            for (int j = 0; j < 2; j++) {
                mix -= localSeed * mix;
            }
            String key = (input[i] == null ? "" : input[i].trim())
                + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ localSeed ^ mix) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * mix is fixed for the call, so each derived value depends only on its element and seed, and
     * equal inputs give equal outputs before sorting.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int mix = 0x18b76ca2 ^ Integer.reverseBytes(seed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            Integer.bitCount(414674082);
            for (int j = 0; j < 4; j++) {
            }
            // (prev + 414674082) * 335 wraps modulo 2^32.
            int step = (mix >>> (seed & 0x1f)) - (prev + 414674082) * 335;
            out[i] = Integer.rotateLeft(414674082, 30) ^ step ^ mix;
        }
        // Insertion sort: the strict comparison stops at equal values, so equal elements keep
        // their order, and already sorted input costs one comparison per element.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // In descending mode, values shift right while out[j] < key, so larger values end up
            // at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + original key + hex suffix. The
     * suffix depends on state passed through every earlier entry, so the same entry can get a
     * different suffix when the input map iterates in another order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int acc = 414674748;
        int mix = 0x18b76f3c ^ Integer.reverse(localSeed);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way when stored.
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int diff = localSeed - hc;
            int state = acc ^ ((mix | hc) ^ mix & 0x254) + diff;
            for (int i = 0; i < 2; i++) {
                mix += Integer.reverse(seed) ^ state ^ seed * state;
                state ^= localSeed;
            }
            // lowestOneBit(state) is 0 or a single bit; XORed with localSeed and masked to two
            // bits, it picks one of the four updates.
            switch ((Integer.lowestOneBit(state) ^ localSeed) & 3) {
                case 0 -> state ^= localSeed + hc - (state ^ mix);
                case 1 -> localSeed -= diff - Integer.rotateLeft(localSeed, seed & 0x1f);
                case 2 -> localSeed ^= Integer.lowestOneBit(mix) ^ mix;
                case 3 -> localSeed ^= state >>> (seed & 0x1f);
                default -> {
                    // never taken: the selector is masked to two bits
                    state = state & 0x13e ^ (state | mix);
                    state ^= (seed + mix) * 523;
                }
            }
            int folded = localSeed ^ (Integer.reverseBytes(localSeed) ^ localSeed);
            acc = state + (state * folded + (folded >>> (folded & 0x1f)));
            localSeed = (folded ^ Integer.rotateLeft(folded, acc & 0x1f)) - (hc ^ acc);
            int vHash = Integer.rotateLeft(acc, 25) - mix ^ localSeed;
            // toHexString prints the unsigned form without padding, so a negative vHash gives
            // eight digits. If two entries compose the same key, put keeps the later value at the
            // earlier position.
            out.put(p + key + Integer.toHexString(vHash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * mask is XORed into seed once; m then changes inside the loop and carries over from byte to
     * byte.
     */
    public byte[] mixBytesWithMask(byte[] input, int mask) {
        int m = mask ^ seed;
        int acc = 414674707;
        int mix = 0x18b76f13 ^ Integer.reverse(m);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Parses as (acc & 0x33d) ^ (acc | b); b sign-extends, so a byte of 0x80 or above sets
            // all the high bits of acc | b.
            int blend = acc & 0x33d ^ (acc | b);
            int current = seed;
            int step;
            // m * current wraps, so the test compares the wrapped product with m.
            if (m * current > m) {
                mix = m << (blend & 0x1f);
                step = (current + m) * 571;
            } else {
                step = (current ^ blend) + (mix ^ mix);
            }
            int limit = blend + step;
            int carry = mix + ((mix + m) * 645 - (m ^ m));
            // Four passes: once the first branch resets limit, later tests compare against the new
            // limit, while the else branch rewrites m for the rest of the call.
            for (int j = 4; j > 0; j--) {
                if (((m | m) ^ m & 0x261) < limit) {
                    limit = m >>> (b & 0x1f);
                } else {
                    int latest = seed;
                    m -= latest + m ^ m << (latest & 0x1f);
                }
            }
            mix = carry + ((limit >> (limit & 0x1f)) - (carry + carry));
            acc = (mix + m) * 815;
            // The (byte) cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) ^ m ^ mix);
        }
        return out;
    }

    public int[] scrambleInts(int[] input) {
        int localSeed = seed;
        int acc = 414674323;
        int mix = 0x18b76d93 ^ Integer.reverseBytes(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            int current = seed;
            // localSeed - (localSeed - acc) wraps back to acc, so step is acc plus the XOR of the
            // scaled prev + mix and the masked mix term.
            int step = localSeed - (localSeed - acc) + ((prev + mix) * 177
                ^ ((mix | current) ^ mix & 0x4c));
            int spread = acc + (current + step) * 957;
            acc = spread - (step + spread) * 687;
            mix ^= acc * step;
            if ((mix + step) * 291 > 28) {
                localSeed = step + ((step << (mix & 0x1f)) + ((acc | mix) ^ acc & 0x52));
                acc ^= (acc + acc) * 105 + mix * mix;
            } else {
                localSeed = Integer.rotateRight(acc, acc & 0x1f);
            }
            int j = 4;
            // The do-while with j starting at 4 runs four passes.
            do {
                if (((mix | acc) ^ mix & 0x57) == localSeed) {
                    mix ^= Integer.rotateRight(mix, acc & 0x1f) + (acc - acc);
                } else {
                    acc += mix - seed;
                }
            } while (--j > 0);
            // Parses as (rotateLeft(acc, 15) - mix) ^ localSeed.
            out[i] = Integer.rotateLeft(acc, 15) - mix ^ localSeed;
        }
        return out;
    }

    /**
     * Mixes each element with the state carried from earlier elements, then insertion-sorts the
     * results, so out[i] no longer lines up with input[i].
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int localSeed = seed;
        int acc = 414674008;
        int mix = 0x18b76c58 ^ Integer.bitCount(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            int local = localSeed ^ (Integer.lowestOneBit(seed) ^ mix);
            int j = 3;
            while (j-- > 0) {
                // local >> (seed & 0x1f) is arithmetic, and both it and the rotation are computed
                // before the XORs.
                local ^= Integer.rotateLeft(local, acc & 0x1f) ^ local >> (seed & 0x1f);
                acc -= (Integer.reverse(local) ^ mix) + (mix >>> (j & 0x1f));
            }
            int step = mix + (seed * local ^ local - acc);
            for (int k = 0; k < 3; k++) {
                if (step + acc <= 26) {
                    acc -= (step >> (step & 0x1f)) + Integer.rotateRight(step, prev & 0x1f);
                } else {
                    acc += Integer.highestOneBit(seed) ^ local;
                }
            }
            localSeed = local ^ ((prev + step) * 949 ^ local >> (acc & 0x1f));
            mix = step - ((step + step) * 423 ^ localSeed << (localSeed & 0x1f));
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ localSeed;
        }
        // The same stable insertion sort as insertionSortInts, ascending unless descending is set.
        for (int i = 1; i < n; i++) {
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
     * Mixes and then insertion-sorts like mixAndSortInts, but each element is read only as a shift
     * distance.
     */
    public int[] mixAndSortIntsOrdered(int[] input, boolean descending) {
        int localSeed = seed;
        int acc = 414674720;
        int mix = 0x18b76f20 ^ Integer.reverseBytes(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each element enters only as this five-bit shift distance 0..31; 33 and 1, for
            // example, both give shift 1.
            int shift = input[i] & 0x1f;
            localSeed ^= (mix << shift) - Integer.rotateLeft(localSeed, acc & 0x1f);
            int step = acc ^ mix;
            if ((Integer.reverseBytes(seed) ^ localSeed) <= 31) {
                mix = Integer.rotateLeft(mix ^ Integer.rotateLeft(mix, shift), seed & 0x1f)
                    - ((seed | step) ^ step & 0x129);
            } else {
                step += step ^ mix ^ seed + step;
            }
            int spread = step ^ (localSeed + step) * 633;
            acc = spread + spread ^ seed * mix;
            mix = (mix | acc) ^ acc & 0x1cf;
            // Parses as (rotateLeft(acc, 21) + mix) ^ localSeed.
            out[i] = Integer.rotateLeft(acc, 21) + mix ^ localSeed;
        }
        for (int i = 1; i < n; i++) {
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
     * Emits one character in 32..95 for each of the first 64 characters, read front to back.
     */
    public String mixStringChars(String input) {
        int localSeed = seed;
        int acc = 414674125;
        int mix = 0x18b76ccd ^ Integer.bitCount(localSeed);
        String s = input == null ? "" : input;
        int length = Math.min(s.length(), 64);
        StringBuilder sbBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int state = mix ^ ((acc | localSeed) ^ acc & 0xd0) + acc * acc;
            // localSeed += localSeed + localSeed triples localSeed, wrapping modulo 2^32.
            localSeed += localSeed + localSeed;
            int step = Integer.rotateRight(state, state & 0x1f) ^ (localSeed + c) * 279;
            for (int j = 0; j < 2; j++) {
                if ((seed + step) * 307 < state) {
                    step += (state + state) * 685 + (Integer.reverse(state) ^ localSeed);
                } else {
                    state -= Integer.rotateLeft(step, state & 0x1f);
                }
            }
            if (Integer.rotateLeft(step, c & 0x1f) >= state) {
                // localSeed -= localSeed + localSeed turns localSeed into its negation, as x - 2x
                // = -x.
                localSeed -= localSeed + localSeed;
                acc = ((seed | localSeed) ^ localSeed & 0x1f1) - (step & 0xf ^ (step | localSeed));
            } else {
                acc = step + (step + localSeed ^ step >> (seed & 0x1f));
            }
            mix = (state + acc) * 911 ^ (localSeed + acc) * 901;
            char outCh = (char) (((Integer.rotateLeft(acc, 15) + mix ^ localSeed) & 0x3f) + 32);
            sbBuilder.append(outCh);
        }
        return sbBuilder.toString();
    }

    /**
     * Derives a value per element from the state carried from earlier elements and records i
     * whenever it equals key. Later matches overwrite idx, so the last matching index is returned,
     * or -1 when nothing matches or the input is null or empty.
     */
    public int findFirstMatch(int[] input, int key) {
        int acc = seed ^ key;
        int base = 414674776;
        int mix = 0x18b76f58 ^ Integer.reverse(acc);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            int step = base + ((mix | acc) ^ mix & 0x31f);
            mix -= (step ^ step) + (acc + prev) * 557;
            int rotated = step - Integer.rotateLeft(step, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                // acc += acc * acc wraps; the two passes rotate by 0 and 1.
                acc += acc * acc;
                mix ^= Integer.rotateRight(acc, j & 0x1f);
            }
            acc -= mix ^ acc;
            Integer.reverseBytes(acc);
            for (int j = 0; j < 3; j++) {
                mix += mix + acc + (mix + mix) * 627;
            }
            base = rotated ^ rotated >>> (prev & 0x1f);
            // Parses as (rotateLeft(base, 25) - mix) ^ acc.
            if ((Integer.rotateLeft(base, 25) - mix ^ acc) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Walks up to 32 longs from index n - 1 down to 0, so for a longer array the first 32 are used
     * in reverse order.
     */
    public long foldLongs(long[] input) {
        int localSeed = seed;
        int mix = 0x18b76e0d ^ Integer.reverse(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // Folds the two 32-bit halves together, as Long.hashCode does.
            int vi = (int) (v ^ (v >>> 32));
            localSeed -= (localSeed + vi) * 881 - ((localSeed | 0x18b76e0d) ^ localSeed & 0x1cf);
            for (int j = 0; j < 2; j++) {
                mix = mix + (localSeed + localSeed) * 279 ^ (localSeed + 414674445) * 415;
            }
            int current = seed;
            int rotated = Integer.rotateRight(mix + ((mix | current) ^ mix & 0x1d3), current & 0x1f);
            int latest = seed;
            int step = rotated - (localSeed - latest);
            mix = step ^ (latest ^ step) - Integer.rotateLeft(localSeed, vi & 0x1f);
        }
        // Packs the mixed expression into the high word and the constant's unsigned bits into the
        // low word.
        return ((long) (Integer.rotateLeft(414674445, 14) - mix ^ localSeed)) << 32
                | (414674445 & 0xffffffffL);
    }

    /**
     * Counts trimmed strings under keys with a 0..31 hex suffix, using a four-way switch on the
     * state to vary the update per string.
     */
    public Map<String, Integer> countStringsHashed(String[] input) {
        int localSeed = seed;
        int acc = 414674897;
        int mix = 0x18b76fd1 ^ Integer.bitCount(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hash = input[i] == null ? 0 : input[i].hashCode();
            int step = localSeed ^ mix * hash;
            int current = seed;
            int spread = step + (acc >> (current & 0x1f) ^ (step + current) * 153);
            acc ^= Integer.rotateLeft(spread, current & 0x1f);
            localSeed = spread + ((seed | mix) ^ mix & 0x247);
            // + binds tighter than &, so m is (localSeed + acc) & 3, in 0..3.
            int m = localSeed + acc & 3;
            switch (m) {
                case 0 -> acc += mix + localSeed;
                case 1 -> localSeed = mix ^ mix ^ Integer.rotateLeft(acc, hash & 0x1f);
                case 2 -> localSeed += (hash + localSeed) * 877;
                default -> mix -= (acc + mix) * 361;
            }
            String key = ((input[i] == null ? "" : input[i].trim()) + Integer
                    .toHexString(
                        ((Integer.rotateLeft(acc, 25) - mix ^ localSeed)) & 0x1f));
            // New keys start at 1 and each repeat adds 1; keys stay in first-seen order.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Buckets values into 0..8, visiting elements from index n - 1 down to 0. LinkedHashMap keeps
     * buckets in the order they are first hit, unlike the TreeMap in bucketIntsMod9.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] input) {
        int localSeed = seed;
        int acc = 414674167;
        int mix = 0x18b76cf7 ^ Integer.bitCount(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int prev = input[n - 1 - i];
            int base = acc + (mix - mix);
            int state = localSeed - ((Integer.highestOneBit(base) ^ localSeed) - (localSeed >>> (localSeed & 0x1f)));
            Integer.rotateRight(base, prev & 0x1f);
            for (int j = 0; j < 4; j++) {
                state += (state >>> (mix & 0x1f)) + (state ^ state);
            }
            // Four rounds; mix is rebuilt each round from lowestOneBit(state) ^ base, so only the
            // last round's mix reaches acc.
            for (int round = 4; round > 0; round--) {
                state += mix * mix ^ (mix ^ state);
                mix = Integer.lowestOneBit(state) ^ base;
            }
            acc = base - (mix << (mix & 0x1f));
            mix ^= (acc >>> (state & 0x1f)) + (acc ^ mix);
            localSeed = state ^ (Integer.lowestOneBit(prev) ^ mix ^ state >>> (seed & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ localSeed ^ mix) & 0x7fffffff) % 9;
            int transformed = prev ^ mix;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(transformed);
        }
        return buckets;
    }

    /**
     * Records each index where the derived value equals target and returns the last one, or -1
     * when none match or the input is null or empty.
     */
    public int findLastMatch(int[] input, int target) {
        int mix = seed ^ target;
        int base = 414674022;
        int acc = 0x18b76c66 ^ Integer.reverseBytes(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            acc += base + mix;
            int current = seed;
            int shifted = mix + (mix << (current & 0x1f));
            // Two low bits of the rotated acc choose one of four updates.
            int branch = Integer.rotateLeft(acc, current & 0x1f) & 3;
            if (branch == 0) {
                base += acc - acc;
            } else if (branch == 1) {
                acc ^= Integer.reverse(base) ^ base;
            } else if (branch == 2) {
                acc -= acc << (seed & 0x1f);
            } else {
                acc ^= acc - seed;
            }
            mix = shifted ^ acc;
            for (int j = 0; j < 4; j++) {
                base ^= (mix + mix) * 889;
                mix ^= seed * mix + (acc >>> (base & 0x1f));
            }
            // Parses as (rotateLeft(base, 8) - acc) ^ mix.
            if ((Integer.rotateLeft(base, 8) - acc ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Combines the gcd of two positive longs built from a and b with an int mixed from a, b and
     * seed.
     */
    public long mixLongPair(int a, int b) {
        int acc = a ^ b ^ seed;
        int mix = 0x18b76ea0 ^ Integer.reverseBytes(acc);
        int current = seed;
        int step = acc + ((mix | current) ^ mix & 0x271 ^ 414674592 * a);
        int folded = ((mix ^ 414674592 + step + (current + step) * 345) + 414674592 ^ (414674592 + step) * 651)
            + (414674592 - step) + (seed + 414674592 ^ 0x588de400);
        // Math.abs on the widened long keeps Integer.MIN_VALUE positive as 2147483648. Adding at
        // least 1 keeps both operands positive, so the remainder loop never divides by zero.
        long denom = Math.abs((long) a) + (step & 0xff) + 1L;
        long numer = Math.abs((long) b) + (0xa0) + 1L;
        // Euclid's algorithm; denom ends as the greatest common divisor
        long gcd = numer;
        // Example: denom 12 and numer 18. The first pass swaps them (denom 18, gcd 12), the next
        // gives denom 12 and gcd 6, and the last gives denom 6 and gcd 0, so denom ends as 6.
        while (gcd != 0) {
            long temp = denom;
            denom = gcd;
            gcd = temp % denom;
        }
        // Parses as denom ^ (step ^ (rotateLeft(414674592, 9) + folded)). The int part is
        // sign-extended to long first, so a negative value sets all 32 high bits before denom is
        // XORed in.
        return denom ^ (step ^ Integer.rotateLeft(414674592, 9) + folded);
    }

    /**
     * Hashes up to 16 by 16 cells in row-major order, left to right, skipping null rows; localSeed
     * keeps seed's value for the whole call, so only acc and mix evolve.
     */
    public long hashMatrixCells(int[][] m) {
        int localSeed = seed;
        int acc = 414674818;
        int mix = 0x18b76f82 ^ Integer.bitCount(localSeed);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int shift = mix & 0x1f;
                int step = acc - Integer.rotateRight(localSeed, shift);
                // Three passes; each shift distance uses the current step, so the passes cannot be
                // reordered without changing the result.
                for (int k = 0; k < 3; k++) {
                    step -= Integer.rotateLeft(localSeed, seed & 0x1f) - (mix << (step & 0x1f));
                }
                // + binds before ^, so acc is (step + v * localSeed + localSeed + step) ^
                // (localSeed * localSeed + 2 * localSeed) ^ ((mix + mix) * 755), all wrapping.
                acc = step + (v * localSeed + (localSeed + step)) ^ localSeed * localSeed + (localSeed + localSeed)
                    ^ (mix + mix) * 755;
                mix ^= (seed | mix) ^ mix & 0xfe ^ Integer.rotateRight(mix, shift);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 6) ^ localSeed ^ mix)) << 32
            | (acc & 0xffffffffL);
    }

    /**
     * Same cell traversal as hashMatrixCells: row-major, capped at 16 by 16, null rows skipped.
     */
    public long hashMatrixMixed(int[][] m) {
        int localSeed = seed;
        int acc = 414674199;
        int mix = 0x18b76d17 ^ Integer.reverseBytes(localSeed);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // highestOneBit gives 0 for v = 0 and Integer.MIN_VALUE for any negative v, so
                // only v's top set bit reaches spread here; v itself enters later through
                // localSeed * v.
                int spread = Integer.highestOneBit(v) ^ localSeed;
                for (int k = 0; k < 2; k++) {
                    // True for negative mix, and for mix = Integer.MAX_VALUE when k is 1, because
                    // the sum wraps.
                    if (mix + k < k) {
                        mix += (seed + spread) * 649;
                    } else {
                        localSeed ^= spread + mix - Integer.rotateRight(localSeed, spread & 0x1f);
                    }
                }
                mix += localSeed - spread ^ (seed ^ spread);
                for (int k = 3; k > 0; k--) {
                    spread += localSeed * v;
                    localSeed = (localSeed & 0x80 ^ (seed | localSeed)) - mix * spread;
                }
                // acc is rebuilt from this cell alone, so only the last cell's acc reaches the
                // packed result, while mix and localSeed carry state across cells.
                acc = v ^ spread ^ ((localSeed | mix) ^ localSeed & 0x1de);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 10) + mix ^ localSeed)) << 32
            | (acc & 0xffffffffL);
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions, built from the state as it
     * evolves.
     */
    public String mixStringSteps(String input) {
        int localSeed = seed;
        int acc = 414674186;
        int mix = 0x18b76d0a ^ Integer.reverse(localSeed);
        String s = input == null ? "" : input;
        int length = Math.min(s.length(), 64);
        StringBuilder sbBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.charAt(i);
            acc = acc + ((Integer.bitCount(mix) ^ mix) - ((acc | localSeed) ^ acc & 0x3af))
                - (localSeed >> (mix & 0x1f));
            mix ^= acc - acc;
            int folded = localSeed ^ (localSeed ^ acc ^ (Integer.bitCount(localSeed) ^ localSeed));
            localSeed = Integer.rotateLeft(folded, folded & 0x1f);
            int j = 2;
            // Two passes with j = 1 then 0.
            while (j-- > 0) {
                int step = mix ^ mix + acc;
                mix = step + (localSeed ^ j ^ (seed ^ step));
            }
            // Parses as ((rotateLeft(acc, 14) - mix) ^ localSeed), masked to six bits and shifted
            // into printable ASCII.
            char outCh = (char) (((Integer.rotateLeft(acc, 14) - mix ^ localSeed) & 0x3f) + 32);
            sbBuilder.append(outCh);
        }
        return sbBuilder.toString();
    }

    /**
     * Folds each of up to 32 longs to an int and mixes it into a packed 64-bit result.
     */
    public long hashLongsRotating(long[] input) {
        int localSeed = seed;
        int acc = 414674740;
        int mix = 0x18b76f34 ^ Integer.reverseBytes(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int vi = (int) (v ^ (v >>> 32));
            int step = acc - Integer.rotateLeft(acc, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Parses as (localSeed >> (vi & 0x1f)) ^ (localSeed * step).
                localSeed = localSeed >> (vi & 0x1f) ^ localSeed * step;
                mix ^= localSeed;
            }
            mix = (mix + seed) * 131 ^ (localSeed ^ vi);
            acc = step - (step - step + (localSeed << (mix & 0x1f)));
            int sum = localSeed + (acc ^ vi);
            localSeed = (sum ^ sum) - sum * vi;
        }
        // High word (rotateLeft(acc, 16) + mix) ^ localSeed, low word acc read unsigned.
        return ((long) (Integer.rotateLeft(acc, 16) + mix ^ localSeed)) << 32
                | (acc & 0xffffffffL);
    }

    /**
     * Counts trimmed strings under keys with a 0..31 hex suffix, using its own two-pass state
     * update per string.
     */
    public Map<String, Integer> countStringsRotated(String[] input) {
        int localSeed = seed;
        int acc = 414674620;
        int mix = 0x18b76ebc ^ Integer.reverse(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hash = input[i] == null ? 0 : input[i].hashCode();
            acc = (acc ^ acc - mix) - localSeed * hash;
            int state = localSeed ^ mix;
            int j = 2;
            do {
                // (acc ^ state) != acc holds exactly when state is nonzero, so the second branch
                // runs only when state is 0.
                if ((acc ^ state) != acc) {
                    state = state * seed + (mix ^ acc);
                } else {
                    mix += mix - mix + (acc + j) * 873;
                }
            } while (--j > 0);
            // Parses as state - ((hash + state) ^ (mix << (mix & 0x1f))).
            localSeed = state - (hash + state ^ mix << (mix & 0x1f));
            String key = (input[i] == null ? "" : input[i].trim()) + Integer
                    .toHexString(
                        ((Integer.rotateLeft(acc, 18) ^ localSeed ^ mix))
                            & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into pieces. Each piece is in
     * reversed character order, and a state bit tested after each character decides whether the
     * piece ends there.
     */
    public String[] splitString(String input) {
        int localSeed = seed;
        int acc = 414674850;
        int mix = 0x18b76fa2 ^ Integer.reverseBytes(localSeed);
        String s = input == null ? "" : input;
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sbBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int shift = mix & 0x1f;
            int step = localSeed + (localSeed - c - (acc >> shift));
            if (acc * mix > step) {
                int rotated = Integer.rotateRight(step, c & 0x1f);
                mix = Integer.rotateRight(step, (mix ^ ((step | acc) ^ step & 0x239)) & 0x1f) ^ rotated;
            } else {
                mix = Integer.rotateRight(acc, shift) + (mix - step);
            }
            int j = 2;
            do {
                localSeed = mix - c ^ (acc ^ c);
                mix += (mix | mix) ^ mix & 0x69 ^ Integer.rotateLeft(localSeed, mix & 0x1f);
            } while (--j > 0);
            acc -= (mix + localSeed) * 449;
            sbBuilder.append(c);
            // Only bit 2 of the mixed value is tested; when it is clear, the current piece,
            // including this character, is closed. Example: "abc" is read as c, b, a, and a cut
            // after b gives ["cb", "a"].
            int score = (Integer.rotateLeft(acc, 30) ^ localSeed ^ mix) & 4;
            if (score != 0) {
                continue;
            }
            parts.add(sbBuilder.toString());
            sbBuilder = new StringBuilder();
        }
        // Pieces are closed only after a character is appended, and the tail is added only when
        // non-empty, so no piece is empty and null or empty input yields a zero-length array.
        if (sbBuilder.length() > 0) {
            parts.add(sbBuilder.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list; acc still starts from
     * the unclamped n.
     */
    public List<Long> generateLongs(int n) {
        int acc = seed ^ n;
        int base = 414674625;
        int mix = 0x18b76ec1 ^ Integer.reverseBytes(acc);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // j counts down from count - 1 to 0 and sets the rotation distance for twisted.
            int j = count - 1 - i;
            // base ^ j equals j only when base is zero.
            if ((base ^ j) == j) {
                int step = mix - ((Integer.reverseBytes(j) ^ mix) - (Integer.reverse(acc) ^ mix));
                mix = step ^ (Integer.lowestOneBit(seed) ^ base) + (step << (base & 0x1f));
            } else {
                base = acc + acc;
            }
            base = base * base - (Integer.highestOneBit(mix) ^ mix);
            int current = seed;
            int lowered = acc - (mix >> (current & 0x1f));
            int spread = mix + (current * lowered - (lowered >>> (lowered & 0x1f)));
            int twisted = lowered ^ Integer.rotateLeft(lowered, j & 0x1f);
            mix = twisted - spread ^ (spread ^ base);
            acc = (twisted ^ (base ^ twisted) - (base >> (base & 0x1f))) - (seed + mix);
            int rotated = Integer.rotateLeft(base, 12);
            int packed = rotated ^ acc ^ mix;
            long product = (long) packed;
            long factor = base & 0xffffffffL;
            // The high word is rotateLeft(base, 12) ^ acc ^ mix, sign bit included, and factor
            // supplies base's unsigned bits as the low word.
            long shifted = product << 32;
            out.add(shifted ^ factor);
        }
        return out;
    }

    /**
     * Prefix array built by subtracting each packed word from running, which starts at 0, so
     * out[0] is the negated first word; later entries wrap modulo 2^64.
     */
    public long[] accumulateLongs(int[] input) {
        int localSeed = seed;
        int acc = 414674518;
        int mix = 0x18b76e56 ^ Integer.bitCount(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            localSeed -= Integer.rotateRight(acc, acc & 0x1f);
            switch (Integer.rotateLeft(localSeed, localSeed & 0x1f) & 3) {
                case 0 -> acc -= Integer.rotateLeft(localSeed, seed & 0x1f);
                case 1 -> acc ^= (mix ^ localSeed) + (Integer.bitCount(prev) ^ acc);
                case 2 -> localSeed += mix + acc - (prev ^ acc);
                case 3 -> localSeed = (mix ^ Integer.bitCount(seed)) + (localSeed + prev);
                // never taken: the selector is masked to two bits
                default -> acc = seed * localSeed + (mix ^ localSeed);
            }
            int step = acc + (localSeed << (localSeed & 0x1f) ^ (Integer.bitCount(localSeed) ^ localSeed));
            mix = Integer.rotateLeft(step, seed & 0x1f) - ((step | localSeed) ^ step & 0xc0);
            acc = step ^ Integer.bitCount(mix);
            // Parses as running -= ((high << 32) | low), so the whole packed word is subtracted.
            running -= ((long) (Integer.rotateLeft(acc, 31) ^ localSeed ^ mix)) << 32
                | (acc & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Copies entries under prefix + key + hex suffix, like prefixMapKeys; the suffix again depends
     * on the order of earlier entries, and null keys or values become "null".
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int acc = 414674503;
        int mix = 0x18b76e47 ^ Integer.reverse(localSeed);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int current = seed;
            // localSeed * current wraps; when the test passes, acc and localSeed change before
            // this key's hash is mixed in.
            if (localSeed * current >= mix) {
                acc -= (localSeed + acc) * 645;
                localSeed ^= mix ^ current;
            }
            int product = localSeed * acc;
            int cleared = product - product;
            localSeed -= hc ^ localSeed ^ (cleared + cleared) * 111;
            int step = acc + ((cleared + acc) * 771 ^ localSeed << 1);
            acc = step + (Integer.rotateRight(step, cleared & 0x1f) - ((cleared | cleared) ^ cleared & 0x137));
            mix = cleared - (Integer.rotateRight(cleared, seed & 0x1f) - (cleared - seed));
            int vHash = Integer.rotateLeft(acc, 20) ^ localSeed ^ mix;
            // Unpadded unsigned hex; a later entry whose composed key matches an earlier one
            // replaces that value and keeps the earlier position.
            out.put(p + key + Integer.toHexString(vHash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets transformed values into 0..6, keeping buckets in the order they are first hit and
     * each list in input order.
     */
    public Map<Integer, List<Integer>> groupIntsMod7(int[] input) {
        int localSeed = seed;
        int acc = 414674884;
        int mix = 0x18b76fc4 ^ Integer.reverse(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            mix -= mix >>> (acc & 0x1f);
            int step = localSeed + (mix + mix) * 935;
            int state = step ^ ((step | prev) ^ step & 0x38e ^ (Integer.bitCount(prev) ^ mix));
            int j = 3;
            do {
                // bitCount(j) is 2, 1 and 1 for j = 3, 2, 1; the test asks whether XORing those
                // low bits into state makes it larger.
                if ((Integer.bitCount(j) ^ state) > state) {
                    state ^= (acc + state) * 349;
                } else {
                    acc += (mix << (seed & 0x1f)) + Integer.rotateRight(mix, state & 0x1f);
                }
            } while (--j > 0);
            // + binds tighter than &, so the selector is (acc + state) & 3; values 2 and 3 share
            // the default arm.
            switch (3 & acc + state) {
                case 0 -> mix -= acc >>> (seed & 0x1f);
                case 1 -> state += Integer.rotateLeft(state, mix & 0x1f) ^ mix * state;
                default -> mix += Integer.rotateRight(acc, mix & 0x1f);
            }
            localSeed = state ^ acc + prev + (state + prev) * 989;
            int bucket = (Integer.rotateLeft(acc, 15) - mix ^ localSeed)
                & 0x7fffffff;
            // The sign bit was cleared above, so the remainder is 0..6.
            bucket %= 7;
            int transformed = prev ^ mix;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(transformed);
        }
        return buckets;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions, with its own state update
     * per step.
     */
    public String mixStringTail(String input) {
        int localSeed = seed;
        int acc = 0x18b76db0 ^ Integer.reverseBytes(localSeed);
        String s = input == null ? "" : input;
        int length = Math.min(s.length(), 64);
        StringBuilder sbBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.charAt(i);
            localSeed ^= acc >>> (seed & 0x1f) ^ localSeed - 414674352;
            // The loop body runs once.
            for (int j = 1; j > 0; j--) {
                acc ^= (414674352 + localSeed) * 793 ^ ((acc | localSeed) ^ acc & 0x37d);
                localSeed ^= Integer.rotateRight(414674352, localSeed & 0x1f);
            }
            int current = seed;
            acc = acc - (-2124501984 + (acc >> (current & 0x1f)))
                + (current + 414674352 ^ (localSeed + 414674352) * 257);
            // Parses as ((rotateLeft(414674352, 6) - acc) ^ localSeed), masked to six bits and
            // offset by 0x20.
            char outCh = (char) (((Integer.rotateLeft(414674352, 6) - acc ^ localSeed) & 0x3f) + 0x20);
            sbBuilder.append(outCh);
        }
        return sbBuilder.toString();
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps, with no loop over input.
     */
    public int mixIntOnce(int value) {
        int acc = seed ^ value;
        int mix = 0x18b76f6b ^ Integer.bitCount(acc);
        int state = acc ^ Integer.rotateRight(acc, seed & 0x1f) - acc * 414674795 ^ (seed + 414674795) * 291;
        for (int i = 0; i < 2; i++) {
            // state does not change inside this loop, so the two passes differ only in the bound
            // compared, 0 then 1, and in the fallback term.
            mix += (Integer.rotateLeft(state, state & 0x1f) > i
                ? (state | mix) ^ (state & 0x37e)
                : (414674795 - i) ^ Integer.rotateRight(state, seed & 0x1f));
        }
        int spread = (state + 414674795) * 117;
        int folded = 0x18b76f6b ^ (spread ^ value);
        // Two low bits choose an arm; values 2 and 3 share the default.
        switch ((Integer.reverseBytes(value) ^ folded) & 3) {
            case 0 -> spread ^= spread ^ spread ^ seed * mix;
            case 1 -> mix = (mix + folded) * 987;
            default -> spread ^= Integer.lowestOneBit(mix) ^ folded;
        }
        // Parses as (rotateLeft(folded, 16) - mix) ^ spread.
        return Integer.rotateLeft(folded, 16) - mix ^ spread;
    }

    /**
     * Derives one int per element from the state carried along, then sorts with selection sort,
     * which always makes n(n - 1) / 2 comparisons, even for sorted input.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int localSeed = seed;
        int acc = 0x18b76dff ^ Integer.bitCount(localSeed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int prev = input[i];
            int state = localSeed ^ (seed ^ 0x18b76dff) - (Integer.reverseBytes(acc) ^ 0x18b76dff);
            int j = 2;
            do {
                acc += seed ^ 0x18b76dff;
                state ^= (414674431 + state) * 557 + (acc - state);
            } while (--j > 0);
            localSeed = state + ((state | 0x18b76dff) ^ state & 0x239 ^ Integer.rotateLeft(acc, 31))
                ^ 1104487425 + (Integer.reverse(prev) ^ 0x18b76dff);
            out[i] = Integer.rotateLeft(414674431, 4) + acc ^ localSeed;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // Integer.compare avoids the overflow that out[j] - out[idx] could hit; descending
                // picks the largest remaining value, ascending the smallest.
                int cmp = Integer.compare(out[j], out[idx]);
                if (descending ? cmp > 0 : cmp < 0) {
                    idx = j;
                }
            }
            // When idx equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }
}
