/*
 * Deterministic integer mixers that turn strings, ints, longs, doubles, bytes and int matrices
 * into hashes, transformed arrays, string pieces, bucket counts, grouped maps and sorted arrays.
 * Each method starts from the public seed plus its own literal constants and runs wrapping int
 * arithmetic: xor, add, multiply, shift and rotate. Methods that take a collection walk it in a
 * fixed order, forward or last-to-first, and thread local state, acc and key values from one
 * element to the next, so an element's result depends on everything visited before it. Inputs are
 * capped first: strings at 64 chars, arrays at 32 items, matrices at 16 by 16 and generated counts
 * at 64. Null strings, arrays, maps and matrices act as empty. No field is written after
 * construction, so seed is the only state shared between calls.
 */
package app.hash53;

import app.hash52.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every public method reads seed but keeps all of its working values local, so calls do not affect
 * each other unless seed is reassigned between them.
 */
public final class Mixer3 {
    /**
     * Public and non-final, and read again at the start of each call, so assigning it from outside
     * changes every later result of this instance.
     */
    public int seed = 216889;
    public final long baseKey;

    /**
     * Only baseKey is assigned here, and seed keeps its initializer value, so two fresh instances
     * give identical outputs until seed is changed.
     */
    public Mixer3() {
        baseKey = 668809752L;
    }

    /**
     * Hashes a pair of ints into one int. The arguments are not symmetric: second enters only in
     * the opening xor, while first also feeds the rotation distance, offset and highestOneBit
     * term, so mixInts(a, b) and mixInts(b, a) can differ.
     */
    public int mixInts(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x27dd3b15;
        int hash = bits ^ Integer.rotateLeft(bits, bits & 0x1f);
        int rounds = 1;
        // The post-decrement test compares 1 and then 0, so this body runs exactly once.
        while (rounds-- > 0) {
            mixed += (mixed >>> 21) - 1977921465;
            // Java applies * and - before ^, so the right side is (668810005 * hash) xored with
            // (mixed - mixed), and the result is added to hash.
            hash += 668810005 * hash ^ mixed - mixed;
        }
        int folded = mixed ^ (mixed - this.seed ^ Integer.rotateLeft(668810005, first & 0x1f));
        int offset = 668810005 + first;
        // & binds tighter than ^, so this reads as hash + ((hash | hash) ^ (hash & 0x26b) ^
        // offset).
        int blended = hash + ((hash | hash) ^ hash & 0x26b ^ offset);
        int result;
        // This is a signed comparison. offset wraps when first is large: first = Integer.MAX_VALUE
        // makes offset negative, so the first arm then runs only if folded is lower still.
        if (offset > folded) {
            folded -= Integer.rotateRight(folded, 21);
            result = (this.seed + 668810005) * 85 - (blended << (folded & 0x1f));
        } else {
            result = blended - ((this.seed ^ folded) - Integer.rotateRight(blended, blended & 0x1f));
        }
        // highestOneBit(first) is 0 for first = 0 and Integer.MIN_VALUE for any negative first, so
        // the sign of first can set the top bit of the result.
        return Integer.highestOneBit(first) ^ folded ^ ((0x27dd3b15 | result) ^ 0x210) ^ folded
                ^ Integer.rotateLeft(668810005, 28) ^ result;
    }

