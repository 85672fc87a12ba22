/*
 * Derives hashes, bucket counts, string splits, keyed counts and rescaled arrays from its inputs
 * by running integer mixing loops that start from the public mutable state field and from fixed
 * constants. Each method builds its own local accumulators from state and writes no field, so
 * calls do not depend on each other's order, but changing state changes later results. Inputs are
 * bounded: arrays to 32 elements, strings to 64 characters, matrices to 16 by 16, and sequence
 * counts to 0..64. A null input acts as an empty one. Many long results pack one mixed int into
 * the high 32 bits and another into the low 32 bits.
 */
package app.hash63;

import app.hash62.KeyedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions that derive hashes, buckets and splits from arrays, strings and maps.
 */
public final class MixedHasher {
    /**
     * The starting value that every method reads. It is public and non-final, so assigning it
     * changes the output of all later calls, while the methods themselves only read it.
     */
    public int state = 723511;
    public final long seed;

    public MixedHasher() {
        seed = 378823082L;
    }

    /**
     * Hashes up to the first 32 longs in order; a null array gives a value that depends on state
     * alone. Each long enters only through turns, the low five bits of its two halves XORed
     * together, which sets a rotation of acc.
     */
    public long hashLongs(long[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int entropy = 378823359;
        int mix = bitCount ^ 0x169462bf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long rawValue = values[i];
            // Folding the high half into the low half lets both halves reach the rotation count;
            // for example 0x0000000100000002 gives 1 ^ 2 = 3 turns.
            int turns = (int) (rawValue ^ rawValue >>> 32) & 0x1f;
            // Subtraction binds tighter than ^, so this is (acc - mix) XORed with the remaining
            // terms, not acc minus their XOR.
            mix = acc - mix ^ (acc ^ acc) ^ Integer.rotateRight(acc, turns);
            int rounds = 1;
            // The body runs exactly once: rounds starts at 1, next is 0 on the first pass and
            // becomes rounds, so the second check sees 0 and breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With next at 0 this tests whether entropy * 473, after int wraparound, is
                // negative.
                if ((entropy + next) * 473 < next) {
                    entropy *= entropy;
                } else {
                    entropy ^= acc + mix ^ ((entropy | next) ^ entropy & 0x31d);
                }
                rounds = next;
            }
            Integer.rotateRight(mix, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix -= (mix + acc) * 983;
            }
            acc -= mix >>> turns;
        }
        // << and & both bind tighter than ^, so the left int fills bits 32 to 63 and entropy &
        // 0xffffffffL fills bits 0 to 31 without sign extension; left 1 and entropy -1 give
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(entropy, 11) + mix ^ acc) << 32 ^ entropy & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows by 16 columns of a jagged matrix, skipping null rows, and packs the
     * result as hashLongs does. Each cell passes through a four-round inner loop before the next
     * cell is read.
     */
    public long hashIntMatrix(int[][] matrix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823097;
        int mix = reverseBytes ^ 0x169461b9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks backwards over the capped width, so a 20-cell row feeds
                    // cells 15 down to 0 and never reads 16 to 19.
                    int cell = matrix[r][cols - 1 - c];
                    int step = (entropy + acc) * 161 ^ mix ^ cell;
                    entropy += entropy ^ entropy ^ entropy * step;
                    int rounds = 4;
                    int base;
                    // The do-while runs four times with rounds 4, 3, 2, 1; rounds is added into
                    // entropy on each pass, so the pass number affects the result.
                    do {
                        base = state;
                        acc ^= acc + base - ((step | entropy) ^ step & 0x16c);
                        entropy = entropy - acc ^ step + rounds;
                    } while (--rounds > 0);
                    mix = (entropy | base) ^ entropy & 0x164 ^ step;
                    acc -= Integer.rotateLeft(acc, entropy & 0x1f) - mix * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(entropy, 6) - mix ^ acc) << 32 ^ entropy & 0xffffffffL;
    }

    /**
     * Returns a new array for the first 32 values, each multiplied by a factor from mixing state
     * with that value's bits; null gives an empty array. Only the low 32 bits of the IEEE encoding
     * feed the mix, so values that differ only in upper bits, such as sign or exponent, go through
     * the same mixing steps.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int entropy = Integer.reverse(acc) ^ 0x16946550;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Shift and rotation counts are masked to 0..31 with & 0x1f, the same range Java uses
            // for int shift distances.
            entropy = Integer.rotateRight(entropy - (acc << (bits & 0x1f)), state & 0x1f) + (378824016 >>> (acc & 0x1f));
            int shaped = acc - (378824016 * bits - bits * entropy);
            for (int j = 0; j < 3; j++) {
                // When entropy with its 16-bit halves swapped equals the constant, shaped becomes
                // 0 and entropy is left as it is; the remaining passes then see the same entropy
                // and take the same branch.
                if (Integer.rotateLeft(entropy, 16) == 378824016) {
                    shaped = 0;
                } else {
                    entropy ^= shaped * 378824016 - (0x16946550 ^ j);
                }
            }
            acc = shaped - entropy * 378824016;
            // The multiplier is (mixed & 0x7f) + 1, a whole number from 1 to 128, and the divisor
            // |entropy| + 1 is at least 1. So the division never sees zero and each output is at
            // most 128 times its input in magnitude; masked 4 and entropy -2 give value * 5 / 3.
            // NaN and infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(378824016, 1) + entropy ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) entropy) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to the first 32 tokens, keyed by the trimmed token plus a hex suffix from five
     * mixed bits, so the suffix runs from "0" to "1f". A null token gives hash 0 and an empty
     * prefix. The LinkedHashMap keeps keys in first-seen order, and merge adds 1 on each repeat of
     * a key.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823946;
        int mix = reverseBytes ^ 0x1694650a;
        int steps = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String token = tokens[i];
            // The untrimmed String.hashCode drives the mix, so leading or trailing spaces change
            // the mixing even though the key itself is trimmed.
            int code = token == null ? 0 : token.hashCode();
            // Rotating acc by its own low five bits and comparing the result with 7 chooses
            // between updating mix and acc or folding the token hash into entropy.
            if (Integer.rotateRight(acc, acc & 0x1f) < 7) {
                mix ^= acc * mix;
                acc -= (state + mix) * 533 + (entropy ^ acc);
            } else {
                entropy -= entropy * code + (state + acc);
            }
            int spread = entropy - (entropy - state - (Integer.highestOneBit(code) ^ entropy));
            int rounds = 2;
            do {
                // Two passes, with rounds 2 and then 1. ?: binds looser than < and +, so mix +
                // rounds < 25 is the condition that picks the arm.
                mix ^= mix + rounds < 25 ? spread - code + acc * spread : (mix + mix) * 63 - (state ^ mix);
            } while (--rounds > 0);
            acc ^= acc * code;
            int base = state;
            int folded = base * acc + (Integer.reverseBytes(spread + base) ^ acc);
            entropy = folded - (state ^ acc ^ folded - code);
            // Example: token " ab " with masked bits 26 becomes the key "ab1a".
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(entropy, 3) ^ acc ^ mix) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Mixes two ints with state in fixed work, with no loop over input. left's low five bits set
     * both a shift and a rotation distance, so left and right are not interchangeable even though
     * they first meet through XOR.
     */
    public int mixInts(int left, int right) {
        int[] taps = new int[4];
        int acc = right ^ left ^ state;
        int entropy = 0x16946494 ^ Integer.bitCount(acc);
        int bias = Integer.highestOneBit(state);
        int turns = left & 0x1f;
        int spread = acc ^ acc - acc - (acc >>> turns);
        int mix = entropy - ((entropy | entropy) ^ entropy & 0x4a);
        int result = (mix + mix) * 89 - (bias + mix) * 669;
        // The four taps are computed once; the loop below uses only their low five bits, as
        // rotation distances for mix.
        taps[0] = result >> (spread & 0x1f);
        taps[1] = (state + mix) * 937;
        taps[2] = Integer.rotateLeft(spread, turns);
        taps[3] = spread << turns;
        // Each pass feeds the previous result back in, so the taps act in array order and
        // reordering them changes the output.
        for (int i = 0; i < 4; i++) {
            result += state * result - Integer.rotateLeft(mix, taps[i] & 0x1f);
        }
        return Integer.rotateLeft(result, 14) ^ spread ^ mix;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that join back to that
     * prefix; null or empty text gives an empty array. After each character is appended, a cut is
     * made when bits 1 and 2 of a mixed value are both clear. Cut positions therefore depend on
     * state and on every earlier character.
     */
    public String[] splitChunks(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int entropy = 378823884;
        int mix = reverse ^ 0x169464cc;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Only when a rotation of acc equals the character's code is acc rescaled; otherwise
            // entropy is updated.
            if (Integer.rotateRight(acc, state & 0x1f) == ch) {
                int scaled = (acc + entropy) * 885;
                acc = scaled - ((Integer.bitCount(state) ^ scaled) + ((state | entropy) ^ entropy & 0x30d));
            } else {
                // entropy ^= acc ^ entropy leaves entropy equal to acc.
                entropy ^= acc ^ entropy;
            }
            int step = (entropy >>> (entropy & 0x1f)) - (state + acc ^ Integer.rotateRight(mix, mix & 0x1f))
                    - (mix * ch - Integer.rotateRight(mix, acc & 0x1f));
            mix = acc + step - (mix + state);
            entropy = step - (acc - mix - (mix ^ mix));
            cur.append(ch);
            // The & 6 keeps bits 1 and 2: a mixed value of 0b1001 cuts here, while 0b0010 does
            // not.
            if (((Integer.rotateLeft(entropy, 24) - mix ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever remains after the last cut becomes the final chunk; the length check keeps
        // empty strings out of the result.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces count longs with count clamped to 0..64, so a negative count gives an empty list
     * and 100 gives 64 entries. acc is seeded with the unclamped count, so counts 64 and 100 give
     * the same length but can give different values. The low 32 bits of every entry are the fixed
     * constant; only the high half varies.
     */
    public List<Long> longSequence(int count) {
        int acc = state ^ count;
        int mix = Integer.bitCount(acc) ^ 0x169462ef;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down, so the first entry is built from index n - 1 and the last
            // from index 0.
            int step = mix ^ ((n - 1 - i | 0x169462ef) ^ 0xc4);
            int rounds = 3;
            // Three passes. When the else arm runs, step is unchanged, so acc grows by the same
            // amount on each such pass.
            do {
                if (state + step < 13) {
                    step ^= ((step | step) ^ step & 0x94) - 1634477279;
                } else {
                    acc += Integer.highestOneBit(378823407) ^ step;
                }
            } while (--rounds > 0);
            int folded = step - (step ^ 0x169462ef);
            mix = folded - (folded - 378823407 + (378823407 - state));
            out.add(Long.valueOf((long) (Integer.rotateLeft(378823407, 29) - mix ^ acc) << 32 ^ 378823407 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 14 buckets, adding a weight of 1 to 4 per character.
     * The total over all buckets therefore lies between the number of characters read and four
     * times that, and null or empty text gives 14 zeros.
     */
    public int[] histogramBuckets(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int entropy = 378823180;
        int mix = reverse ^ 0x1694620c;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int spread = mix ^ mix * acc;
            int base = state;
            // op is 0 to 3 after & 3: 0 replaces entropy, 1 and 2 subtract from it, and 3 leaves
            // it unchanged.
            int op = (acc + base) * 133 & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            Integer.bitCount(acc);
                        } else {
                            Integer.highestOneBit(ch);
                        }
                    } else {
                        entropy -= (entropy + entropy) * 345;
                    }
                } else {
                    entropy -= spread * acc ^ (acc ^ base);
                }
            } else {
                entropy = (entropy >> (entropy & 0x1f)) + acc * acc ^ entropy;
            }
            int shaped = (acc | entropy) ^ entropy & 0x2a2;
            int rotated = Integer.rotateLeft(entropy, shaped & 0x1f);
            int current = state;
            mix = rotated - (shaped - current);
            acc = shaped + (current * shaped - (shaped >> (entropy & 0x1f)));
            // Clearing the sign bit before % 14 keeps the index in 0..13 even for negative mixes;
            // a mixed value of -1 becomes 2147483647, and 2147483647 % 14 = 1.
            buckets[((Integer.rotateLeft(entropy, 24) ^ acc ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to the first 32 values into at most four lists keyed 0 to 3, reading the capped
     * values from last to first. The lists hold value ^ mix, not the original values. The TreeMap
     * returns keys in ascending order, and a key that receives nothing is absent rather than
     * mapped to an empty list.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823607;
        int mix = reverseBytes ^ 0x169463b7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i reads the capped slice backwards, so for six values the first one
            // processed is values[5].
            int value = values[count - 1 - i];
            int step = Integer.rotateRight(mix, 0)
                    - (entropy - ((acc | entropy) ^ acc & 0x18b ^ (acc ^ entropy)) ^ Integer.highestOneBit(state));
            mix = ((acc ^ mix ^ mix) + step) * 791;
            acc = (mix + mix) * 519 - ((mix | step) ^ mix & 0x8a);
            entropy = step + ((state | acc) ^ acc & 0x30d);
            int rounds = 3;
            do {
                // Three passes; >> binds tighter than ^, and the value's low five bits set the
                // signed right shift of mix on each pass.
                mix += state * mix ^ mix >> (value & 0x1f);
                entropy -= acc << (acc & 0x1f);
            } while (--rounds > 0);
            // As in histogramBuckets, masking the sign bit before % 4 keeps the key in 0..3.
            int index = ((Integer.rotateLeft(entropy, 22) ^ acc ^ mix) & 0x7fffffff) % 4;
            // computeIfAbsent creates the list the first time a key appears; later values with
            // that key are appended in processing order.
            groups.computeIfAbsent(index, k -> new ArrayList<>()).add(value ^ mix);
        }
        return groups;
    }

    /**
     * Maps one int plus state to a mixed int in fixed work: four rounds update entropy and spread,
     * then folded and three XOR steps on mix shape the output.
     */
    public int mixValue(int raw) {
        int acc = state ^ raw;
        int mix = (Integer.reverse(acc) ^ 0x169462f2) - Integer.rotateLeft(acc, raw & 0x1f);
        // Integer arithmetic wraps, so this is raw plus the difference of the two constants, taken
        // modulo 2^32.
        int entropy = 378823410 - (1136470230 - raw);
        int spread = acc - (state + acc) * 749;
        int rounds = 4;
        // Runs four times with next 3, 2, 1, 0; next enters spread each round, so the round index
        // matters.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            entropy ^= state ^ mix ^ entropy + entropy;
            spread -= ((mix | spread) ^ mix & 0x265) - (spread ^ next);
            rounds = next;
        }
        int folded = (Integer.highestOneBit(entropy) ^ entropy) - (mix >> (spread & 0x1f));
        int result = entropy + (raw * mix ^ folded - mix);
        // folded does not change inside this loop, so three XORs with folded + folded equal a
        // single XOR with it.
        for (int i = 0; i < 3; i++) {
            mix ^= folded + folded;
        }
        return Integer.rotateLeft(result, 18) - mix ^ folded;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces that join back to that
     * prefix, like splitChunks. Here ch is only appended and never mixed, so cut positions depend
     * only on state and position: two 10-character strings are cut at the same places.
     */
    public String[] splitTokens(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378824007;
        int mix = reverseBytes ^ 0x16946547;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            for (int j = 0; j < 2; j++) {
                acc ^= entropy * mix + ((entropy | mix) ^ entropy & 0x15);
            }
            entropy = mix & 0x79 ^ (acc | mix);
            acc = Integer.rotateRight(mix, state & 0x1f) - (Integer.highestOneBit(entropy) ^ entropy);
            current.append(ch);
            // The cut test keeps only bit 2 of the mixed value; when that bit is clear the chunk
            // ends after this character.
            if (((Integer.rotateLeft(entropy, 8) + mix ^ acc) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running totals of one packed long per value for up to 32 ints: out[i] is the sum of
     * the first i + 1 packed longs, and long overflow wraps. A null array gives an empty array.
     */
    public long[] prefixSums(int[] values) {
        int acc = state;
        int entropy = Integer.reverse(acc) ^ 0x16946208;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long total = 0;
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            int rounds = 3;
            // op depends only on the value, so equal values always choose the same branch: 0 adds
            // entropy into acc, 1 uses a value built from state alone, and 2 or 3 use the wider
            // fold.
            int op = (378823176 + value) * 757 & 3;
            int shaped;
            if (op != 0) {
                shaped = op != 1 ? (acc | 0x16946208) ^ acc & 0x20d ^ ((state | entropy) ^ entropy & 0x371)
                        : Integer.reverseBytes(state) ^ 0x16946208;
            } else {
                acc += entropy;
                shaped = entropy + value;
            }
            int spread = acc ^ shaped;
            int woven = spread ^ value + spread;
            // Three passes with next 2, 1, 0; each pass rotates woven by next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                entropy = entropy - (0x16946208 ^ entropy)
                        - (Integer.rotateLeft(woven, next & 0x1f) - (Integer.reverse(next) ^ 0x16946208));
                rounds = next;
            }
            entropy -= 378823176 - entropy;
            acc = woven - (Integer.lowestOneBit(378823176) ^ woven);
            // The low 32 bits of each packed long are the fixed constant, so carries from summing
            // those low halves reach the high half of the total.
            total += (long) (Integer.rotateLeft(378823176, 11) ^ acc ^ entropy) << 32 ^ 378823176 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row left to right and skipping null rows. acc
     * keeps its starting value from state throughout and enters the result only as that value.
     */
    public long hashMatrixLong(int[][] matrix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823918;
        int mix = reverseBytes ^ 0x169464ee;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    Integer.rotateLeft(mix, state & 0x1f);
                    // Four passes rebuild mix from acc, entropy and the previous mix; entropy's
                    // low five bits set the left shift.
                    for (int j = 0; j < 4; j++) {
                        mix = (Integer.reverseBytes(acc) ^ entropy) - (mix << (entropy & 0x1f));
                    }
                    entropy ^= entropy * mix + (mix + entropy);
                    int folded = Integer.reverseBytes(entropy) ^ entropy;
                    // A cell enters only here, so it reaches entropy through mix on the next cell,
                    // and the last cell reaches the result directly through mix.
                    mix = folded - (cell + folded) * 113;
                }
            }
        }
        return (long) (Integer.rotateLeft(entropy, 14) - mix ^ acc) << 32 ^ entropy & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first. salt is XORed into the starting acc, so
     * different salts can give different results for the same text, and null text hashes like an
     * empty string, leaving a value from salt and state alone.
     */
    public int hashStringWithSeed(String text, int salt) {
        int acc = salt ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823383;
        int mix = reverseBytes ^ 0x169462d7;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            entropy += Integer.highestOneBit(entropy) ^ acc;
            int base = state;
            mix += acc - base;
            // Signed test on entropy ^ ch: 9 or more rebuilds entropy from the character, while
            // smaller values, including all negatives, fold the character into acc.
            if ((entropy ^ ch) >= 9) {
                int shaped = entropy ^ ((acc + ch) * 619 ^ ((mix | ch) ^ mix & 0x34a));
                entropy = shaped - (((mix | base) ^ mix & 0x2fa) - base * shaped);
            } else {
                acc += mix - ch - (Integer.reverse(entropy) ^ entropy);
            }
            // acc * mix & 3 is 0 to 3; each arrow case runs alone with no fall-through, and
            // default covers 3.
            switch (acc * mix & 3) {
                case 0 -> mix <<= entropy & 0x1f;
                case 1 -> entropy -= Integer.rotateRight(entropy, entropy & 0x1f);
                case 2 -> acc -= mix - state;
                default -> mix += ch * acc;
            }
            acc ^= (mix | entropy) ^ mix & 0x11a;
        }
        return Integer.rotateLeft(entropy, 24) - mix ^ acc;
    }

    /**
     * Scales up to 32 doubles with a multiplier of 1 to 128 and a divisor of |mix| + 1. The
     * value's low 32 bits supply only turns, a shift count for entropy and a rotation of mix.
     */
    public double[] warpDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823640;
        int mix = reverseBytes ^ 0x169463d8;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            entropy ^= acc * entropy ^ Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 3;
            // Three rounds with next 2, 1, 0. entropy does not change inside, so the last round
            // leaves mix equal to entropy - 0, that is entropy itself.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int spread = Integer.highestOneBit(mix) ^ mix;
                acc += mix - state ^ spread;
                mix = entropy - next;
                rounds = next;
            }
            int turns = bits & 0x1f;
            acc -= entropy >> turns ^ (Integer.reverseBytes(acc) ^ acc);
            // op is 0 to 3: 0 folds mix into acc, 1 adds to mix, 2 replaces acc, and 3 replaces
            // entropy with twice acc.
            int op = (Integer.bitCount(mix) ^ mix) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            acc += acc + mix;
                        } else {
                            entropy = acc + acc;
                        }
                    } else {
                        acc = mix - acc;
                    }
                } else {
                    mix += state + acc - (entropy >> (acc & 0x1f));
                }
            } else {
                acc = ((acc | mix) ^ mix & 0x84) - (mix ^ mix);
            }
            int shaped = mix - (Integer.rotateLeft(mix, turns) + (state ^ acc));
            mix = shaped + (shaped + acc) * 709;
            out[i] = values[i] * (((Integer.rotateLeft(entropy, 12) - mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte for each of up to 32 input bytes, each the low 8 bits of a mixed int; salt
     * and state set the starting acc, and null gives an empty array. Bytes are sign-extended when
     * widened, so 0x80 mixes as -128.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int acc = salt ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823831;
        int mix = reverseBytes ^ 0x16946497;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = bytes[i];
            acc -= mix + mix;
            // mix - mix is zero, so shaped is the negation of the fold of entropy and the byte.
            int shaped = mix - mix - ((entropy | value) ^ entropy & 0x152);
            // The low two bits of a fold of shaped and the byte choose one of four updates; arrow
            // cases do not fall through.
            switch (((shaped | value) ^ shaped & 0x14d) & 3) {
                case 0 -> entropy -= acc - state ^ acc - value;
                case 1 -> entropy = (Integer.bitCount(state) ^ entropy) - (shaped ^ entropy);
                case 2 -> acc = (acc & 0x15f ^ (acc | value)) + ((state | entropy) ^ entropy & 0x303);
                default -> entropy += (acc | value) ^ acc & 0x322 ^ entropy - state;
            }
            mix = Integer.rotateLeft(acc, state & 0x1f) ^ entropy >>> (state & 0x1f);
            // The narrowing cast keeps bits 0 to 7, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(entropy, 8) + mix ^ acc);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from the last capped column to the first and
     * skipping null rows. For each cell, mix * mix chooses an update, then acc goes through three
     * squaring or folding passes before the next cell.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int entropy = 378823130;
        int mix = reverse ^ 0x169461da;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][cols - 1 - c];
                    int base = state;
                    int shaped = acc - (entropy ^ base);
                    switch (mix * mix & 3) {
                        case 0 -> mix = (entropy ^ shaped) + Integer.rotateLeft(entropy, base & 0x1f);
                        case 1 -> mix = entropy + base;
                        default -> shaped ^= shaped - mix;
                    }
                    entropy += shaped >> (mix & 0x1f);
                    acc = (shaped + shaped) * 237 ^ shaped - mix;
                    mix += (cell + mix) * 123;
                    for (int j = 0; j < 3; j++) {
                        // The signed test uses the current acc, so each pass can take a different
                        // arm; the squaring arm wraps in int arithmetic.
                        acc += (acc ^ mix) >= acc ? acc * acc : (acc | acc) ^ acc & 0x1fb ^ mix * acc;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(entropy, 19) ^ acc ^ mix) << 32 ^ entropy & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1) with k from 0 to 127. The element's bits
     * are not mixed in, so the factors depend only on state and position. mix is not reassigned in
     * the loop, so the divisor is the same for every element.
     */
    public double[] rescaleDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823274;
        int mix = reverseBytes ^ 0x1694626a;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            Double.doubleToLongBits(values[i]);
            acc ^= mix - entropy;
            int doubled = acc + acc;
            int sum = entropy + doubled;
            entropy = sum + (acc ^ sum) ^ doubled;
            // Four passes; each new entropy feeds into acc, so the order of the two updates
            // matters.
            for (int j = 0; j < 4; j++) {
                entropy ^= Integer.bitCount(entropy) ^ acc;
                acc += state + entropy;
            }
            out[i] = values[i] * (((Integer.rotateLeft(entropy, 24) + mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with state in fixed work. left's low five bits set a rotation and a signed
     * shift, and left also multiplies into entropy, so swapping the arguments changes the result.
     */
    public int mixPair(int left, int right) {
        int acc = right ^ left ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823620;
        int bias = acc ^ (reverseBytes ^ 0x169463c4) + 378823620;
        int turns = left & 0x1f;
        int scalar = Integer.rotateRight(378823620, turns);
        // With int wraparound this holds when state is non-negative and the sum does not overflow,
        // or when state is negative and the sum wraps upward; otherwise the else branch adjusts
        // scalar instead of bias.
        if (state + bias >= bias) {
            bias = bias + ((Integer.bitCount(bias) ^ scalar) - (Integer.reverseBytes(scalar) ^ 0x169463c4))
                    + (378823620 + scalar);
        } else {
            scalar ^= 378823620 - bias + Integer.rotateRight(378823620, scalar & 0x1f);
        }
        // Four passes. scalar falls by 2 * bias each time, so entropy is rebuilt with a different
        // multiplier of left on each pass.
        for (int i = 0; i < 4; i++) {
            entropy = scalar * left - (entropy + left) * 547;
            scalar -= bias + bias;
        }
        // scalar - scalar is zero, so taint is the negated signed shift of entropy by turns.
        int taint = scalar - scalar - (entropy >> turns);
        return Integer.rotateLeft(entropy, 31) ^ taint ^ scalar
                - (((entropy | entropy) ^ entropy & 0x28f) - (left + taint) * 759);
    }

    /**
     * Counts up to 32 keys by trimmed key plus a hex suffix from five mixed bits, in first-seen
     * order, keyed the same way as countTokens.
     */
    public Map<String, Integer> countHexTokens(String[] keys) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823157;
        int mix = reverseBytes ^ 0x169461f5;
        int steps = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String key = keys[i];
            int code = key == null ? 0 : key.hashCode();
            int base = state;
            // A signed comparison of entropy + state with the key's hash decides whether mix and
            // entropy are stirred or acc takes in state and entropy.
            if (entropy + base >= code) {
                mix ^= mix * mix;
                entropy ^= ((entropy | mix) ^ entropy & 0x35a) - Integer.rotateLeft(entropy, entropy & 0x1f);
            } else {
                acc ^= base + entropy;
            }
            int seedMix = state * mix + (entropy ^ acc);
            int swirl = mix ^ Integer.reverseBytes(seedMix) ^ (acc ^ acc);
            int shaped = swirl - ((swirl >>> (seedMix & 0x1f)) + (seedMix - seedMix));
            entropy = (state | shaped) ^ shaped & 0x17a;
            mix = shaped & 0x5d ^ (shaped | acc);
            String token = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(entropy, 22) ^ acc ^ mix) & 0x1f);
            counts.merge(token, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Combines two ints with state in fixed work. Only the else branch uses left apart from the
     * XOR in acc, so swapping the arguments can change the result only when that branch runs.
     */
    public int combineInts(int left, int right) {
        int acc = right ^ left ^ state;
        int swing = Integer.reverse(acc) ^ 0x169461c2;
        // >> is an arithmetic shift, so a negative swing stays negative and lowers soft.
        int soft = 378823106 + (swing >> 2);
        int sum = swing + (soft + acc);
        int node;
        if ((acc ^ soft) >= soft) {
            node = sum - soft * acc;
            soft -= (soft | node) ^ soft & 3 ^ (Integer.bitCount(node) ^ acc);
        } else {
            node = sum ^ (left + acc) * 99 + (soft >> (soft & 0x1f));
        }
        int rounds = 3;
        // Three passes; acc's low five bits, refreshed each pass, set both the shift in the test
        // and the rotation.
        do {
            int turns = acc & 0x1f;
            if (soft >> turns >= soft) {
                acc = Integer.rotateLeft(acc, turns) - ((acc | soft) ^ soft & 0xed);
            } else {
                node ^= Integer.lowestOneBit(soft) ^ soft ^ ((state | acc) ^ acc & 0x66);
            }
        } while (--rounds > 0);
        return ((acc | soft) ^ acc & 0x1b6) - ((node | soft) ^ node & 0x1c6) ^ Integer.rotateLeft(soft, 30) + node;
    }

    /**
     * Hashes up to 32 longs from last to first, folding the two halves of each long into one int
     * with XOR. The result packs a mixed word above entropy's 32 bits.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823291;
        int mix = reverseBytes ^ 0x1694627b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long rawValue = values[count - 1 - i];
            int folded = (int) (rawValue ^ rawValue >>> 32);
            int turns = folded & 0x1f;
            Integer.rotateLeft(mix, turns);
            entropy = mix ^ acc;
            // op is 0 to 3, taken from a rotation of mix: arms 1 to 3 adjust acc or entropy, and 0
            // subtracts a step from mix.
            int op = Integer.rotateRight(mix, turns) & 3;
            int step;
            if (op != 0) {
                if (op == 1) {
                    acc -= entropy;
                } else if (op == 2) {
                    acc -= (folded + entropy) * 671 + (entropy ^ entropy);
                } else if (op == 3) {
                    entropy -= (mix | acc) ^ mix & 0x372;
                } else {
                    step = state ^ mix;
                    mix -= step;
                }
            } else {
                step = acc + mix + Integer.rotateRight(entropy, acc & 0x1f);
                mix -= step;
            }
            int shaped = acc + (mix - entropy - Integer.rotateRight(mix, entropy & 0x1f));
            mix += shaped - state ^ shaped * mix;
            // acc is replaced, not accumulated: it becomes entropy rotated by the low five bits of
            // shaped.
            acc = Integer.rotateLeft(entropy, shaped & 0x1f);
        }
        return (long) (Integer.rotateLeft(entropy, 8) - mix ^ acc) << 32 ^ entropy & 0xffffffffL;
    }

    /**
     * Counts up to 32 tags by trimmed tag plus a hex suffix from five mixed bits, in first-seen
     * order; a null tag gives hash 0 and an empty prefix.
     */
    public Map<String, Integer> countTagged(String[] tags) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378824078;
        int mix = reverseBytes ^ 0x1694658e;
        int steps = tags == null ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String tag = tags[i];
            int code = tag == null ? 0 : tag.hashCode();
            // Three passes: entropy loses an amount that depends on the hash, and acc gains mix
            // shifted left by state's low five bits.
            for (int j = 0; j < 3; j++) {
                entropy -= Integer.highestOneBit(entropy) ^ acc ^ entropy - code;
                acc += mix << (state & 0x1f);
            }
            int seedMix = acc + (acc ^ entropy ^ Integer.rotateLeft(mix, entropy & 0x1f));
            int turns = mix & 0x1f;
            entropy -= Integer.rotateLeft(seedMix, turns);
            acc = seedMix & 0xb ^ (seedMix | entropy);
            // The default arm covers case 1 and changes nothing.
            switch ((entropy ^ mix) & 3) {
                case 0 -> entropy = mix + state;
                case 2 -> acc ^= acc - code - (acc << turns);
                case 3 -> entropy = (state + entropy) * 883 ^ code + entropy ^ entropy;
                default -> {
                }
            }
            mix = (entropy | entropy) ^ entropy & 0xf3;
            String token = (tags[i] == null ? "" : tags[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(entropy, 28) - mix ^ acc) & 0x1f);
            counts.merge(token, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Finishes one int with state in fixed work: four rounds of conditional updates, four squaring
     * passes, then rotations by the low five bits of value and of acc.
     */
    public int finalizeHash(int value) {
        int acc = state ^ value;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823593;
        int mix = reverseBytes ^ 0x169463a9;
        int rounds = 4;
        do {
            int base = state;
            // mix shifted by state's low five bits is compared, signed, with entropy; one arm
            // moves mix, the other rewrites entropy, and neither touches acc.
            if (mix << (base & 0x1f) <= entropy) {
                mix += Integer.rotateLeft(acc, base & 0x1f) - (entropy ^ mix);
            } else {
                entropy += mix - entropy - (entropy + entropy);
            }
        } while (--rounds > 0);
        int shaped = mix - ((Integer.highestOneBit(state) ^ mix) - (entropy + entropy) * 483);
        int turns = acc & 0x1f;
        Integer.rotateLeft(entropy, turns);
        Integer.highestOneBit(entropy);
        Integer.rotateRight(shaped, entropy & 0x1f);
        // Each pass adds shaped squared, wrapping modulo 2^32. entropy is fixed here, so the
        // subtracted term is the same on every pass.
        for (int i = 0; i < 4; i++) {
            shaped += shaped * shaped - ((entropy | entropy) ^ entropy & 0x12);
        }
        int fused = shaped ^ ((shaped | shaped) ^ shaped & 0x17c) - Integer.rotateLeft(entropy, value & 0x1f);
        int twisted = fused ^ Integer.rotateLeft(fused, turns);
        // acc ^ acc cancels, so pivot equals entropy.
        int pivot = acc ^ acc ^ entropy;
        return twisted - (Integer.lowestOneBit(acc) ^ acc ^ (Integer.bitCount(pivot) ^ pivot))
                ^ (acc ^ Integer.rotateLeft(pivot, 22));
    }

    /**
     * Builds two positive longs from a, b and low bytes of mixed values, takes their greatest
     * common divisor, and returns it XORed with a mixed int that is sign-extended to long.
     */
    public long euclidHash(int a, int b) {
        int acc = a ^ b ^ state;
        int mix = Integer.reverseBytes(acc) ^ 0x16946284;
        int spike = mix - (378823300 * mix + acc - (Integer.reverse(state) ^ mix));
        Integer.rotateRight(acc, spike & 0x1f);
        int shaped = Integer.highestOneBit(state) ^ spike;
        int turns = acc & 0x1f;
        int node = shaped - (spike >>> turns);
        // node * a & 3 chooses one arrow case; case 2 sets acc to zero, because x ^ x is 0.
        switch (node * a & 3) {
            case 0 -> node = spike * acc;
            case 1 -> acc = (state + node) * 117 - (acc - a);
            case 2 -> acc ^= acc;
            default -> acc += (node >> (node & 0x1f)) - (node << turns);
        }
        // Math.abs on a long turns Integer.MIN_VALUE into 2147483648 rather than a negative
        // number. Adding 1 plus a byte keeps both x and y at least 1, so the first remainder is
        // never taken by zero.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (node & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace: x = 12, y = 18 becomes 18, 12, then 12, 6, then 6, 0, and the next pass
            // returns 6 XORed with the mixed term.
            long tmp = x;
            x = y;
            if (x == 0L) {
                return tmp ^ (acc ^ Integer.rotateLeft(node, 28) + spike);
            }
            y = tmp % x;
        }
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks that join back to that
     * prefix, returned as a list; null text gives an empty list.
     */
    public List<String> wordsOf(String text) {
        int acc = state;
        Integer.bitCount(acc);
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int base = state;
            int product = acc * base;
            int rotated = Integer.rotateLeft(product, base & 0x1f);
            int current = state;
            int swing = rotated + (product >>> (current & 0x1f));
            int blend = swing ^ (swing ^ product) + ((acc | acc) ^ acc & 0x12f) ^ (product ^ ch)
                    - ((product | acc) ^ product & 0x2c1);
            // acc is never reassigned here and stays equal to state, so op is the same for every
            // character. Each cut decision depends only on state and the current character, so the
            // same character always gets the same decision.
            int op = acc * acc & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            blend = product - ch;
                        } else {
                            blend += blend >> (ch & 0x1f);
                        }
                    } else {
                        product += acc - product - (blend << (current & 0x1f));
                    }
                } else {
                    int squared = blend * blend;
                    product = squared ^ squared;
                }
            } else {
                blend += ch;
            }
            int bores = (blend + acc) * 381;
            cur.append(ch);
            // A chunk ends after this character when bits 1 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(product, 1) ^ acc ^ bores) & 6) == 0) {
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
     * Hashes up to 16 by 16 cells, reading each row from the last capped column to the first and
     * skipping null rows. Each cell sets rotation distances through its low five bits and is also
     * multiplied in directly.
     */
    public long hashMatrixMix(int[][] matrix) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int entropy = 378823794;
        int mix = bitCount ^ 0x16946472;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][cols - 1 - c];
                    int step = acc ^ ((entropy | acc) ^ entropy & 0x2e5);
                    int turns = cell & 0x1f;
                    int woven = mix + (Integer.rotateLeft(step, turns) + Integer.rotateRight(step, turns));
                    int shift = entropy & 0x1f;
                    entropy = step << shift ^ Integer.rotateRight(step, shift);
                    // Two low bits of a fold of state and entropy choose one of three updates;
                    // values 2 and 3 share the default.
                    switch (((state | entropy) ^ entropy & 0x17c) & 3) {
                        case 0 -> step -= Integer.rotateLeft(step, turns);
                        case 1 -> step = woven * cell;
                        default -> entropy ^= entropy - step;
                    }
                    int base = state;
                    // Signed test: when step ^ state is 21 or less, which includes all negatives,
                    // woven changes; otherwise entropy takes in state + step.
                    if ((step ^ base) <= 21) {
                        woven ^= Integer.rotateRight(entropy, entropy & 0x1f);
                    } else {
                        entropy ^= base + step;
                    }
                    mix = woven - (Integer.highestOneBit(state) ^ woven ^ ((step | cell) ^ step & 4));
                    acc = step + ((cell + entropy) * 617 ^ (step + step) * 791);
                }
            }
        }
        return (long) (Integer.rotateLeft(entropy, 22) - mix ^ acc) << 32 ^ entropy & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64) and null gives an empty string. Each output character is 32 plus six mixed
     * bits, so it lies in printable ASCII from 32, the space, to 95, the underscore. It depends on
     * the input character and, through acc and mix, on all earlier ones.
     */
    public String scrambleString(String text) {
        int acc = state;
        int mix = Integer.reverseBytes(acc) ^ 0x16946414;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int step = acc - Integer.rotateRight(378823700, state & 0x1f);
            int shaped = step - (mix * 378823700 ^ step >>> (state & 0x1f))
                    - ((Integer.reverse(ch) ^ 0x16946414) - 361);
            // shaped - shaped cancels, so spike is the negated fixed rotation of the constant and
            // is the same for every character.
            int spike = shaped - shaped - Integer.rotateRight(378823700, 20);
            int fuse = spike ^ (shaped ^ spike) + (378823700 - spike);
            acc = shaped ^ 378823700 - fuse;
            mix = fuse - (361 + Integer.rotateLeft(acc, acc & 0x1f));
            sb.append((char) (((Integer.rotateLeft(378823700, 29) ^ acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 entries by trimmed entry plus a hex suffix from five mixed bits, in
     * first-seen order. Four passes per entry each choose an arm by a signed comparison with acc.
     */
    public Map<String, Integer> countSalted(String[] salted) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int entropy = 378823946;
        int mix = bitCount ^ 0x1694650a;
        int steps = salted == null ? 0 : Math.min(salted.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String entry = salted[i];
            int code = entry == null ? 0 : entry.hashCode();
            for (int j = 0; j < 4; j++) {
                if (((acc | entropy) ^ acc & 0x54) < acc) {
                    mix += (acc >>> (mix & 0x1f)) + (entropy - entropy);
                } else {
                    acc = (acc + entropy) * 715;
                }
            }
            // In wrapped int arithmetic this holds for zero and for negative acc unless doubling
            // wraps, and for positive acc only when doubling overflows; for example acc = -1 gives
            // -2 <= -1.
            if (acc + acc <= acc) {
                entropy = entropy - (Integer.reverseBytes(code) ^ mix) - acc;
            } else {
                mix = state + entropy;
            }
            acc ^= (acc << (entropy & 0x1f)) + ((entropy | entropy) ^ entropy & 0x384);
            entropy += Integer.rotateLeft(acc, acc & 0x1f);
            mix += entropy - code - (acc + entropy);
            String token = (salted[i] == null ? "" : salted[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(entropy, 30) - mix ^ acc) & 0x1f);
            counts.merge(token, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1) with k from 0 to 127. The element's bits do
     * not change acc, mix or entropy, so the factors depend only on state and position.
     */
    public double[] shiftDoubles(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int entropy = 378823268;
        int mix = bitCount ^ 0x16946264;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            acc -= mix + acc;
            int shaped = mix ^ (entropy ^ entropy) + ((entropy | entropy) ^ entropy & 0x3f);
            Integer.rotateRight(shaped, raw & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc ^= shaped ^ shaped;
            }
            int base = state;
            mix = shaped + (shaped ^ base);
            entropy -= (base + mix) * 153;
            out[i] = values[i] * (((Integer.rotateLeft(entropy, 17) ^ acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 keys by trimmed key plus a hex suffix from five mixed bits, in first-seen
     * order. The key's hash enters acc three times before the suffix is derived.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int entropy = 378824028;
        int mix = reverse ^ 0x1694655c;
        int steps = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String key = keys[i];
            int code = key == null ? 0 : key.hashCode();
            for (int j = 0; j < 3; j++) {
                acc += (mix | code) ^ mix & 0x48;
                mix ^= Integer.rotateLeft(entropy, state & 0x1f);
            }
            mix = (mix & 0x277 ^ (mix | entropy)) + ((acc | entropy) ^ acc & 0x120);
            entropy ^= entropy + entropy + (entropy + mix);
            acc -= (acc | entropy) ^ acc & 0xcf;
            String token = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(entropy, 28) - mix ^ acc) & 0x1f);
            counts.merge(token, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after any character where bit 0 of
     * the mixed value is clear. Joining the returned chunks gives that prefix reversed; for "abc"
     * with no cuts the result is ["cba"].
     */
    public List<String> reverseChunks(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823773;
        int mix = reverseBytes ^ 0x1694645d;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            mix += (entropy | ch) ^ entropy & 0x17b;
            int shifted = acc + (mix - state);
            int folds = entropy + (Integer.lowestOneBit(mix) ^ shifted) + (mix - ch);
            // XOR with its own bit reversal makes entropy symmetric: bit k and bit 31 - k end up
            // equal.
            entropy = folds ^ Integer.reverse(folds);
            acc = shifted - (Integer.rotateLeft(mix, mix & 0x1f) - (entropy ^ entropy));
            cur.append(ch);
            if (((Integer.rotateLeft(entropy, 28) ^ acc ^ mix) & 1) == 0) {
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
     * Walks the first 64 characters backwards, like reverseChunks, and returns non-empty chunks of
     * the reversed prefix; the cut test keeps bits 0 and 2.
     */
    public List<String> splitFlags(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int entropy = 378823461;
        int mix = reverse ^ 0x16946325;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            acc -= Integer.rotateRight(entropy, mix & 0x1f);
            int fuse = (state | acc) ^ acc & 0xda;
            int shaped = mix - (Integer.reverse(acc) ^ acc);
            // + binds tighter than &, so (acc + ch) & 3 chooses the arrow case.
            switch (acc + ch & 3) {
                case 0 -> shaped ^= (acc + shaped) * 339 + (fuse - acc);
                case 1 -> fuse ^= (shaped + fuse) * 311 ^ ((fuse | fuse) ^ fuse & 0x1ca);
                case 2 -> acc ^= (shaped + ch) * 83 + (fuse ^ acc);
                default -> shaped += acc >> (state & 0x1f);
            }
            mix = shaped ^ acc;
            entropy = fuse - (acc + mix - (Integer.highestOneBit(acc) ^ mix));
            int sum = entropy + mix;
            // Signed test on sum * 33 with wraparound: when it is at most acc, entropy is rebuilt
            // and acc is shifted right, keeping its sign, by entropy's low five bits; otherwise
            // mix takes in sum.
            if (sum * 33 <= acc) {
                entropy -= (state + acc) * 921;
                acc >>= entropy & 0x1f;
            } else {
                mix ^= sum;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(entropy, 2) + mix ^ acc) & 5) == 0) {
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
     * Copies every entry into a new insertion-ordered map, renaming each key to prefix + key + the
     * hex of a mixed int. A null map gives an empty map and a null prefix acts as empty. Keys and
     * values pass through String.valueOf, so null becomes "null". If two new keys coincide, the
     * later value replaces the earlier one and the key keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int reverse = Integer.reverse(state);
        int entropy = 378823804;
        int mix = reverse ^ 0x1694647c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        // Iteration follows the input map's own order, and the mix carries over from one entry to
        // the next, so the same key can get different suffixes in maps with different orders.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hcode = key.hashCode();
            int seedMix = Integer.bitCount(hcode) ^ mix;
            int base = state;
            // (entropy + state) * 21 & 3 chooses one arrow case that updates either mix or
            // entropy.
            switch ((entropy + base) * 21 & 3) {
                case 0 -> mix ^= (seedMix ^ base) - (mix - mix);
                case 1 -> entropy -= hcode * entropy - Integer.rotateRight(entropy, entropy & 0x1f);
                case 2 -> mix -= Integer.reverseBytes(seedMix) ^ seedMix;
                default -> mix ^= Integer.reverseBytes(mix) ^ seedMix;
            }
            mix -= Integer.reverseBytes(seedMix) ^ seedMix;
            entropy = entropy - seedMix - Integer.rotateLeft(entropy, state & 0x1f);
            int fold = seedMix - (entropy + mix);
            // state * fold is compared with 31 after wraparound; only an exact match takes the
            // else arm, which rescales mix instead of folding entropy.
            if (state * fold != 31) {
                fold -= Integer.rotateRight(entropy, fold & 0x1f) - (entropy + fold);
                entropy += (Integer.reverseBytes(entropy) ^ entropy) - (fold + mix);
            } else {
                mix = (mix + fold) * 119;
            }
            // toHexString prints the int as unsigned with no leading zeros, so the suffix is 1 to
            // 8 hex digits: -1 gives "ffffffff" and 10 gives "a".
            String newKey = pref + key + Integer.toHexString(Integer.rotateLeft(entropy, 24) ^ fold ^ mix);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from last to first. The low 32 bits of the result are the fixed
     * constant, only the high half carries the mix of acc and entropy, and null gives a value from
     * state alone.
     */
    public long foldLongsAlt(long[] values) {
        int acc = state;
        int entropy = Integer.reverse(acc) ^ 0x16946409;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < steps; i++) {
            long item = values[steps - 1 - i];
            int folded = (int) (item ^ item >>> 32);
            int biased = acc + 2145634122;
            // >> is arithmetic and binds tighter than ^, so the shifted biased acc is XORed with
            // state folded with the constant.
            int shaped = biased >> (folded & 0x1f) ^ (state ^ 0x16946409);
            acc = biased - (shaped * folded ^ ((shaped | 0x16946409) ^ shaped & 0x2f2));
            int woven = shaped + folded * acc;
            Integer.highestOneBit(woven);
            // Four passes, each adding a multiple of the current acc, so acc changes nonlinearly
            // and wraps modulo 2^32.
            for (int j = 0; j < 4; j++) {
                acc += (state ^ woven) + (378823689 + acc) * 651;
            }
            entropy = acc << (woven & 0x1f) ^ woven;
        }
        return (long) (Integer.rotateLeft(378823689, 9) - entropy ^ acc) << 32 ^ 378823689 & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles with a multiplier of 1 to 128 and a divisor of |mix| + 1. The low 32
     * bits of each value's encoding feed raw, which mixes into entropy and mix before the factor
     * is taken.
     */
    public double[] skewDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823677;
        int mix = reverseBytes ^ 0x169463fd;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int shaped = mix ^ (entropy + entropy) * 987;
            // Only when state + shaped equals raw exactly is shaped rebuilt; otherwise entropy
            // takes in raw.
            if (state + shaped == raw) {
                int fuse = shaped ^ (Integer.bitCount(shaped) ^ shaped ^ ((entropy | raw) ^ entropy & 0x99));
                shaped = fuse - (Integer.reverse(acc) ^ fuse);
            } else {
                entropy ^= shaped - raw - entropy * raw;
            }
            int scaled = (state + shaped) * 551;
            mix = shaped ^ (Integer.lowestOneBit(raw) ^ entropy ^ scaled);
            entropy -= (state | entropy) ^ entropy & 0xc5 ^ ((entropy | mix) ^ entropy & 0x10);
            out[i] = values[i] * (((Integer.rotateLeft(entropy, 2) - mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to the first 32 values to mixed ints and returns those mixed ints sorted, not the
     * inputs; null gives an empty array. A selection sort finds, on each pass, the smallest
     * remaining value, or the largest when descending, and swaps it into place.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int entropy = 378823360;
        int mix = reverseBytes ^ 0x169462c0;
        int[] out;
        int n = values == null ? 0 : Math.min(values.length, 32);
        out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int base = state;
            mix = entropy - acc ^ entropy - value ^ mix * base + (mix + mix) * 83;
            int swing = entropy ^ entropy ^ mix >> (base & 0x1f) ^ entropy;
            for (int j = 0; j < 4; j++) {
                mix ^= (Integer.reverseBytes(value) ^ swing) - (Integer.reverseBytes(state) ^ mix);
            }
            acc = mix + swing;
            entropy = swing ^ (mix + mix) * 525;
            // A rotation leaves mix unchanged when the distance is 0 or when mix's bit pattern
            // repeats under it, as for 0 or -1; in that case entropy and mix are updated.
            if (Integer.rotateLeft(mix, acc & 0x1f) == mix) {
                entropy += (entropy ^ acc) + (Integer.bitCount(value) ^ mix);
                mix -= (acc + acc) * 711 + entropy * acc;
            } else {
                // Clears the highest set bit of entropy; for 0b1011 this gives 0b0011.
                acc = Integer.highestOneBit(entropy) ^ entropy;
            }
            out[i] = Integer.rotateLeft(entropy, 6) ^ acc ^ mix;
        }
        // Trace for ascending [3, 1, 2]: pass 0 picks index 1 and swaps to [1, 3, 2], then pass 1
        // picks index 2 and swaps to [1, 2, 3]. The strict comparison keeps the earliest of equal
        // values as the pick, and when min stays i the swap leaves the array unchanged.
        for (int i = 0; i < n - 1; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? out[j] > out[min] : out[j] < out[min];
                if (swap) {
                    min = j;
                }
            }
            int t = out[i];
            out[i] = out[min];
            out[min] = t;
        }
        return out;
    }

    /**
     * Returns count longs with count clamped to 0..64, building them from index n - 1 down to 0;
     * acc starts from state XOR the unclamped count. Each long packs a mixed word in the high half
     * and entropy's 32 bits in the low half.
     */
    public List<Long> longTrail(int count) {
        int acc = state ^ count;
        int reverse = Integer.reverse(acc);
        int entropy = 378823225;
        int mix = reverse ^ 0x16946239;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int index = n - 1 - i;
            int step = entropy + (Integer.highestOneBit(index) ^ acc);
            int base = state;
            // + binds tighter than &, so (step + state) & 3 chooses the arrow case.
            switch (step + base & 3) {
                case 0 -> step ^= (mix | index) ^ mix & 0x2e ^ Integer.rotateLeft(step, index & 0x1f);
                case 1 -> step = mix - index;
                case 2 -> acc ^= Integer.lowestOneBit(base) ^ mix;
                default -> acc = (acc ^ Integer.bitCount(index)) - state * step;
            }
            // >> binds tighter than ^, so mix is shifted by the index's low five bits before the
            // XOR.
            int shaped = step ^ mix >> (index & 0x1f);
            mix = Integer.rotateRight(acc, mix & 0x1f) - shaped * acc;
            entropy = (shaped | acc) ^ acc & 0x230;
            long chunk = (long) (Integer.rotateLeft(entropy, 17) ^ acc ^ mix) << 32 ^ entropy & 0xffffffffL;
            out.add(chunk);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 14 buckets with weights 1 to 4, like histogramBuckets;
     * null or empty text gives 14 zeros.
     */
    public int[] bucketCounts(String text) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int entropy = 378823265;
        int mix = bitCount ^ 0x16946261;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // acc -= acc + ch leaves acc equal to -ch, so acc carries no history; only entropy and
            // mix carry earlier characters forward.
            acc -= acc + ch;
            entropy += entropy >> (ch & 0x1f) ^ (entropy ^ ch);
            for (int j = 0; j < 2; j++) {
                mix = (entropy ^ ch) + (Integer.rotateRight(acc, acc & 0x1f) + (entropy ^ acc));
            }
            mix += state + acc ^ Integer.rotateLeft(mix, entropy & 0x1f);
            // Masking the sign bit keeps the index in 0..13 before the remainder.
            int index = ((Integer.rotateLeft(entropy, 1) - mix ^ acc) & 0x7fffffff) % 14;
            buckets[index] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and returns non-empty chunks that join to
     * that prefix reversed. A chunk ends when bit 2 of the mixed value is clear.
     */
    public String[] splitByMarks(String text) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int entropy = 378823699;
        int mix = bitCount ^ 0x16946413;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - i - 1);
            int doubled = acc + acc;
            int shaped = (mix ^ doubled) - ((state + acc) * 101 ^ entropy - ch);
            int rounds = 3;
            do {
                // Three passes; the test compares a fold of shaped with the current rounds, 3,
                // then 2, then 1.
                if (((shaped | shaped) ^ shaped & 0xa) > rounds) {
                    shaped ^= Integer.reverseBytes(acc) ^ shaped;
                } else {
                    entropy -= acc * entropy;
                }
            } while (--rounds > 0);
            for (int j = 0; j < 2; j++) {
                // shaped - shaped is 0, so this arm runs only when acc is negative.
                if (shaped - shaped > acc) {
                    shaped += doubled * 247;
                } else {
                    shaped = (Integer.reverse(shaped) ^ acc) + (shaped >> (shaped & 0x1f));
                }
            }
            mix = shaped + (entropy * ch + (entropy ^ entropy));
            int base = state;
            entropy = entropy + (acc * base ^ ((entropy | base) ^ entropy & 0xaf))
                    - (acc - base + ((acc | mix) ^ acc & 0x91));
            cur.append(ch);
            if (((Integer.rotateLeft(entropy, 9) + mix ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes n through mixValue on a new KeyedHasher and mixes the returned seed with state in
     * fixed work. The result depends on n only through that seed.
     */
    public int mixWithHelper(int n) {
        KeyedHasher delegate = new KeyedHasher();
        int seed = delegate.mixValue(n);
        int acc = state ^ seed;
        int bitCount = Integer.bitCount(acc);
        int entropy = 378823094;
        int mix = bitCount ^ 0x169461b6;
        int shaped = (acc ^ seed ^ Integer.rotateLeft(acc, state & 0x1f)) + bitCount;
        int fold = shaped + ((shaped | 0x169461b6) ^ shaped & 0x3b3 ^ (mix ^ mix));
        int rounds = 2;
        int base;
        do {
            // seed's low five bits set a signed right shift of the constant; each of the two
            // passes folds that shifted constant into fold.
            int shifted = 378823094 >> (seed & 0x1f);
            base = state;
            fold += shifted ^ ((mix | base) ^ mix & 0x30f);
            mix -= (mix + rounds) * 551;
        } while (--rounds > 0);
        int prev = mix + (base + mix) * 425;
        // fold and prev do not change here, so the three passes subtract the same amount and
        // entropy drops by three times it, modulo 2^32.
        for (int i = 0; i < 3; i++) {
            entropy -= fold + fold + (Integer.bitCount(prev) ^ prev);
        }
        return Integer.rotateLeft(entropy, 21) - prev ^ fold;
    }

    /**
     * Running totals like prefixSums: out[i] is the wrapped long sum of the first i + 1 packed
     * values, each with a mixed word in the high half and entropy in the low half.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int entropy = 378823969;
        int mix = reverse ^ 0x16946521;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long total = 0;
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            int base = state;
            int shaped = mix + acc * base;
            acc = (acc ^ ((acc | entropy) ^ acc & 0x1d6)) + (Integer.rotateRight(entropy, base & 0x1f) ^ (shaped ^ entropy));
            entropy += (entropy | acc) ^ entropy & 0x221;
            // Signed comparison of a fold of shaped and acc with the element: when the fold is
            // larger, shaped grows by itself shifted left by the value's low five bits; otherwise
            // acc takes in a fold.
            if (((shaped | acc) ^ shaped & 0x78) > value) {
                shaped = shaped + (shaped << (value & 0x1f)) + (entropy - acc);
            } else {
                acc -= (state | shaped) ^ shaped & 0x343 ^ entropy * entropy;
            }
            mix = shaped + ((Integer.reverseBytes(shaped) ^ shaped) + (acc - shaped));
            total += (long) (Integer.rotateLeft(entropy, 1) ^ acc ^ mix) << 32 ^ entropy & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps up to 32 values to mixed ints and sorts them as sortInts does. A value's bits enter acc
     * only when op is 1; for other op values the outputs depend only on state and position.
     */
    public int[] sortIntsFlagged(int[] values, boolean descending) {
        int acc = state;
        int entropy = Integer.bitCount(acc) ^ 0x1694625e;
        int[] out;
        int n = values == null ? 0 : Math.min(values.length, 32);
        out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int shaped = acc ^ (entropy + acc) * 993 - (acc + acc);
            int base = state;
            int shifted = 378823262 >>> (base & 0x1f);
            acc = shaped - ((378823262 >>> (shaped & 0x1f)) + ((0x1694625e | shaped) ^ 0x52));
            // op depends only on state, so the same branch runs for every element: 0 subtracts an
            // amount built from state, 1 mixes in the value, and 2 or 3 leave acc as computed
            // above.
            int op = (378823262 + base) * 551 & 3;
            if (op != 0) {
                if (op == 1) {
                    acc += ((shifted | value) ^ shifted & 0x354) + Integer.rotateRight(378823262, shifted & 0x1f);
                }
            } else {
                acc -= (shifted + 378823262) * 67 + (shifted - base);
            }
            entropy = 378823262 + acc;
            // With entropy = C + acc, each output is rotateLeft(C, 21) ^ acc ^ (C + acc), where C
            // is the constant.
            out[i] = Integer.rotateLeft(378823262, 21) ^ acc ^ entropy;
        }
        // Same selection sort as in sortInts; when descending, the strict > keeps the first of
        // equal maxima as the pick.
        for (int i = 0; i < n - 1; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? out[j] > out[min] : out[j] < out[min];
                if (swap) {
                    min = j;
                }
            }
            int t = out[i];
            out[i] = out[min];
            out[min] = t;
        }
        return out;
    }

}