    /**
     * Encodes up to the first 64 chars into the same number of printable chars. state, key and acc
     * carry over from one char to the next, so each output char depends on the whole prefix before
     * it. A null input yields the empty string.
     */
    public String mixString(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668809991;
        int key = swapped ^ 0x27dd3b07;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // + binds before ^, so this is acc ^ ((acc << (acc & 0x1f)) + (key + key)).
            int step = acc ^ (acc << (acc & 0x1f)) + (key + key);
            // step + ch is summed first and then xored with the rotated key, so the current
            // character enters key here.
            key ^= Integer.rotateRight(key, key & 0x1f) ^ step + ch;
            // Three rounds feed key into state and state back into key, so each round sees the key
            // left by the round before.
            for (int round = 0; round < 3; round++) {
                state ^= key ^ key ^ Integer.rotateRight(key, ch & 0x1f);
                key += state * key + (Integer.bitCount(state) ^ step);
            }
            int mix = state + (state - step + (state ^ ch));
            // The comparison uses the wrapped 32-bit product, so overflow never throws. Either arm
            // leaves a new acc for the next character.
            if (key * this.seed != step) {
                Integer.rotateRight(key, this.seed & 0x1f);
                acc = Integer.rotateLeft(key, this.seed & 0x1f) ^ step;
            } else {
                acc = step + ((mix ^ key) - ((mix | step) ^ step & 0x2ce));
            }
            state = Integer.rotateLeft(key, ch & 0x1f) + (acc + key);
            // Masking to 6 bits gives 0..63, and adding 32 maps that to ASCII space (32) through
            // underscore (95). For example, a masked 1 becomes '!'.
            out.append((char) (((Integer.rotateLeft(acc, 30) + key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor taken from the running mix and returns a new
     * array of that length. A null array gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668810638;
        int key = reversed ^ 0x27dd3d8e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0
            // (0x3FF0000000000000) those bits are 0, so many round values feed in as bits = 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc -= state >>> (bits & 0x1f);
            int mix = key - ((acc << (this.seed & 0x1f)) + (key ^ bits));
            // Masking with 3 gives 0..3 even when the product is negative, so exactly one of the
            // four arms below runs.
            int branch = (acc + this.seed) * 339 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = Integer.rotateRight(acc, state & 0x1f) - mix * this.seed;
                    } else {
                        mix ^= mix >> (mix & 0x1f);
                    }
                } else {
                    mix = (state << (this.seed & 0x1f)) - (Integer.bitCount(this.seed) ^ state);
                }
            } else {
                acc ^= acc - state - ((bits | mix) ^ mix & 0x27b);
            }
            key = mix - (state << (mix & 0x1f));
            // The multiplier is 1.0..128.0 and the divisor is at least 1.0, so there is no
            // division by zero. Casting key to double before Math.abs turns Integer.MIN_VALUE into
            // 2147483648.0. NaN stays NaN, zero stays zero, and an infinity keeps the sign of the
            // input.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 28) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int through two data-dependent rounds and a four-way branch chosen from bits of
     * acc. value enters at the start, as the selector's shift distance, in one arm, and again in
     * the final expression.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x27dd3c6b;
        int acc = 668810347 + (reversed ^ reversed);
        int key = reversed ^ this.seed;
        int rounds = 2;
        // With rounds = 2 and a post-decrement test, the body runs twice and sees rounds as 1 and
        // then 0.
        while (rounds-- > 0) {
            // & binds before ^ and |, so the test is ((acc | rounds) ^ (acc & 0x183)) <= rounds,
            // compared as signed ints.
            if (((acc | rounds) ^ acc & 0x183) <= rounds) {
                acc ^= (acc ^ mixed) - Integer.rotateLeft(key, mixed & 0x1f);
            } else {
                mixed += acc - acc - ((key | mixed) ^ key & 0x2d2);
            }
        }
        // >>> binds tighter than &, so two bits of acc starting at position value & 0x1f pick the
        // arm. For example, value = 33 shifts by 1.
        int branch = acc >>> (value & 0x1f) & 3;
        if (branch != 0) {
            if (branch == 1) {
                mixed = Integer.rotateRight(mixed, this.seed & 0x1f) ^ (acc + acc) * 147;
            } else if (branch == 2) {
                acc += (acc + value) * 131;
            } else if (branch != 3) {
                key -= (this.seed | mixed) ^ mixed & 0x255;
            } else {
                acc -= mixed * key - (mixed + mixed) * 151;
            }
        } else {
            acc -= (mixed ^ value) - (mixed + mixed);
        }
        int folded = key ^ this.seed ^ Integer.rotateLeft(acc, this.seed & 0x1f);
        // Following Java precedence, the multiplications run first, then the subtraction between
        // the two parenthesised groups, then the xors with the rotation and with folded.
        return ((value + mixed) * 461 ^ acc * this.seed ^ mixed)
                - (Integer.rotateRight(folded, this.seed & 0x1f) - (this.seed + acc))
                ^ Integer.rotateLeft(acc, 22) ^ folded;
    }

    /**
     * Same shape as mixDoubles, scaling the first 32 values by a 1..128 factor over |key| + 1.
     * Here each input's low 32 bits are folded into state before the next element.
     */
    public double[] scrambleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668810204;
        int key = bitCount ^ 0x27dd3bdc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mix = key - (state * state ^ key - this.seed);
            state -= acc ^ bits;
            int merged = bits | state;
            key = mix - (state & 0x17d ^ merged);
            // With a shift of 0, acc is compared unchanged. Any other shift zero-fills, so the
            // left side is non-negative and a negative state always passes.
            if (acc >>> (key & 0x1f) >= state) {
                key += (acc | acc) ^ acc & 0x10 ^ Integer.rotateRight(key, state & 0x1f);
            } else {
                acc ^= state - state;
            }
            // The multiply by 665 wraps silently. The masked term (state & 0x87) is computed
            // before the xors.
            acc = acc - (this.seed + acc) * 665 ^ (merged ^ state & 0x87);
            out[index] = values[index] * (((Integer.rotateLeft(acc, 9) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + a hex tag,
     * with the value passed through String.valueOf. The tag comes from state and acc carried
     * across entries, so the same key can get a different tag depending on its position in
     * source's iteration order.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map instead of throwing. A null prefix is treated as
        // empty just below.
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 668810499;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", and its hashCode then feeds
            // the mix like any other key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int base = (state | acc) ^ state & 0x2c1;
            int mix = base ^ (this.seed ^ state ^ base + keyHash);
            int rotated = mix ^ (Integer.rotateRight(state, mix & 0x1f) ^ Integer.rotateRight(mix, keyHash & 0x1f));
            acc ^= (state + acc) * 391 - Integer.rotateRight(rotated, rotated & 0x1f);
            // + binds before &, so this is (acc + state) & 3, always 0..3.
            int branch = acc + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= acc * keyHash ^ rotated * keyHash;
                    } else {
                        rotated += Integer.rotateLeft(state, acc & 0x1f);
                    }
                } else {
                    acc -= (acc + this.seed) * 601 + (Integer.lowestOneBit(this.seed) ^ state);
                }
            } else {
                state += (rotated | keyHash) ^ rotated & 0x2b4 ^ state - keyHash;
            }
            for (int round = 0; round < 2; round++) {
                acc = (state | rotated) ^ state & 0x350;
            }
            state = (state & 0x2b2 ^ (this.seed | state)) + (keyHash + acc) * 571;
            // toHexString writes lowercase digits without leading zeros and shows a negative int
            // as 8 two's-complement digits. If two entries end with the same full key, the later
            // put replaces the value but keeps the first entry's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) - rotated ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one mixed int for each of the first 32 values and then orders those derived ints,
     * not the inputs, with an in-place selection sort. When descending is set, each pass selects
     * the largest remaining value; otherwise it selects the smallest.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668810315;
        int key = reversed ^ 0x27dd3c4b;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = source[index];
            // Parsed as acc - ((acc - state) ^ (lowestOneBit(state) ^ acc)). lowestOneBit is 0
            // only when state is 0.
            int mix = acc - (acc - state ^ (Integer.lowestOneBit(state) ^ acc));
            int rounds = 2;
            // A do-while with --rounds > 0 and rounds = 2 runs its body twice.
            do {
                if (key * state != key) {
                    key = (state ^ mix) + ((this.seed | mix) ^ mix & 0x393);
                } else {
                    key -= ((mix | state) ^ mix & 0x17b) - (state - mix);
                }
            } while (--rounds > 0);
            // The four mixes are fixed before the loop, so each round xors in one precomputed
            // value while key keeps changing. Of the four, only the third reads the input value,
            // as a shift distance.
            int[] mixes = {(key + key) * 519, Integer.rotateRight(mix, key & 0x1f), state >>> (value & 0x1f),
                    Integer.rotateLeft(key, mix & 0x1f)};
            for (int round = 0; round < 4; round++) {
                key ^= (mixes[round] | mix) ^ mix & 0x3e3 ^ ((key | mix) ^ key & 0x231);
            }
            int blended = mix + ((mix + state) * 923 - Integer.rotateRight(state, key & 0x1f));
            state += blended - key;
            key += (blended ^ this.seed) - (key + this.seed) * 899;
            acc = blended * this.seed ^ ((this.seed | key) ^ key & 0x80);
            out[index] = Integer.rotateLeft(acc, 13) + key ^ state;
        }
        // selection sort
        for (int position = 0; position < limit; position++) {
            // Each pass finds the extreme of out[position..limit-1] and swaps it into position;
            // when best stays at position, the swap leaves the array as it was. With limit at most
            // 32 the quadratic cost stays small. For example, ascending [5, -2, 9] swaps -2 to the
            // front, giving [-2, 5, 9].
            int best = position;
            for (int candidate = position + 1; candidate < limit; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[position];
            out[position] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, walking rows top to bottom and cells
     * left to right, with acc, key and state carried across every cell. Null rows are skipped, and
     * short rows simply contribute fewer cells.
     */
    public long digestRows(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668810136;
        int key = reversed ^ 0x27dd3b98;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    // Parsed as acc - ((key - value) - (key - acc)), all in wrapping int
                    // arithmetic.
                    int mix = acc - (key - value - (key - acc));
                    for (int round = 0; round < 2; round++) {
                        mix ^= state - mix;
                    }
                    acc = (Integer.bitCount(mix) ^ state) - (state - key);
                    int diff = acc - key;
                    // diff & 3 picks one of four updates, each changing one of state, key or acc.
                    // The digest therefore depends on the path taken through earlier cells.
                    int branch = diff & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                state ^= acc >>> (value & 0x1f) ^ key * state;
                            } else {
                                key *= state;
                            }
                        } else {
                            acc ^= Integer.rotateRight(key, acc & 0x1f) ^ diff;
                        }
                    } else {
                        key = ((key | state) ^ state & 0x314) + (key - state);
                    }
                    key += (key + acc) * 633;
                }
            }
        }
        // Packs two 32-bit halves into one long. The high word is built from the rotated acc, key
        // and state shifted up 32, and acc & 0xffffffffL zero-extends acc into the low word.
        // Without the mask, acc = -1 would widen to 0xffffffffffffffff and flip every high bit. <<
        // binds before &, and & before ^.
        return (long) (Integer.rotateLeft(acc, 24) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into at most six buckets keyed 0..5, visiting values from last to
     * first. Each stored entry is value ^ key at that moment, not the original value. Lists keep
     * visiting order, so they run in reverse of the input.
     */
    public Map<Integer, List<Integer>> groupByModulo6(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668810116;
        int key = swapped ^ 0x27dd3b84;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[limit - 1 - index];
            int rounds = 3;
            // Three rounds, with rounds reading 2, 1 and 0 inside the body. key and state update
            // each other in turn.
            while (rounds-- > 0) {
                key ^= (state ^ acc) + key * value;
                state += Integer.rotateLeft(acc, rounds & 0x1f) - key * acc;
            }
            key = (key >>> (key & 0x1f)) - (key + acc) * 923;
            int mix = acc ^ (Integer.highestOneBit(state) ^ key) + Integer.rotateLeft(state, value & 0x1f);
            acc = mix + ((mix + key) * 7 - (Integer.bitCount(key) ^ state));
            state += state * state + (state - acc);
            // The sign bit is cleared before %, because Java's % follows the sign of the dividend:
            // -7 % 6 is -1. Masked, -7 becomes 2147483641, and 2147483641 % 6 is 1, so the bucket
            // stays in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x7fffffff) % 6;
            // TreeMap keeps bucket keys in ascending order. A bucket appears only once a value
            // lands in it, so empty buckets are absent rather than mapped to empty lists.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Produces min(count, 64) longs, none for a zero or negative count. count is also xored into
     * mixed and sets the reverse-index range, so lists for different counts start from different
     * states.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 668810704;
        int key = swapped ^ 0x27dd3dd0;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // reverseIndex counts down from limit - 1 to 0, so the last element generated uses 0.
            int reverseIndex = limit - 1 - index;
            int mix = acc - (((mixed | reverseIndex) ^ mixed & 0x141) + (Integer.reverseBytes(this.seed) ^ mixed));
            // For the final element reverseIndex is 0, so the product is 0 and branch 0 is always
            // taken there.
            int branch = mix * reverseIndex & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (key + mix) * 667;
                        } else {
                            mixed += Integer.rotateRight(mixed, this.seed & 0x1f) - key * mix;
                        }
                    } else {
                        key -= key * mixed + (key << (key & 0x1f));
                    }
                } else {
                    mix ^= (mixed ^ reverseIndex) - (mixed + key) * 807;
                }
            } else {
                key ^= this.seed ^ mix;
            }
            acc = mix - ((mix ^ key) - (Integer.reverseBytes(mix) ^ mixed));
            // The shift count comes only from seed, so for a fixed seed every element gets the
            // same left shift before the signed comparison with key.
            if (acc << (this.seed & 0x1f) > key) {
                int step = acc + (Integer.rotateRight(acc, acc & 0x1f) + (mixed + key));
                acc = step + (this.seed ^ step);
            } else {
                mixed += (key << (key & 0x1f)) + (key - reverseIndex);
            }
            key -= acc - this.seed - ((reverseIndex | acc) ^ acc & 0x394);
            // Same high/low packing as digestRows, with acc zero-extended into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, reading them from last to first. Each
     * piece therefore holds its characters reversed, and joining the array gives the reversed
     * 64-char prefix. For "abc" the visit order is 'c', 'b', 'a', so pieces such as ["cb", "a"]
     * can result. A null or empty input returns an empty array.
     */
    public String[] splitString(String input) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 668810658;
        int key = bitCount ^ 0x27dd3da2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int rotated = Integer.rotateRight(key, this.seed & 0x1f);
            int mix = rotated * key - (acc ^ Integer.highestOneBit(key));
            acc = (mix & 0x245 ^ (mix | rotated)) + (rotated + this.seed);
            int blended = rotated ^ (key + rotated) * 981 - (key ^ acc);
            key += this.seed * key + ((key | key) ^ key & 0x177);
            int check = blended + acc - Integer.rotateLeft(key, acc & 0x1f);
            current = current.append(ch);
            // A piece closes when the two lowest bits of the mixed value are both zero. The char
            // is appended before this test, so no empty piece is ever added.
            if (((Integer.rotateLeft(acc, 18) - key ^ check) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last cut are kept as a final piece.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like splitString, this visits the first 64 chars from last to first and appends each one
     * before testing for a cut, but it returns a List. The character also feeds state, acc and
     * key, so cut positions can depend on the text.
     */
    public List<String> splitStringAlt(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668810349;
        int key = reversed ^ 0x27dd3c6d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // A fresh three-slot array for each char. The loop below folds its values into key in
            // slot order.
            int[] mixes = new int[3];
            char ch = input.charAt(limit - 1 - index);
            state = (state ^ (Integer.rotateLeft(key, ch & 0x1f) ^ (key + key) * 995)) - (Integer.highestOneBit(key) ^ acc);
            int diff = acc - state;
            acc ^= diff ^ ch;
            key = diff - (Integer.rotateLeft(acc, diff & 0x1f) ^ state - diff);
            mixes[0] = (state + acc) * 81;
            mixes[1] = state ^ state;
            mixes[2] = (key + ch) * 813;
            for (int round = 0; round < 3; round++) {
                key += (Integer.lowestOneBit(this.seed) ^ key) - (Integer.reverse(mixes[round]) ^ state);
            }
            current = current.append(ch);
            // Masking with 5 tests bits 0 and 2, so a cut happens when both are zero.
            if (((Integer.rotateLeft(acc, 20) + key ^ state) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Returns one mixed int for each of the first 32 positions, carrying state, acc and key from
     * each position to the next. A null array yields an empty result.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668810680;
        int key = bitCount ^ 0x27dd3db8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int mix = state ^ ((state | key) ^ state & 0xd0 ^ (state ^ state));
            int rounds = 4;
            // The do-while runs four times, comparing against rounds values 4, 3, 2 and 1. Each
            // pass either xors key with key + key or folds acc and key into mix.
            do {
                if (mix + rounds > key) {
                    key ^= key + key;
                } else {
                    mix += acc + key ^ key * mix;
                }
            } while (--rounds > 0);
            acc = mix ^ key;
            state = mix ^ ((mix | acc) ^ mix & 0x9b) + (mix - key);
            // + binds before ^, so the output is (rotateLeft(acc, 25) + key) ^ state.
            out[index] = Integer.rotateLeft(acc, 25) + key ^ state;
        }
        return out;
    }

    /**
     * Searches the first 32 values for a position whose derived value equals target. It never
     * stops early, so the last matching index wins. With no match, or a null or empty array, it
     * returns -1.
     */
    public int indexOfHash(int[] values, int target) {
        int mixed = this.seed ^ target;
        int key = Integer.bitCount(mixed) ^ 0x27dd3bd5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int mix = key + ((0x27dd3bd5 ^ key) + (mixed + key));
            mixed = (668810197 >> (mix & 0x1f)) + ((mixed + 668810197) * 69 ^ mix);
            int rounds = 3;
            // This is (mix - mixed) & 3. Branches 2 and 3 share one arm, and only that arm reads
            // the value at this index.
            int branch = mix - mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = (mix ^ value) + (0x27dd3bd5 ^ mix);
                } else {
                    mixed += mixed * 668810197 - (mixed - 668810197);
                }
            } else {
                mix += mixed ^ mixed;
            }
            // Three passes: rounds starts at 3 with a pre-decrement test, so the body runs with
            // rounds 3, 2 and 1.
            do {
                if (((mix | this.seed) ^ mix & 0x1d8) < 668810197) {
                    mixed += (this.seed + mixed) * 431 ^ (mixed + mix) * 389;
                } else {
                    mixed = Integer.lowestOneBit(668810197) ^ mixed ^ mixed;
                }
            } while (--rounds > 0);
            key = mix - (668810197 + mixed + ((this.seed | mix) ^ mix & 0x1f5));
            // The candidate is compared with target by plain int equality after the rotation, the
            // addition and the xor.
            if ((Integer.rotateLeft(668810197, 1) + key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes up to the first 64 chars of input, together with a salt, into one int, starting the
     * mix from salt ^ seed. A null input hashes like the empty string and returns a value built
     * from the initial key and mixed alone.
     */
    public int hashString(String input, int salt) {
        int mixed = salt ^ this.seed;
        int key = Integer.bitCount(mixed) ^ 0x27dd3b33;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int rounds = 2;
            // Two rounds per char. The test compares key << 19, which moves its low 13 bits to the
            // top, with mixed.
            while (rounds-- > 0) {
                if (key << 19 != mixed) {
                    mixed += 668810035;
                } else {
                    key += (mixed + rounds) * 571;
                }
            }
            // Parsed as mixed ^ ((668810035 - ch) - (seed ^ mixed)). This is the only place the
            // character enters.
            int step = mixed ^ 668810035 - ch - (this.seed ^ mixed);
            mixed = (Integer.reverse(668810035) ^ 0x27dd3b33) - (step ^ Integer.bitCount(668810035));
            key -= Integer.highestOneBit(mixed) ^ mixed;
        }
        // + binds before ^, so the result is (rotateLeft(668810035, 8) + key) ^ mixed.
        return Integer.rotateLeft(668810035, 8) + key ^ mixed;
    }

    /**
     * Fills 11 counters with one weighted increment per char for the first 64 chars and returns
     * them. Weights run from 1 to 4, so the counters of a 10-char string sum to between 10 and 40.
     */
    public int[] countBuckets11(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668810378;
        int key = swapped ^ 0x27dd3c8a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < limit; index++) {
            input.charAt(limit - 1 - index);
            // >> is an arithmetic shift, so a negative acc stays negative after shifting.
            state += (acc >> (key & 0x1f)) - (acc ^ acc);
            acc = (this.seed | key) ^ key & 0x20d ^ ((state + key) * 223 ^ state * state);
            for (int round = 0; round < 2; round++) {
                state += state * key;
                acc = Integer.rotateLeft(key, acc & 0x1f) + (state ^ key);
            }
            // Clearing the sign bit makes % 11 yield 0..10, keeping the index in range. The
            // increment (key & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 9) + key ^ state) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a 1..128 factor over |key| + 1, like mixDoubles. Only
     * the lowest set bit of each value's low 32 bits enters the state.
     */
    public double[] mixDoubles2(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668810554;
        int key = reversed ^ 0x27dd3d3a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            // lowestOneBit of the truncated bits is 0 when those bits are all 0, as for 1.0 or
            // 2.0. Such inputs then affect the output only through the final multiplication.
            int mix = state - (acc + (key + acc) * 67
                    ^ Integer.lowestOneBit((int) Double.doubleToLongBits(values[index])));
            key ^= mix * mix;
            acc = Integer.reverseBytes(this.seed) ^ mix;
            int blended = mix - (key + acc ^ Integer.rotateRight(mix, acc & 0x1f));
            int rounds = 2;
            // Two passes, with rounds reading 1 and then 0 inside the body. acc is recomputed from
            // key each time.
            while (rounds-- > 0) {
                acc = key - this.seed;
                blended = acc * rounds;
            }
            state = blended + (this.seed * key - ((acc | blended) ^ acc & 0xc7));
            out[index] = values[index] * (((Integer.rotateLeft(acc, 22) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 32 longs, visited from last to first, into one long packed as in digestRows.
     * Each value is first folded to 32 bits.
     */
    public long hashLongsG(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668810385;
        int key = swapped ^ 0x27dd3c91;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[limit - 1 - index];
            // Folds the high and low words together by xor. For example, 0x0000000100000002 folds
            // to 3, and a value and its word-swapped twin fold to the same int.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            do {
                // The ternary compares the wrapped product with key and picks either a state/key
                // term or acc rotated by rounds. The do-while runs with rounds 2 and then 1.
                acc += (this.seed + key) * 907 >= key ? state ^ key ^ ((state | state) ^ state & 0x130)
                        : Integer.rotateLeft(acc, rounds & 0x1f);
            } while (--rounds > 0);
            acc += key - folded;
            state ^= key * acc + (state + acc);
            key = (key ^ (Integer.rotateRight(key, this.seed & 0x1f) ^ state * this.seed)) + ((acc | state) ^ acc & 0x12);
        }
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to a seed-derived int, then orders the results with the
     * same selection sort as sortInts.
     */
    public int[] insertionSortIntsH(int[] values, boolean descending) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            // state stays equal to seed throughout, so each output depends only on seed and the
            // value's low 5 bits. Values 3 and 35 produce the same int, and at most 32 distinct
            // outputs can occur.
            int shifted = state >>> (values[index] & 0x1f);
            Integer.lowestOneBit(state);
            int top = Integer.highestOneBit(state) ^ state;
            out[index] = Integer.rotateLeft(shifted, 16) ^ state ^ top;
        }
        // selection sort
        for (int position = 0; position < limit; position++) {
            int best = position;
            for (int candidate = position + 1; candidate < limit; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[position];
            out[position] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Derives two positive longs from the inputs and seed-based mixes, runs Euclid's algorithm on
     * them, and returns their greatest common divisor xored with further mix bits.
     */
    public long gcdMix(int first, int second) {
        int[] mixes = new int[3];
        int mixed = first ^ second ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x27dd3a92;
        mixes[0] = bits >>> 18;
        mixes[1] = Integer.lowestOneBit(bits) ^ bits;
        mixes[2] = 668809874 * first;
        for (int round = 0; round < 3; round++) {
            mixed ^= Integer.bitCount(mixes[round]) ^ mixed;
        }
        int step = (0x27dd3a92 ^ mixed - bits) - Integer.rotateLeft(bits, mixed & 0x1f);
        int blended = bits ^ mixed - mixed - (mixed + step) * 609;
        int folded = mixed - ((blended | step) ^ blended & 0x209);
        int tail = blended ^ (blended + first) * 111 + Integer.rotateRight(folded, this.seed & 0x1f);
        int offset = step + (folded - this.seed);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte-sized mix plus 1 makes both operands at least 1, so the loop never starts from
        // zero.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for left = 12, right = 18: the pairs become (18, 12), (12, 6) and (6, 0). When
            // left reaches 0, the previous value 6 is returned, xored with the mix.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int xor term is sign-extended to long, so a negative term sets all 32 high
                // bits of the returned value.
                return previous ^ (folded ^ Integer.rotateLeft(offset, 1) ^ tail);
            }
            right = previous % left;
        }
    }

    /**
     * Digests up to 32 longs in forward order into one long packed as in digestRows. Each value is
     * first folded to 32 bits by xoring its halves.
     */
    public long hashLongArray(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668809884;
        int key = bitCount ^ 0x27dd3a9c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            state = (state ^ folded) + (state ^ state);
            acc -= key * folded;
            Integer.highestOneBit(folded);
            Integer.bitCount(folded);
            // key is updated twice from acc and state, then the three-round loop below overwrites
            // acc and key again, all before the next value is read.
            for (int round = 0; round < 2; round++) {
                key ^= acc + key - (this.seed + state);
            }
            int rounds = 3;
            while (rounds-- > 0) {
                acc = (acc + state) * 133;
                key = (this.seed + state) * 351 ^ state >>> (this.seed & 0x1f);
            }
            // The bit count of the folded value (0..32) is xored in here, tying key to the current
            // element.
            key += Integer.bitCount(folded) ^ acc ^ (state + state) * 659;
        }
        return (long) (Integer.rotateLeft(acc, 7) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Transforms up to 32 bytes into a new byte array using a salt. Each output byte is the low 8
     * bits of an int mix that carries acc and key from byte to byte.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 668809816;
        int key = bitCount ^ 0x27dd3a58;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            // The byte is sign-extended wherever it meets int arithmetic, so 0xFF contributes -1
            // rather than 255.
            byte value = values[index];
            int rotated = Integer.rotateRight(acc, mixed & 0x1f);
            // & binds before ^ and |, and the whole value is masked to 0..3 to choose among the
            // updates to key and acc.
            int branch = ((rotated | acc) ^ rotated & 0x1e7) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key = (rotated + value) * 883 ^ key;
                        } else {
                            acc = acc - rotated - (acc ^ key);
                        }
                    } else {
                        key += rotated & 0x1d1 ^ (rotated | value);
                    }
                }
            } else {
                acc += rotated * key + (rotated ^ Integer.lowestOneBit(key));
            }
            mixed = value + acc;
            int mix = acc - (key + key);
            int rounds = 4;
            // Four passes. The test compares mixed - seed with key using wrapping subtraction.
            do {
                if (mixed - this.seed != key) {
                    int sum = key + mixed;
                    mix ^= sum * 467 - sum;
                } else {
                    mixed ^= (key >>> (key & 0x1f)) - (mix >>> (mix & 0x1f));
                }
            } while (--rounds > 0);
            int folded = key ^ mix;
            acc = mixed >>> (folded & 0x1f) ^ folded;
            // The (byte) cast keeps only the low 8 bits; for example, 0x1234 becomes 0x34.
            out[index] = (byte) (Integer.rotateLeft(acc, 10) - key ^ mixed);
        }
        return out;
    }

    /**
     * Fills seven counters from the first 64 chars in forward order. Each char adds a weight of
     * 1..4 to the bucket picked by the running mix.
     */
    public int[] countBuckets7(String input) {
        int state = this.seed;
        int acc = 0x27dd3c34 ^ Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            Integer.rotateLeft(acc, ch & 0x1f);
            // The char is widened to int and multiplies state, so a char with code 0 zeroes the
            // product before the xor with acc * seed.
            state = state * ch ^ acc * this.seed;
            int mix;
            // acc + acc wraps, so a large positive acc can double into a negative value and take
            // the else branch.
            if (acc + acc > 7) {
                mix = acc + this.seed - (state << (this.seed & 0x1f));
                int shift = acc & 0x1f;
                state -= Integer.rotateRight(mix, shift) + Integer.rotateRight(acc, shift);
            } else {
                mix = (state + state) * 185;
            }
            for (int round = 0; round < 4; round++) {
                // The product wraps. In round 0 the test reduces to (state * 337) != 0.
                if ((state + round) * 337 != round) {
                    acc += mix - acc;
                } else {
                    acc ^= Integer.rotateLeft(acc, this.seed & 0x1f) + acc * acc;
                }
            }
            // The sign bit is cleared, so % 7 gives 0..6.
            buckets[((Integer.rotateLeft(mix, 20) + acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Fills four counters from the first 64 chars in forward order, with each char adding 1..4 to
     * one bucket.
     */
    public int[] countBuckets4(String input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x27dd3b6e;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // reverseBytes of the widened char moves its low byte to the top: 'A' (0x41) becomes
            // 0x41000000. acc - ch is computed before the xors.
            int mix = state ^ (Integer.reverseBytes(ch) ^ acc ^ acc - ch);
            acc -= mix ^ mix;
            // The constant is shifted right by the char's low 5 bits; for example, 'A' (65) shifts
            // it by 1.
            state = mix + ((668810094 >>> (ch & 0x1f)) + Integer.rotateLeft(668810094, this.seed & 0x1f));
            int rounds = 1;
            while (rounds-- > 0) {
                acc = acc + this.seed ^ this.seed * state;
            }
            // The masked value taken % 4 gives 0..3, matching the bucket array's range.
            buckets[((Integer.rotateLeft(668810094, 2) + acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one int for each of the first 32 positions, running a four-round update of state
     * before each output and carrying acc, key and state forward.
     */
    public int[] shiftMixInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668809824;
        int key = swapped ^ 0x27dd3a60;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int rounds = 4;
            while (rounds-- > 0) {
                // >> is arithmetic, so acc keeps its sign. Inside the loop rounds reads 3, 2, 1
                // and 0.
                if (acc >> (rounds & 0x1f) != state) {
                    state -= (acc | key) ^ acc & 0x70;
                } else {
                    state ^= (state >>> (this.seed & 0x1f)) + (key ^ state);
                }
            }
            acc ^= this.seed;
            // key is acc shifted right with sign by state's low 5 bits.
            key = acc >> (state & 0x1f);
            out[index] = Integer.rotateLeft(acc, 8) ^ state ^ key;
        }
        return out;
    }

    /**
     * Produces min(count, 64) longs, none for a non-positive count. reverseIndex counts down, and
     * its bit-reversed form enters acc.
     */
    public List<Long> reversedIndexLongs(int count) {
        int mixed = this.seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 668810575;
        int key = bitCount ^ 0x27dd3d4f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reverseIndex = limit - 1 - index;
            int rounds = 1;
            while (rounds-- > 0) {
                // Runs once. The ternary compares the wrapped product key * acc with 2.
                key -= key * acc > 2 ? mixed ^ key : ((mixed | mixed) ^ mixed & 0x251) + (mixed ^ mixed);
            }
            // Integer.reverse mirrors the bits: reverseIndex 1 becomes 0x80000000, and 0 stays 0.
            acc += Integer.reverse(reverseIndex) ^ acc;
            key = (Integer.highestOneBit(acc) ^ mixed) + (acc >>> (this.seed & 0x1f));
            // Same packing as digestRows.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Transforms the first 32 values into ints, using each value's low 5 bits as a rotation
     * distance and carrying state, acc and key between positions.
     */
    public int[] rotateMixInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668809917;
        int key = swapped ^ 0x27dd3abd;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int mix;
            // With wrapping addition, state + value equals state only when value is 0, so zero
            // values take the else branch.
            if (state + value != state) {
                int scaled = acc - acc * state;
                mix = scaled + value + (scaled - key);
            } else {
                mix = state - value - (key - value) ^ acc;
            }
            int folded = state - ((Integer.reverseBytes(this.seed) ^ state) - (mix - mix));
            // The same distance rotates key here and, after the rounds, rotates state into acc.
            // Values 5 and 37 share it.
            int shift = value & 0x1f;
            state = folded ^ Integer.rotateLeft(key, shift);
            int blended = mix - ((key | mix) ^ key & 0x221);
            int step = blended + (state - this.seed - (blended - this.seed));
            int rounds = 4;
            // Four rounds, with rounds reading 3..0 inside. In the last round step * rounds is 0,
            // so the test becomes 0 > key.
            while (rounds-- > 0) {
                if (step * rounds > key) {
                    state += (this.seed + step) * 31 - (key - step);
                } else {
                    key ^= this.seed + step ^ ((step | state) ^ step & 0xb1);
                }
            }
            acc = Integer.rotateRight(state, shift);
            out[index] = Integer.rotateLeft(acc, 17) ^ state ^ key;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input positions, derived from salt, seed and the
     * mixed and key values, which change at every position.
     */
    public byte[] rotateBytes(byte[] values, int salt) {
        int mixed = salt ^ this.seed;
        int key = 0x27dd3bba ^ Integer.reverse(mixed);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = values[index];
            int mix = this.seed + mixed;
            int rounds = 4;
            while (rounds-- > 0) {
                // Four rounds. key >>> zero-fills, while the rotation of mixed keeps all of its
                // bits.
                key ^= Integer.rotateRight(mixed, mixed & 0x1f) ^ key >>> (key & 0x1f);
                mix ^= Integer.rotateLeft(mix, rounds & 0x1f);
            }
            int step = mixed - (Integer.rotateRight(mixed, this.seed & 0x1f) - (mixed - key));
            // >>= is arithmetic, so a negative key stays negative.
            key >>= key & 0x1f;
            mixed = step ^ Integer.rotateRight(step, this.seed & 0x1f);
            // Only the low 8 bits of the xor survive the byte cast.
            out[index] = (byte) (Integer.rotateLeft(mix, 30) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Digests up to 32 longs in forward order into one long packed as in digestRows. Each value is
     * folded to 32 bits, and only its highest set bit reaches state.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668810419;
        int key = reversed ^ 0x27dd3cb3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 1;
            while (rounds-- > 0) {
                // Runs once with rounds 0 inside. & binds before ^, so the test is ((key | state)
                // ^ (key & 0x36b)) != acc.
                if (((key | state) ^ key & 0x36b) != acc) {
                    key -= (key | acc) ^ key & 0x325;
                } else {
                    key ^= Integer.rotateRight(key, rounds & 0x1f);
                }
            }
            key ^= acc - key;
            int mix = acc + ((Integer.reverse(acc) ^ acc) - (key >> (acc & 0x1f)));
            state -= (mix ^ mix) + (Integer.highestOneBit(folded) ^ mix);
            acc = mix - (key - key);
        }
        return (long) (Integer.rotateLeft(acc, 8) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int for each of the first 32 positions, then sorts them in place with an
     * insertion sort that shifts larger elements right, or smaller ones when descending.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668809829;
        int key = reversed ^ 0x27dd3a65;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            int mix = key ^ Integer.rotateLeft(state, shift);
            for (int round = 0; round < 2; round++) {
                mix = mix ^ acc ^ (acc + acc) * 335;
            }
            acc += acc - state;
            int step = state - (this.seed + state) * 305;
            // A signed comparison of acc, rotated by the value's low 5 bits, against mix chooses
            // whether mix or step is reshaped.
            if (Integer.rotateLeft(acc, shift) > mix) {
                int blended = mix + (step - step ^ acc >>> shift);
                mix = blended - (blended ^ blended ^ ((this.seed | blended) ^ blended & 0xb9));
            } else {
                step = step & 0x11b ^ (value | step) ^ (step + acc) * 823;
            }
            key = mix ^ step * acc - ((mix | step) ^ mix & 0x84);
            state = step + (step + step - (acc + key) * 267);
            out[index] = Integer.rotateLeft(acc, 8) ^ state ^ key;
        }
        // insertion sort
        for (int position = 1; position < limit; position++) {
            int current = out[position];
            int slot;
            // Strict comparisons stop at equal elements, so equal values keep their relative
            // order. Trace for ascending [3, 1, 2]: 1 shifts 3 right, giving [1, 3, 2], then 2
            // shifts 3 right, giving [1, 2, 3].
            for (slot = position - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            // The loop leaves slot one below the insertion point (possibly -1), so it is advanced
            // before the store.
            slot++;
            out[slot] = current;
        }
        return out;
    }

    /**
     * Hashes a single int through two mixing rounds and a final blend. value enters through mixed
     * and again as a factor in blended.
     */
    public int scrambleInt(int value) {
        int mixed = this.seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0x27dd3dd3;
        Integer.reverseBytes(this.seed);
        Integer.highestOneBit(key);
        for (int round = 0; round < 2; round++) {
            // key >> 19 is arithmetic. Each round adds seed and the current mixed to mixed, so
            // mixed roughly doubles per round before wrapping.
            mixed += (key >> 19) + (this.seed + mixed);
        }
        int step = key + (Integer.lowestOneBit(668810707) ^ mixed);
        int blended = step - (((step | step) ^ step & 0x2a5) + value * mixed);
        // + binds before ^, so the result is mixed ^ (rotateLeft(668810707, 2) + (blended >>>
        // (blended & 0x1f))).
        return mixed ^ Integer.rotateLeft(668810707, 2) + (blended >>> (blended & 0x1f));
    }

    /**
     * Generates min(count, 64) longs whose low 32 bits all hold the constant 668810636. The high
     * 32 bits vary with mixed, key and the index.
     */
    public List<Long> fixedLowLongs(int count) {
        int mixed = this.seed ^ count;
        int key = Integer.bitCount(mixed) ^ 0x27dd3d8c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            mixed += (key | 0x27dd3d8c) ^ key & 0x372;
            int mix = (key ^ 668810636 - index) + (mixed + 668810636 - ((0x27dd3d8c | index) ^ 0x104));
            int rounds = 2;
            // Two passes, with rounds reading 2 and then 1 at the xor. Each pass turns mixed into
            // twice itself minus the index.
            do {
                mixed += mixed - index;
                mix ^= 668810636 + rounds;
            } while (--rounds > 0);
            // The product wraps, and & 3 yields 0..3. Branches 2 and 3 share the update to mix.
            int branch = mix * this.seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += this.seed ^ mixed;
                } else {
                    mixed += (mixed | 0x27dd3d8c) ^ mixed & 0x77;
                }
            } else {
                mixed ^= 668810636 * mix + Integer.rotateRight(mix, this.seed & 0x1f);
            }
            key = mix ^ (this.seed ^ mix) - (mixed - mix);
            // The low word is the masked constant rather than acc, so only the high word differs
            // between elements.
            out.add(Long.valueOf((long) (Integer.rotateLeft(668810636, 31) ^ mixed ^ key) << 32 ^ 668810636 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces up to 32 bytes from a salt, seed and the input bytes. Each byte feeds key at the
     * start of its position and can feed mix in branch 1.
     */
    public byte[] shuffleBytes(byte[] values, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 668810440;
        int key = bitCount ^ 0x27dd3cc8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = values[index];
            key = mixed + value + (key + (Integer.rotateLeft(key, this.seed & 0x1f) + ((key | key) ^ key & 0x3ac)) + mixed);
            int mix = mixed ^ acc >>> (mixed & 0x1f);
            int shifted = acc >> (mix & 0x1f);
            int branch = shifted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc >>= this.seed & 0x1f;
                    } else {
                        key -= mix >>> (key & 0x1f);
                    }
                } else {
                    // A negative byte widens to a negative int, whose highestOneBit is
                    // Integer.MIN_VALUE.
                    mix ^= Integer.highestOneBit(value) ^ mix;
                }
            } else {
                key = shifted + this.seed * mix;
            }
            // The equality uses the wrapped product, so it holds only for particular bit patterns.
            // The else arm builds mixed from mix, value and the byte-reversed acc.
            if ((mix + mix) * 641 == key) {
                int rotated = Integer.rotateLeft(acc, key & 0x1f);
                mixed = Integer.rotateLeft(acc, mix & 0x1f) ^ rotated;
                acc = (acc + key) * 865;
            } else {
                mixed = mix - ((value ^ mix) - (Integer.reverseBytes(acc) ^ mix));
            }
            // The cast keeps the low 8 bits of the final mix.
            out[index] = (byte) (Integer.rotateLeft(acc, 3) - key ^ mixed);
        }
        return out;
    }

    /**
     * Folds up to the first 64 chars, with a salt, into one int. For each char it updates acc, key
     * and mixed, then applies one of four updates chosen by two bits of acc.
     */
    public int foldString(String input, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 668809867;
        int key = bitCount ^ 0x27dd3a8b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int shift = ch & 0x1f;
            // & binds before ^, so acc becomes ((acc & 0x6c) ^ (acc | key)) minus key shifted left
            // by the char's low 5 bits.
            acc = (acc & 0x6c ^ (acc | key)) - (key << shift);
            // A char's bit count is 0..16, so key here is acc with at most its low 5 bits flipped.
            key = Integer.bitCount(ch) ^ acc;
            mixed = (mixed ^ Integer.rotateRight(acc, acc & 0x1f) - (Integer.lowestOneBit(this.seed) ^ mixed)) + key;
            // Two bits of acc starting at the char's low 5 bits choose the update. Value 3
            // recomputes key from the shifted mixed and acc.
            int branch = acc >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key += mixed * key;
                        } else {
                            key = (mixed >>> shift) - (acc >>> (this.seed & 0x1f));
                        }
                    } else {
                        mixed ^= (mixed | acc) ^ mixed & 0x29b;
                    }
                } else {
                    mixed -= acc + key;
                }
            } else {
                mixed += acc - acc;
            }
        }
        return Integer.rotateLeft(acc, 5) - key ^ mixed;
    }

    /**
     * Walks up to 16 rows of up to 16 cells like digestRows, but the returned long's low word is
     * the constant 668810499. The high word mixes acc and state.
     */
    public long digestGrid(int[][] matrix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x27dd3d03;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    // mix is recomputed from state for every cell. Each of the three rounds either
                    // adds a constant to state or adjusts mix.
                    int mix = state >>> (this.seed & 0x1f) ^ 0x27dd3d03;
                    for (int round = 0; round < 3; round++) {
                        if ((mix ^ state) >= 668810499) {
                            state += 1055516696;
                        } else {
                            mix -= Integer.highestOneBit(this.seed) ^ mix;
                        }
                    }
                    Integer.rotateRight(668810499, 3);
                    // acc is reassigned from the current cell alone, so among the cell values only
                    // the last one visited reaches the result.
                    acc = 668810499 - value + (668810499 << (this.seed & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(668810499, 2) + acc ^ state) << 32 ^ 668810499 & 0xffffffffL;
    }

    /**
     * Walks up to 32 longs from last to first and packs acc, state and key into one long as
     * digestRows does.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668809871;
        int key = reversed ^ 0x27dd3a8f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[limit - 1 - index];
            int mix = key - this.seed - (acc + acc);
            Integer.lowestOneBit(state);
            int doubled = key + key;
            state = (key ^ key) - Integer.rotateRight(key, this.seed & 0x1f) + doubled;
            for (int round = 0; round < 2; round++) {
                state = (mix + key) * 495;
            }
            acc = doubled * 943;
            // This is a signed difference after wrapping. Values above 9 take the rotation arm;
            // the rest advance key by its own zero-filled shift.
            if (state - acc > 9) {
                acc ^= Integer.rotateRight(acc, key & 0x1f);
                state ^= (key >>> (acc & 0x1f)) + doubled;
            } else {
                key += key >>> (key & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int for each of the first 32 positions and sorts them with the same insertion
     * sort as insertionSortMixed.
     */
    public int[] insertionSortShifted(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668809893;
        int key = reversed ^ 0x27dd3aa5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // state is doubled, key is added, and state shifted by the value's low 5 bits is
            // subtracted. With a shift of 0, the subtraction removes state once, leaving state +
            // key.
            state += state + key - (state << (value & 0x1f));
            int mix = acc + ((acc << (acc & 0x1f)) + (state ^ value));
            acc = mix - (state >> (mix & 0x1f));
            // Three rounds, each shifting key left by acc's low 5 bits and subtracting key squared
            // from acc.
            for (int round = 0; round < 3; round++) {
                key = (key << (acc & 0x1f)) + (Integer.highestOneBit(state) ^ key);
                acc -= key * key;
            }
            key -= (value + state) * 107;
            out[index] = Integer.rotateLeft(acc, 29) + key ^ state;
        }
        // insertion sort
        for (int position = 1; position < limit; position++) {
            int current = out[position];
            int slot;
            for (slot = position - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            slot++;
            out[slot] = current;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read last to first, into pieces like splitString but returns a
     * List. The character drives key, the branch choice and acc.
     */
    public List<String> chunkReversed(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668810363;
        int key = bitCount ^ 0x27dd3c7b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            key += Integer.rotateLeft(acc, ch & 0x1f);
            int mix = (key >>> (state & 0x1f)) + (this.seed + acc) * 185;
            int blended = mix + ((acc << (mix & 0x1f)) + key * mix);
            // - binds before &, so the selector is (key - ch) & 3. Branches 2 and 3 share one arm.
            int branch = key - ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = key - blended ^ acc + blended;
                } else {
                    acc += blended + key;
                }
            } else {
                acc ^= ((acc | acc) ^ acc & 0x3c1) - (blended ^ acc);
            }
            int shift = key & 0x1f;
            state = blended << shift ^ Integer.rotateRight(key, shift);
            acc += state * state ^ key - ch;
            current = current.append(ch);
            // & 6 tests bits 1 and 2, so a cut happens when both are zero.
            if (((Integer.rotateLeft(acc, 16) + key ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Like gcdMix, this returns a greatest common divisor xored with mix bits, but it derives the
     * operand offsets after a branch on blended. Both Euclid operands start at 1 or more.
     */
    public long gcdBlend(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reversed = Integer.reverse(mixed) ^ 0x27dd3c62;
        int step = 0x27dd3c62 ^ (reversed ^ mixed) - 668810240;
        int blended = mixed - ((reversed | mixed) ^ reversed & 0x217);
        int folded = reversed + (Integer.rotateLeft(step, step & 0x1f) - Integer.rotateRight(blended, this.seed & 0x1f));
        // + binds before &, giving (blended + blended) & 3.
        int branch = blended + blended & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    step <<= blended & 0x1f;
                } else {
                    step -= folded * folded ^ (blended ^ folded);
                }
            } else {
                blended = (step >>> (blended & 0x1f)) + (blended - blended);
            }
        } else {
            Integer.rotateLeft(step, blended & 0x1f);
        }
        int rotated = Integer.rotateLeft(blended, this.seed & 0x1f);
        int tail = blended + ((step | rotated) ^ step & 0x9a);
        // Adding the low byte of tail or step plus 1 to each absolute value keeps both operands
        // positive. Long arithmetic also covers Integer.MIN_VALUE.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // As in gcdMix, the int mix is sign-extended before the xor with the long divisor.
                return previous ^ (tail ^ Integer.rotateLeft(step, 17) ^ rotated);
            }
            right = previous % left;
        }
    }

    /**
     * Encodes up to the first 64 chars into printable chars 32..95, one per input char, as
     * mixString does. Before each update it branches on the byte-reversed key xored with state.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668809904;
        int key = reversed ^ 0x27dd3ab0;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // The two low bits of the xor choose whether key or state is updated before the
            // rotation.
            int branch = (Integer.reverseBytes(key) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key -= key * key + (acc ^ Integer.lowestOneBit(this.seed));
                        } else {
                            state += acc ^ Integer.lowestOneBit(state);
                        }
                    } else {
                        key -= acc ^ state;
                    }
                }
            } else {
                key -= state ^ ch;
            }
            int rotated = Integer.rotateRight(key, ch & 0x1f);
            // The char and the rotated key enter state here.
            state ^= ch + rotated + (rotated - rotated);
            acc = rotated - ((this.seed | rotated) ^ rotated & 0x16f);
            // Same 6-bit mapping onto 32..95 as mixString.
            out.append((char) (((Integer.rotateLeft(acc, 20) - key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * For each of the first 32 values, returns the running xor of the packed longs computed so
     * far. total starts at 0, so out[0] equals the first packed value.
     */
    public long[] accumulateXor(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668809924;
        int key = swapped ^ 0x27dd3ac4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // >> is arithmetic on both terms, so a negative key or state shifts in ones.
            acc ^= key >> (this.seed & 0x1f) ^ state >> (key & 0x1f);
            int mix = state + (state - acc + (state + acc))
                    + (Integer.rotateLeft(acc, value & 0x1f) + Integer.rotateLeft(acc, this.seed & 0x1f));
            int blended = this.seed + acc - (mix - mix);
            Integer.bitCount(blended);
            for (int round = 0; round < 2; round++) {
                blended ^= blended * key;
            }
            state = blended - key * key;
            // Packs as digestRows does, then folds the result into the running total.
            total ^= (long) (Integer.rotateLeft(acc, 11) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Produces up to 32 bytes from salt, seed and the input. mixed stays at salt ^ seed
     * throughout, while key and acc change from byte to byte.
     */
    public byte[] shiftBytes(byte[] values, int salt) {
        int mixed = salt ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 668810735;
        int key = swapped ^ 0x27dd3def;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = values[index];
            int mix;
            // A signed comparison of the wrapped sum key + mixed with acc chooses how mix is
            // formed.
            if (key + mixed > acc) {
                key -= key + this.seed;
                mix = this.seed * acc ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            } else {
                mix = (acc >>> (acc & 0x1f)) + (mixed + acc) * 331;
            }
            int diff = key - mix;
            acc = (acc ^ (diff ^ mixed)) + (mixed - diff);
            // Arithmetic shift of mixed by the byte's low 5 bits; a byte of -1 gives a shift of
            // 31.
            key = mixed >> (value & 0x1f);
            out[index] = (byte) (Integer.rotateLeft(acc, 16) + key ^ mixed);
        }
        return out;
    }

    /**
     * Derives one int for each of the first 32 positions and orders them with the selection sort
     * used by sortInts.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int state = this.seed;
        Integer.bitCount(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int acc = 668810494;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int low = Integer.lowestOneBit(this.seed) ^ state;
            int mix = acc ^ (acc + acc) * 745 - ((state | value) ^ state & 0x17);
            int blended = low + ((state ^ low) + ((low | state) ^ low & 0x285));
            // Four rounds, each rotating blended by mix's low 5 bits into state. mix and blended
            // stay fixed, so only state evolves.
            for (int round = 0; round < 4; round++) {
                int rotated = state ^ Integer.rotateLeft(blended, mix & 0x1f);
                state = rotated ^ mix - blended + (Integer.reverseBytes(rotated) ^ blended);
            }
            // The input value scales mix here, and the next position's mix depends on it through
            // acc.
            acc = mix + value * mix;
            out[index] = Integer.rotateLeft(acc, 2) + blended ^ state;
        }
        // selection sort
        for (int position = 0; position < limit; position++) {
            int best = position;
            for (int candidate = position + 1; candidate < limit; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[position];
            out[position] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Groups up to 32 values, visited from last to first, into buckets 0..14 in a TreeMap, storing
     * value ^ key for each. The structure matches groupByModulo6.
     */
    public Map<Integer, List<Integer>> groupByModulo15(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668809771;
        int key = bitCount ^ 0x27dd3a2b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[limit - 1 - index];
            // acc -= acc * value gives acc * (1 - value) with wrapping, so a value of 1 resets acc
            // to 0.
            acc -= acc * value;
            int mix = key - ((this.seed + key) * 809 ^ (Integer.highestOneBit(key) ^ state));
            key = mix + (mix + state + Integer.rotateRight(mix, this.seed & 0x1f));
            if (((key | value) ^ key & 0x3bf) <= state) {
                state = state - ((key ^ this.seed) + this.seed * state) ^ ((acc | acc) ^ acc & 0x1b7);
            } else {
                key ^= Integer.rotateLeft(state, key & 0x1f);
            }
            state -= (acc + acc) * 379;
            // Masked and taken % 15, so the bucket is 0..14.
            int bucket = ((Integer.rotateLeft(acc, 2) + key ^ state) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Counts tagged keys among the first 32 entries. Each key is trimmed (null becomes empty),
     * given a hex tag of 0..1f from the running mix, and the count for that tagged string is
     * incremented, with entries kept in first-seen order.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668809927;
        int key = reversed ^ 0x27dd3ac7;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String entry = keys[index];
            int hash;
            // A null entry hashes as 0 instead of throwing.
            if (entry == null) {
                hash = 0;
            } else {
                hash = entry.hashCode();
            }
            int[] mixes = new int[3];
            mixes[0] = acc - state;
            mixes[1] = Integer.rotateRight(acc, state & 0x1f);
            int shift = hash & 0x1f;
            mixes[2] = Integer.rotateRight(acc, shift);
            // Each round overwrites acc from key, state and one precomputed mix, so the final
            // round's slot decides acc.
            for (int round = 0; round < 3; round++) {
                acc = key - state ^ mixes[round] * state;
            }
            int mix = acc + (state - this.seed);
            key = key + (key ^ this.seed) ^ (mix >>> shift) - (mix + hash);
            acc = state - mix ^ state + hash;
            int branch = acc - key & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= key * state ^ ((acc | acc) ^ acc & 0x390);
                    } else if (branch == 3) {
                        state -= (hash | state) ^ state & 0x15f;
                    } else {
                        key -= state - this.seed + (acc - hash);
                    }
                } else {
                    key -= this.seed * state;
                }
            } else {
                acc ^= Integer.lowestOneBit(hash) ^ acc;
            }
            String raw = keys[index];
            // The tag is one or two lowercase hex digits. Because its length varies, different
            // pairs can merge: key "a1" with tag f and key "a" with tag 1f both give "a1f".
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ state ^ key) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // A tagged string seen before gets its previous count plus one; a new one starts at 1.
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Passes value through MixingHasher.mixInt from package app.hash52, xors the result with seed,
     * and mixes it further into one int. A new MixingHasher is created on every call.
     */
    public int chainInt(int value) {
        int mixed = new MixingHasher().mixInt(value) ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 668809932;
        int key = reversed ^ 0x27dd3acc;
        int step = key - (key + 668809932 ^ 0x4fba7598);
        int mix;
        if (Integer.rotateRight(mixed, mixed & 0x1f) != step) {
            mix = mixed ^ (step * 668809932 ^ ((this.seed | mixed) ^ mixed & 0x8c));
            acc = 0x27dd3acc ^ ((mix | mix) ^ mix & 0x175);
        } else {
            mix = mixed - (mixed + mixed) * 289;
        }
        int blended = step ^ this.seed + step;
        int tail = acc ^ (acc + blended) * 565;
        int rounds = 3;
        // Three rounds in which blended and tail update each other. tail shifts left by blended's
        // low 5 bits, discarding its top bits.
        while (rounds-- > 0) {
            blended ^= tail + blended ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            tail ^= tail << (blended & 0x1f);
        }
        return mix ^ Integer.rotateLeft(tail, 28) ^ blended;
    }

    /**
     * Returns the running difference for each of the first 32 values. total starts at 0 and each
     * packed long is subtracted, so out[0] is the negated first packed value and later entries
     * wrap silently.
     */
    public long[] accumulateSub(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668810244;
        int key = swapped ^ 0x27dd3c04;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // Three rounds that shift acc arithmetically by 0, 1 and 2 and compare it with key to
            // decide whether state or acc is updated.
            for (int round = 0; round < 3; round++) {
                if (acc >> (round & 0x1f) >= key) {
                    state = Integer.lowestOneBit(state) ^ acc;
                } else {
                    acc = (Integer.bitCount(key) ^ acc) - (acc + this.seed) * 789;
                }
            }
            int[] mixes = new int[3];
            // Parsed as state ^ ((acc + state) * 869 + (key >>> (value & 0x1f))). The value enters
            // only as this shift distance.
            int mix = state ^ (acc + state) * 869 + (key >>> (value & 0x1f));
            acc ^= key;
            mixes[0] = (acc + mix) * 731;
            mixes[1] = this.seed ^ acc;
            mixes[2] = acc ^ key;
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(acc, mixes[round] & 0x1f) + (key + mixes[round]);
            }
            state = mix ^ Integer.rotateLeft(key, acc & 0x1f) + (acc + acc);
            total -= (long) (Integer.rotateLeft(acc, 7) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read last to first, into pieces returned as an array. The char
     * reaches state through its bit count.
     */
    public String[] splitToArray(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668810404;
        int key = bitCount ^ 0x27dd3ca4;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            Integer.highestOneBit(state);
            // acc is fixed through these four rounds, so only key changes, by byte reversal xored
            // with acc.
            for (int round = 0; round < 4; round++) {
                key = Integer.reverseBytes(key) ^ acc;
            }
            state -= acc - acc - Integer.rotateRight(key, this.seed & 0x1f);
            int rounds = 1;
            while (rounds-- > 0) {
                // Runs once with rounds 0 inside, so the test is whether the wrapped product
                // exceeds 0.
                if ((key + acc) * 737 > rounds) {
                    state = Integer.bitCount(ch) ^ key ^ Integer.rotateRight(key, this.seed & 0x1f);
                } else {
                    acc -= state ^ key;
                }
            }
            int mix = key ^ (Integer.reverse(state) ^ acc ^ key << (key & 0x1f));
            int blended = mix ^ ((mix | state) ^ mix & 0x2aa) - (acc >>> (state & 0x1f));
            key = blended - (state + blended);
            current = current.append(ch);
            // & 4 tests bit 2 alone, and a cut happens when it is zero.
            if (((Integer.rotateLeft(acc, 17) - key ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates min(count, 64) longs, none for a non-positive count, each packed from acc, key and
     * mixed as in digestRows.
     */
    public List<Long> chainedLongs(int count) {
        int mixed = this.seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 668810263;
        int key = swapped ^ 0x27dd3c17;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int mix;
            // acc - index exceeds acc only when the subtraction wraps past Integer.MIN_VALUE. At
            // index 0 it never does, so the first element always takes the else branch.
            if (acc - index > acc) {
                mix = mixed ^ key << (this.seed & 0x1f);
                key += Integer.rotateRight(acc, acc & 0x1f);
            } else {
                mix = mixed ^ ((key | key) ^ key & 0x314);
            }
            int step = acc - Integer.rotateLeft(key, key & 0x1f);
            acc = step ^ key >>> (step & 0x1f);
            mixed = (mix ^ acc - acc) + ((key + key) * 881 + (this.seed ^ key));
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Digests up to 16 rows top to bottom, reading each row's first 16 cells from right to left,
     * into one long packed as in digestRows. Null rows are skipped.
     */
    public long digestRowsReversed(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668810389;
        int key = reversed ^ 0x27dd3c95;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col indexes within the first min(length, 16) cells, so a 20-cell
                    // row is walked from cell 15 down to cell 0.
                    int value = matrix[row][cols - 1 - col];
                    int rounds = 2;
                    do {
                        if ((Integer.reverse(key) ^ acc) <= acc) {
                            state -= (state ^ acc) + (state - acc);
                        } else {
                            acc = (Integer.lowestOneBit(state) ^ acc) + (acc + state);
                        }
                    } while (--rounds > 0);
                    // state is replaced from acc and the current value, so the state from the two
                    // rounds above survives only through acc.
                    state = acc - value;
                    int steps = 4;
                    // Four steps, with steps reading 3..0. The test key + state != acc uses
                    // wrapping addition.
                    while (steps-- > 0) {
                        if (key + state != acc) {
                            acc += acc - key - Integer.rotateRight(key, key & 0x1f);
                        } else {
                            acc -= this.seed + key;
                        }
                    }
                    key ^= Integer.rotateLeft(key, this.seed & 0x1f);
                    int mix = acc ^ (key ^ key) - Integer.rotateLeft(state, value & 0x1f);
                    acc = mix - ((state + mix) * 427 + ((value | state) ^ state & 0x20e));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, visited last to first, into buckets 0..2, storing value ^ key. key
     * keeps its initial value for the whole call, so every stored entry is xored with the same
     * key.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668810198;
        int key = reversed ^ 0x27dd3bd6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[limit - 1 - index];
            int mix = state + (Integer.rotateRight(acc, this.seed & 0x1f) ^ this.seed + state) - ((key | acc) ^ key & 0x2e0);
            int shift = value & 0x1f;
            int blended = ((mix | mix) ^ mix & 0x3a9) + Integer.rotateRight(acc, shift);
            state = mix ^ ((blended | blended) ^ blended & 0x3c9);
            // & binds before ^, and the final & 3 keeps 0..3. Branches 2 and 3 share the shift
            // update.
            int branch = ((state | this.seed) ^ state & 0x35e) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = blended + (state << shift);
                } else {
                    acc = (this.seed | blended) ^ blended & 0xed;
                }
            } else {
                acc = Integer.rotateLeft(blended, key & 0x1f);
            }
            // Masked and taken % 3, so the bucket is 0..2.
            int bucket = ((Integer.rotateLeft(acc, 18) - key ^ state) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Generates min(count, 64) longs. count sets only the length and the bit count that starts
     * key, so two counts for which seed ^ count has the same bit count start identically.
     */
    public List<Long> rotatedLongs(int count) {
        int bitCount = Integer.bitCount(this.seed ^ count);
        int acc = 668810697;
        int key = bitCount ^ 0x27dd3dc9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int mix = (Integer.reverse(key) ^ acc) - (key + key);
            int blended = key ^ Integer.rotateLeft(key, acc & 0x1f);
            // At index 0 the product is 0, so the first element always takes branch 0.
            int branch = acc * index & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (this.seed + blended) * 251;
                } else {
                    blended ^= (acc + mix) - (this.seed + mix);
                }
            } else {
                blended ^= (acc + mix) * 461 - ((this.seed | acc) ^ acc & 0x354);
            }
            acc ^= (this.seed ^ mix) + (blended - acc);
            key = blended ^ (mix + index) * 499;
            // + binds before ^, so the high word is mix ^ (rotateLeft(acc, 6) + key).
            out.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(acc, 6) + key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 chars in forward order, cutting after a char when bit 0 of the mixed
     * value is zero. Pieces keep input order, so joining them gives back the 64-char prefix.
     */
    public List<String> chunkForward(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668810470;
        int key = bitCount ^ 0x27dd3ce6;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int rounds = 2;
            // Two passes, with rounds reading 2 and then 1 in the test. (acc ^ rounds) <= acc is a
            // signed comparison.
            do {
                if ((acc ^ rounds) <= acc) {
                    key ^= acc * key - (Integer.reverse(state) ^ state);
                } else {
                    state ^= (Integer.reverseBytes(this.seed) ^ acc) - ((acc | acc) ^ acc & 0x10d);
                }
            } while (--rounds > 0);
            // key * key wraps, and its low two bits pick the arm. Value 3 computes step from the
            // byte-reversed acc before adding it to key.
            int branch = key * key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int step;
                        if (branch != 3) {
                            key = state >>> (key & 0x1f);
                            step = acc + ch;
                        } else {
                            step = (Integer.reverseBytes(acc) ^ key) - (acc + acc) * 297;
                        }
                        key += step;
                    } else {
                        state ^= Integer.rotateLeft(acc, key & 0x1f) + (this.seed + acc) * 823;
                    }
                } else {
                    state = acc * key;
                    state ^= (this.seed + key) * 679;
                }
            } else {
                acc -= Integer.rotateLeft(acc, this.seed & 0x1f);
            }
            state ^= key ^ key ^ (acc ^ state);
            acc = acc - Integer.rotateLeft(state, this.seed & 0x1f) ^ state << (this.seed & 0x1f);
            // The character multiplies acc here, tying the next position's key to it.
            key = (key + key) * 501 + acc * ch;
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Scales each of the first 32 doubles by a 1..128 factor over |key| + 1, like mixDoubles. The
     * value's low 32 bits can enter acc inside the rounds.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 668810077;
        int key = reversed ^ 0x27dd3b5d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int diff = state - state;
            int mix = key + (diff ^ diff);
            key = mix ^ mix ^ (acc ^ acc);
            int rounds = 3;
            // Three passes, with rounds reading 3, 2 and 1. The wrapped product state * acc is
            // compared with key.
            do {
                if (state * acc < key) {
                    acc -= acc * key ^ key + bits;
                } else {
                    key -= Integer.rotateLeft(key, rounds & 0x1f) + ((this.seed | acc) ^ acc & 0x1fc);
                }
            } while (--rounds > 0);
            acc = (key | state) ^ key & 0x1ca;
            state -= (state ^ acc) - (Integer.highestOneBit(key) ^ acc);
            out[index] = values[index] * (((Integer.rotateLeft(acc, 13) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed keys tagged with a 0..1f hex suffix, as countKeys does, keeping first-seen
     * order, but with its own update schedule for the tag.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668809998;
        int key = swapped ^ 0x27dd3b0e;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String entry = keys[index];
            // A null entry hashes as 0 instead of throwing.
            int hash = entry == null ? 0 : entry.hashCode();
            int rounds = 3;
            // Three passes, each either flipping key's bit at the hash's highest set bit or
            // scrambling acc.
            do {
                if (Integer.rotateLeft(key, this.seed & 0x1f) == state) {
                    key ^= Integer.highestOneBit(hash);
                } else {
                    acc ^= (acc + key) * 91;
                }
            } while (--rounds > 0);
            state -= key >>> (this.seed & 0x1f);
            acc ^= ((state | acc) ^ state & 0x364) - ((acc | key) ^ acc & 0x1c9);
            key += key - acc - Integer.rotateLeft(state, acc & 0x1f);
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) + key ^ state) & 0x1f);
            // LinkedHashMap keeps a tag's first position when its count is updated.
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }
}
