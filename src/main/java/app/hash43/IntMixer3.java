/*
 * Groups independent, deterministic integer mixing routines. Each method starts local key, mix,
 * state or acc registers from the public seed and fixed constants. It walks a bounded input while
 * updating those registers with wrapping int arithmetic, then turns the final registers into its
 * result. No method assigns seed or salt, and nothing is kept between calls. Arrays are cut to 32
 * elements, strings to 64 characters, matrices to 16 by 16 and sequence counts to 0..64, while
 * maps are walked in full; null arrays, strings, matrices and maps act as empty. Many expressions
 * rely on Java precedence: shifts bind looser than + and -, and & binds tighter than ^, which
 * binds tighter than |.
 */
package app.hash43;

import app.hash.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over numbers, arrays, strings and maps,
 * all derived from {@link #seed}.
 */
public final class IntMixer3 {

    /**
     * Every method reads this field to start its registers. It is public and not final, so
     * assigning it changes all later outputs. Several methods read it again inside their loops, so
     * it should not change while a call is running.
     */
    public int seed = 169083;
    /**
     * Set once in the constructor and never reassigned afterwards.
     */
    public final long salt;

    public IntMixer3() {
        this.salt = 870249043L;
    }

    /**
     * Returns up to 32 leading values, each multiplied by a factor from 1 to 128 and divided by
     * |mix| + 1. key accumulates across elements and mix is rebuilt from key, so each output
     * depends on its position as well as its value. A null array gives an empty result.
     */
    public double[] mixDoubles(double[] fruits) {
        int key = seed;
        Integer.reverse(key);
        int count;
        if (fruits == null) {
            count = 0;
        } else {
            count = Math.min(fruits.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(fruits[index]);
            Integer.rotateLeft(870249159, seed & 0x1f);
            int step = 0;
            int rounds;
            while (true) {
                // After this loop rounds is always 4, so the do-while below adds to key four times
                // per element.
                rounds = 4;
                if (step >= 4) {
                    break;
                }
                step++;
            }
            int base = 870249159 + key;
            // base * 29 + base is base * 30, wrapping on int overflow.
            int mix = base * 29 + base;
            do {
                key += 870249159 + mix;
            } while (--rounds > 0);
            // The masked value lies in 0..127, so the multiplier is 1 to 128. The cast to double
            // before Math.abs keeps the divisor positive even for Integer.MIN_VALUE, and the +1
            // keeps it at least 1. Example: masked value 3 with mix 0 turns 2.5 into 2.5 * 4 / 1 =
            // 10.0.
            result[index] = fruits[index] * (((Integer.rotateLeft(870249159, 15) ^ key ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns a hash of the input string, read from its end.
     */
    public int hashString(String s, int initial) {
        // initial and seed are XORed into the starting mix, so the same string hashed with two
        // initial values gives unrelated results. A null string is hashed like the empty string,
        // which returns the combination of the untouched starting registers.
        int mix = initial ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 870249907;
        int acc = bitCount ^ 0x33def5b3;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count. charAt(count - 1 - index) walks that prefix
        // backwards, so characters past 64 never affect the hash.
        int count = Math.min(s.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            mix += Integer.rotateRight(state, seed & 0x1f) - (mix - acc);
            // Two bits of the byte-reversed char XOR mix pick one of four updates. Case 0 rebuilds
            // mix from state and the char, 1 lowers state, 2 grows acc from seed, and 3 folds
            // shifted mix and state back into mix.
            int sel = (Integer.reverseBytes(ch) ^ mix) & 3;
            int tmp;
            if (sel != 0) {
                if (sel == 1) {
                    state -= Integer.rotateLeft(mix, mix & 0x1f) + ((state | acc) ^ state & 0x3bd);
                } else if (sel == 2) {
                    int key = seed;
                    acc += ((acc | key) ^ acc & 0x4f) + (key + acc);
                } else {
                    tmp = mix >> (seed & 0x1f) ^ state << (mix & 0x1f);
                    mix ^= tmp;
                }
            } else {
                mix = Integer.reverseBytes(state) ^ state;
                tmp = acc ^ ch;
                mix ^= tmp;
            }
            int folded = acc ^ mix - ch;
            int spread = folded + ((folded >>> (ch & 0x1f)) - ((mix | folded) ^ mix & 0x3e3));
            state += (seed + spread) * 173;
            // Three fixed rounds. state gains spread - ch each round. mix is XORed with the same
            // value three times, so the net effect on mix is a single XOR.
            for (int round = 0; round < 3; round++) {
                state += spread - ch;
                mix ^= Integer.reverse(seed) ^ spread;
            }
            acc = (spread | state) ^ state & 0x1ec;
        }
        return Integer.rotateLeft(state, 9) ^ mix ^ acc;
    }

    /**
     * Hashes one int with seed in fixed steps, with no data-dependent loop. Each of the four track
     * entries is added into acc while mix is subtracted, so acc ends as its start minus 4 * mix
     * plus the sum of track.
     */
    public int mixInt(int z) {
        int[] track = new int[4];
        int mix = seed ^ z;
        int acc = Integer.bitCount(mix) ^ 0x33def5fa;
        track[0] = acc >>> (seed & 0x1f);
        // (acc | acc) is acc and & binds first, so this is acc with the bits of 0x20b cleared.
        track[1] = (acc | acc) ^ acc & 0x20b;
        track[2] = 870249978 * mix;
        track[3] = acc * mix;
        for (int i = 0; i < 4; i++) {
            acc -= mix - track[i];
        }
        // Parsed as (z + mix) XOR (constant shifted left by the low five bits of acc), then added
        // to the constant.
        int state = 870249978 + (z + mix ^ 870249978 << (acc & 0x1f));
        int folded = (Integer.reverseBytes(acc) ^ state) - (seed + mix) * 173 ^ mix;
        return folded ^ Integer.rotateLeft(state, 11) - (state + state ^ state - folded ^ acc);
    }

    /**
     * Mixes up to 32 ints into new values, then sorts those mixed values, not the inputs,
     * ascending, or descending when the flag is set. The input array is only read. key, mix and
     * state carry over between elements, so the value built for an element depends on every
     * earlier element.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249616;
        int mix = bitCount ^ 0x33def490;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] array = new int[count];
        for (int i = 0; i < count; i++) {
            int element = input[i];
            int spread = key ^ (mix ^ element) + (state >> (key & 0x1f));
            // Three rounds. diff ^ (diff ^ diff) is diff, so each round sets mix to 2 * mix -
            // spread.
            for (int round = 2; round >= 0; round--) {
                int diff = mix - (spread - mix);
                mix = diff ^ (diff ^ diff);
            }
            int folded = mix ^ element;
            key = folded - (((state | state) ^ state & 0x1db) + state * folded);
            state ^= mix + element;
            // The two low bits of state rotated right by the seed's low five bits choose one of
            // four register updates.
            int sel = 3 & Integer.rotateRight(state, seed & 0x1f);
            int rotated;
            int product;
            if (sel != 0) {
                if (sel == 1) {
                    state ^= Integer.highestOneBit(state) ^ state;
                } else if (sel != 2) {
                    key += (state | key) ^ state & 0x191;
                } else {
                    rotated = Integer.rotateRight(state, state & 0x1f);
                    product = element * mix;
                    mix += product ^ rotated;
                }
            } else {
                rotated = Integer.rotateLeft(key, state & 0x1f);
                product = mix - element;
                mix += product ^ rotated;
            }
            array[i] = Integer.rotateLeft(state, 20) ^ key ^ mix;
        }
        // selection sort of the mixed values
        for (int pos = 0; pos < count; pos++) {
            // Finds the smallest remaining value, or the largest when descending. The comparison
            // is strict, so among ties the earliest index wins. With at most 32 values this is at
            // most 496 comparisons.
            int best = pos;
            for (int probe = pos + 1; probe < count; probe++) {
                if (descending ? array[probe] > array[best] : array[probe] < array[best]) {
                    best = probe;
                }
            }
            // The swap also runs when best equals pos, which leaves the array unchanged.
            int temp = array[pos];
            array[pos] = array[best];
            array[best] = temp;
        }
        return array;
    }

    /**
     * Maps up to 32 bytes to new bytes using the caller's key XORed with seed. state, acc and mix
     * carry between bytes, so each output byte depends on its byte and all earlier ones. A null
     * array gives an empty result.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 870249265;
        int acc = reverse ^ 0x33def331;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            // b is sign-extended in int arithmetic, so byte 0xFF takes part as -1.
            byte b = bytes[i];
            int spread = state ^ (state ^ acc);
            for (int round = 3; round >= 0; round--) {
                // The subtraction wraps, so the outcome is not simply the sign of mix. The first
                // branch rebuilds spread from the byte, and the other only scrambles mix.
                if (spread - mix <= spread) {
                    spread = mix - b - acc * b;
                } else {
                    mix += (acc + mix) * 567;
                }
            }
            state = spread + ((acc | mix) ^ acc & 0xfb ^ acc * acc);
            mix ^= mix + state ^ (state + b) * 509;
            Integer.reverse(b);
            Integer.rotateLeft(acc, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix ^= state >>> (mix & 0x1f);
            }
            acc += b ^ mix;
            // The cast keeps the low 8 bits of (rotated state + acc) XOR mix.
            result[i] = (byte) (Integer.rotateLeft(state, 12) + acc ^ mix);
        }
        return result;
    }

    /**
     * Byte mapper with no inner loop. spread and acc are updated from state and acc alone before
     * the byte is seen. The byte then enters folded, which becomes the next state and so affects
     * every later byte.
     */
    public byte[] scramble(byte[] bytes, int key) {
        int bitCount = Integer.bitCount(key ^ seed);
        int state = 870249289;
        int acc = bitCount ^ 0x33def349;
        byte[] numbers = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
        for (int i = 0; i < numbers.length; i++) {
            byte b = bytes[i];
            int spread = state >>> (seed & 0x1f) ^ ((state | acc) ^ state & 0x24d);
            int diff = acc ^ acc - spread;
            // Integer.bitCount(1) is 1.
            acc = diff ^ (Integer.bitCount(1) ^ state) - (Integer.reverseBytes(diff) ^ spread);
            int folded = state ^ (Integer.bitCount(spread) ^ state ^ (spread ^ state)) ^ b ^ ((b | acc) ^ acc & 0x2cd);
            // folded - folded is 0, so same equals folded.
            int same = folded ^ folded - folded;
            state = same - (same - seed ^ same >>> (same & 0x1f));
            numbers[i] = (byte) (Integer.rotateLeft(state, 3) - acc ^ spread);
        }
        return numbers;
    }

    /**
     * Counts up to 64 characters into 10 buckets. Each character adds 1 to 4 to one bucket, so the
     * bucket total lies between the number of characters read and four times it. A null or empty
     * string returns ten zeros.
     */
    public int[] countBuckets(String s) {
        int bitCount = Integer.bitCount(this.seed);
        int state = 870249711;
        int mix = bitCount ^ 0x33def4ef;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int acc = mix - seed;
            int rounds = 3;
            // Three passes, with rounds 3, 2 and 1, each updating either state or acc depending on
            // a wrapped product.
            do {
                if (mix * state <= state) {
                    state ^= state * state ^ (acc ^ acc);
                } else {
                    acc -= state - state ^ (state + rounds) * 783;
                }
            } while (--rounds > 0);
            int key = seed;
            int spread = mix - (state * key ^ acc * key);
            int folded = spread - (key * spread ^ Integer.rotateLeft(spread, state & 0x1f));
            int scaled = acc - ch * acc;
            mix = folded ^ (scaled >> (folded & 0x1f) ^ seed * scaled);
            // Masking with 0x7fffffff clears the sign bit, so % 10 gives 0..9. Example: a masked
            // value of 1234 lands in bucket 4, and mix & 3 equal to 2 adds 3 to it.
            counts[((Integer.rotateLeft(state, 8) ^ scaled ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) longs; a negative count yields an empty list. count is XORed
     * into the starting mix, so the list for count 5 need not be the first five entries of the
     * list for count 6.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 870249323;
        int acc = reverse ^ 0x33def36b;
        List<Long> numbers = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            state += ((seed | acc) ^ acc & 0x3ae) - (Integer.highestOneBit(mix) ^ acc);
            int spread = mix ^ Integer.rotateLeft(state, seed & 0x1f) - ((acc | mix) ^ acc & 0x54);
            int folded = acc - (acc + index - Integer.rotateLeft(state, acc & 0x1f));
            int key = seed;
            mix = spread + (key * folded ^ spread + key);
            // Three rounds. Each lowers folded by mix + index and feeds folded into state.
            for (int round = 0; round < 3; round++) {
                folded -= mix + index;
                state -= ((folded | mix) ^ folded & 0x2b2) + (Integer.highestOneBit(state) ^ folded);
            }
            if (((mix | folded) ^ mix & 0x290) >= folded) {
                mix = (folded + folded) * 243;
            } else {
                state -= (Integer.reverseBytes(1) ^ folded) + (folded - state);
            }
            acc = folded + (state * state - (mix - state));
            // The sign-extended int is shifted into the high 32 bits, leaving its low bits zero.
            // state masked unsigned fills the low 32 bits. Because & binds before ^, the two
            // halves do not overlap.
            numbers.add((long) (Integer.rotateLeft(state, 8) ^ mix ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return numbers;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95, space through
     * underscore. The output length is min(length, 64), and null or empty text gives an empty
     * string.
     */
    public String scrambleString(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249342;
        int mix = bitCount ^ 0x33def37e;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // parts is rebuilt for each character. Its four values are folded into state in order,
            // and each step also rotates the current state.
            int[] parts = new int[4];
            char ch = text.charAt(i);
            int shift = ch & 0x1f;
            int spread = key - (mix >>> shift ^ (state + key) * 221);
            parts[0] = spread - ch;
            parts[1] = Integer.highestOneBit(seed) ^ mix;
            parts[2] = Integer.highestOneBit(state) ^ spread;
            parts[3] = spread - seed;
            for (int part = 0; part < 4; part++) {
                state ^= parts[part] * spread + Integer.rotateRight(state, state & 0x1f);
            }
            // The multiplication wraps. The first branch changes only spread, and the second
            // changes only mix.
            if ((mix + state) * 175 == mix) {
                int rot = state & 0x1f;
                spread = spread + (Integer.rotateLeft(mix, rot) - (state - ch)) + Integer.rotateLeft(mix, rot);
            } else {
                mix ^= (spread ^ mix) - Integer.rotateLeft(mix, shift);
            }
            int folded = mix ^ state >> (seed & 0x1f);
            state -= Integer.rotateLeft(folded, shift) - Integer.rotateRight(state, shift);
            mix = folded ^ Integer.rotateRight(state, folded & 0x1f);
            key = spread ^ (mix - state ^ spread - seed);
            // Six masked bits plus 32 give a character code from 32 to 95. Example: masked 33
            // gives 65, which is 'A'.
            stringBuilder.append((char) (((Integer.rotateLeft(state, 7) - mix ^ key) & 0x3f) + 32));
        }
        return stringBuilder.toString();
    }

    /**
     * Scales up to 32 doubles by an integer factor from 1 to 128 that is chosen from carried key
     * and state. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] input) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249063;
        int mix = bitCount ^ 0x33def267;
        double[] angle = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < angle.length; i++) {
            Double.doubleToLongBits(input[i]);
            int spread = state + Integer.rotateLeft(state, mix & 0x1f);
            key -= spread + mix;
            if ((Integer.lowestOneBit(seed) ^ key) < 2) {
                key -= Integer.lowestOneBit(mix) ^ mix;
            } else {
                mix = (mix + key) * 377 + (key & 0x395 ^ key);
            }
            state = spread - (mix + spread) * 905;
            // state ^ state is 0, so mix is zero here. The divisor below is exactly 1.0, and the
            // next element also starts from mix 0. Example: masked value 7 turns 0.5 into 4.0.
            mix = state ^ state;
            angle[i] = input[i] * (((Integer.rotateLeft(state, 31) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return angle;
    }

    /**
     * Visits at most 16 rows and the first 16 columns of each non-null row, and runs one mixing
     * round per visited cell. Null rows are skipped without touching any register. Jagged rows
     * work because each row's own length is used. Returns a long whose low half is the final
     * state.
     */
    public long hashIntMatrix(int[][] matrix) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 870249342;
        int mix = reverse ^ 0x33def37e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] line = matrix[y];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int x = 0; x < cols; x++) {
                    // cols - 1 - x walks the visited columns from right to left.
                    int value = matrix[y][cols - 1 - x];
                    int spread = key ^ ((mix | mix) ^ mix & 0x21a) - ((seed | state) ^ state & 0x59);
                    int rounds = 2;
                    // Two passes, with rounds 2 then 1.
                    do {
                        if (state - state == 28) {
                            state ^= mix + mix;
                        } else {
                            spread ^= (state + spread) * 577 + Integer.rotateRight(spread, rounds & 0x1f);
                        }
                    } while (--rounds > 0);
                    for (int round = 0; round < 1; round++) {
                        state -= ((state | state) ^ state & 0x178) + (spread + spread) * 479;
                    }
                    key = spread ^ (state >>> (state & 0x1f)) - (spread + spread) * 977;
                    mix = (seed | key) ^ key & 0x34d;
                    // state - (state - mix) is mix, so state ends each cell equal to mix.
                    state -= state - mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 17) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Runs one mixing round per element for up to 32 longs and packs rotated state, key and mix
     * into the high half, with state in the low half. Null or empty input returns the packed
     * starting registers.
     */
    public long hashLongs(long[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249792;
        int mix = reverseBytes ^ 0x33def540;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long fact = values[i];
            if ((key + key) * 703 > 2) {
                int seedValue = seed;
                int spread = mix + (key ^ seedValue);
                state += (state + spread) * 109 + (spread >>> (seedValue & 0x1f));
            } else {
                state -= (Integer.bitCount(state) ^ state) + (Integer.reverse(mix) ^ state);
            }
            mix = Integer.rotateLeft(state, key & 0x1f) ^ state >>> (seed & 0x1f);
            int rounds = 4;
            // Four passes. Each builds spread from the current key, so key goes through four
            // chained updates.
            do {
                int spread = state << (key & 0x1f) ^ mix - state;
                key = spread - (state >> (spread & 0x1f) ^ ((spread | state) ^ spread & 0x29));
            } while (--rounds > 0);
            // key - (key + mix) leaves -mix.
            key -= key + mix;
        }
        return (long) (Integer.rotateLeft(state, 26) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints under keys 0..3. Each list holds value ^ mix, not the original value,
     * in input order. The LinkedHashMap orders keys by the first element that reached them. Keys
     * that get nothing are absent, so empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249899;
        int mix = reverseBytes ^ 0x33def5ab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int doubled = key + key;
            mix -= doubled ^ value;
            // The wrapped product equals mix when, for example, value is 1 or mix is 0.
            if (mix * value == mix) {
                // doubled - (doubled - doubled) is doubled, so key becomes 2 * key.
                key = doubled - (doubled - doubled);
                state += Integer.rotateLeft(mix, key & 0x1f);
            } else {
                key = doubled - (state + value) * 833;
            }
            state -= Integer.bitCount(state) ^ key;
            // Clearing the sign bit makes % 4 give 0..3.
            int group = ((Integer.rotateLeft(state, 2) - mix ^ key) & 0x7fffffff) % 4;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into consecutive pieces. Joining the
     * pieces gives that reversed prefix; for example, "abc" can come back as ["cb", "a"]. No piece
     * is empty, and null or empty text gives an empty list.
     */
    public List<String> splitString(String text) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249935;
        int mix = reverseBytes ^ 0x33def5cf;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            for (int round = 1; round >= 0; round--) {
                // The passes run with round 1 then 0. key >>> 0 < 0 holds only for a negative key,
                // and key >>> 1 < 1 holds only when key is 0 or 1.
                if (key >>> (round & 0x1f) < round) {
                    mix += Integer.reverseBytes(state) ^ state;
                } else {
                    state -= key + mix;
                }
            }
            int spread = state + (((key | state) ^ key & 0x2f5) - (state ^ ch));
            int seedValue = seed;
            key ^= (mix ^ seedValue) - mix * ch;
            state = spread + (spread - spread + (key + seedValue));
            mix = (mix + state) * 331 + (seedValue ^ key);
            stringBuilder.append(ch);
            // When the two low bits are zero, the current piece ends after this character and a
            // new builder starts.
            if (((Integer.rotateLeft(state, 5) + mix ^ key) & 3) == 0) {
                parts.add(stringBuilder.toString());
                stringBuilder = new StringBuilder();
            }
        }
        // Flushes the last piece, which keeps any characters after the final cut.
        if (stringBuilder.length() > 0) {
            parts.add(stringBuilder.toString());
        }
        return parts;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1. mix is key shifted
     * arithmetically right by the low five bits of the previous mix.
     */
    public double[] transformDoubles(double[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 870249199;
        int mix = reverse ^ 0x33def2ef;
        double[] result = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int y = 0; y < result.length; y++) {
            Double.doubleToLongBits(values[y]);
            int seedValue = seed;
            key ^= ((key | seedValue) ^ key & 0x105) - ((seedValue | key) ^ key & 0x3bd);
            int shift = mix & 0x1f;
            state -= (key + state) * 445 + Integer.rotateRight(state, shift);
            // state ^ state is 0, so these two rounds leave key unchanged.
            for (int round = 0; round < 2; round++) {
                key -= state ^ state;
            }
            // The arithmetic shift keeps the sign, so a negative key gives a negative mix. The
            // divisor uses its absolute value.
            mix = key >> shift;
            result[y] = values[y] * (((Integer.rotateLeft(state, 26) - mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Hashes one int with seed in fixed steps. The three rounds of acc += mix * acc multiply acc
     * by (mix + 1) each time, so acc ends as its start times (mix + 1) cubed, wrapping.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int state = 870249668;
        int acc = bitCount ^ 0x33def4c4;
        for (int round = 0; round < 3; round++) {
            acc += mix * acc;
        }
        int spread = mix ^ ((seed + mix) * 559 ^ acc * value);
        int shift = spread & 0x1f;
        int rotateRight = Integer.rotateRight(870249668, shift);
        int folded = spread - (Integer.rotateLeft(acc, shift) ^ rotateRight);
        int result = acc + (Integer.reverse(value) ^ acc ^ (Integer.reverseBytes(seed) ^ folded));
        // Clearing the highest set bit and keeping two low bits picks a branch. A result of 0 or
        // any power of two gives sel 0.
        int sel = (Integer.highestOneBit(result) ^ result) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    result ^= result ^ result;
                } else {
                    state = 1740499336;
                }
            } else {
                result = (result ^ 0x33def4c4) + (folded + folded);
            }
        } else {
            result = ((result | 0x33def4c4) ^ 0x84) - 1039092800;
        }
        // The input's low five bits also rotate state here, so value reaches the result through
        // this rotation as well as through result and folded.
        return Integer.rotateLeft(state + Integer.rotateLeft(state, value & 0x1f), 28) - result ^ folded;
    }

    /**
     * Builds a new HashMixer7 on each call and mixes its result for value with seed, through fixed
     * steps and a four-pass loop.
     */
    public int remixInt(int value) {
        int mixed = new HashMixer7().mix(value);
        int mix = seed ^ mixed;
        int acc = Integer.reverse(mix) ^ 0x33def4e5;
        int shift = mix & 0x1f;
        int spread = acc - (870249701 >> shift) ^ ((0x33def4e5 | mixed) ^ 0x44 ^ mix << (seed & 0x1f));
        int shifted = mix << shift;
        int state = spread + Integer.rotateLeft(870249701, shifted & 0x1f);
        int folded = (shifted ^ 0x33def4e5) + Integer.rotateRight(state, mixed & 0x1f);
        int rounds = 4;
        // Four passes. Each multiplies state by a constant and offsets it by a seed term, while
        // folded gains an OR-then-XOR term.
        do {
            state += (seed ^ 0x33def4e5) - 870249701 * state;
            folded += (0x33def4e5 | folded) ^ 0x20;
        } while (--rounds > 0);
        return Integer.rotateLeft(870249701, 28) + state ^ folded;
    }

    /**
     * Walks the first 32 longs from the last visited element back to the first and packs the
     * registers. Each long is folded to 32 bits by XORing its halves; for example,
     * 0x0000000100000002 folds to 3.
     */
    public long hashLongsBackward(long[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249655;
        int mix = reverseBytes ^ 0x33def4b7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int square = key * key;
            int spread = (seed ^ square ^ state - square) + key;
            state += square << (square & 0x1f);
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1, for which lowestOneBit gives 4, 1, 2, 1.
            do {
                int step = (square ^ spread) - square * state;
                square = (Integer.lowestOneBit(rounds) ^ step) + (spread >>> (spread & 0x1f)) + step;
            } while (--rounds > 0);
            // spread ^ folded ^ spread is folded, so key becomes the folded element, and the next
            // element's square starts from it.
            key = spread ^ folded ^ spread;
            mix = square - ((seed | state) ^ state & 0x245);
        }
        return (long) (Integer.rotateLeft(state, 17) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap under reference + name + a hex suffix. Keys and
     * values go through String.valueOf, so null becomes "null". A null map gives an empty map, and
     * a null reference acts as no prefix. Registers carry between entries, so a suffix depends on
     * every earlier entry in the source map's iteration order. If two built keys coincide, the
     * later value replaces the earlier one but keeps the first position.
     */
    public Map<String, String> tagMapKeys(Map<String, String> mapper, String reference) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249457;
        int mix = reverseBytes ^ 0x33def3f1;
        Map<String, String> result = new LinkedHashMap<>();
        if (mapper == null) {
            return result;
        }
        if (reference == null) {
            reference = "";
        }
        for (Map.Entry<String, String> entry : mapper.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            state = Integer.rotateRight(state, hashCode & 0x1f) ^ (key ^ hashCode);
            int rotateLeft = Integer.rotateLeft(key, state & 0x1f);
            int rounds = 3;
            // Two bits of the rotated key choose how this entry changes mix or key.
            int sel = rotateLeft & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = mix ^ hashCode ^ (mix ^ mix);
                    } else {
                        key -= mix * mix ^ (Integer.reverseBytes(key) ^ key);
                    }
                } else {
                    mix -= mix - state;
                }
            } else {
                key += key - key;
            }
            key -= mix + hashCode;
            mix = seed + key;
            // Three passes, with rounds 3, 2, 1 feeding the mask on state.
            do {
                key ^= state >> (key & 0x1f) ^ mix >>> (mix & 0x1f);
                mix -= (state | rounds) ^ state & 0x2ed;
            } while (--rounds > 0);
            // toHexString prints the int unsigned in lowercase without leading zeros; for example,
            // -1 gives ffffffff.
            result.put(reference + name + Integer.toHexString(Integer.rotateLeft(state, 7) ^ key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints with seed in fixed steps. Only the starting mix treats q and s alike. q
     * enters again through spread, the rotation shift and two branch arms.
     */
    public int mixPair(int q, int s) {
        int mix = s ^ q ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 870249527;
        int acc = reverseBytes ^ 0x33def437;
        int spread = mix + (acc + mix - (870249527 - q));
        int shift = q & 0x1f;
        Integer.rotateLeft(spread, shift);
        for (int round = 0; round < 3; round++) {
            // Three rounds. Each reverses acc, XORs in spread and adds acc times a constant.
            acc = (Integer.reverse(acc) ^ spread) + acc * 870249527;
        }
        int folded = (acc ^ spread << (acc & 0x1f)) - (870249527 + spread ^ spread << 23);
        // The sum wraps before its two low bits pick the branch.
        int sel = 870249527 + folded & 3;
        int step;
        if (sel != 0) {
            if (sel == 1) {
                folded += folded ^ 0x33def437 ^ Integer.rotateRight(870249527, shift);
            } else if (sel == 2) {
                state = 870249527 + (q + folded) * 481;
            } else if (sel == 3) {
                spread += spread;
            } else {
                step = (q + spread) * 277;
                folded -= step;
            }
        } else {
            step = q + 870249527 + (Integer.reverse(870249527) ^ folded);
            folded -= step;
        }
        int result = folded + (Integer.rotateLeft(folded, spread & 0x1f) ^ Integer.rotateLeft(spread, state & 0x1f));
        return Integer.rotateLeft(state, 14) ^ spread ^ result;
    }

    /**
     * Mixes up to 32 ints and returns the mixed values sorted with an insertion sort, ascending or
     * descending. The input array is only read.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int state = 870250035;
        int mix = bitCount ^ 0x33def633;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] array = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int spread = ((mix | state) ^ mix & 0x16a) - (mix + mix);
            mix = Integer.lowestOneBit(value) ^ state;
            // This is (mix * value) & 3, which depends only on the low two bits of each factor.
            int sel = mix * value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= mix - mix - (spread - state);
                } else {
                    state += value + spread;
                }
            } else {
                spread += state - spread + mix * spread;
            }
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.reverseBytes(mix) ^ spread;
            }
            array[i] = ((spread + state) * 197 ^ spread) + Integer.rotateRight(mix, state & 0x1f) ^ Integer.rotateLeft(state, 22) ^ mix;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int currentValue = array[i];
            int p;
            // Moves larger values, or smaller ones when descending, one slot right. The strict
            // comparison keeps equal values in their order, so the sort is stable.
            for (p = i - 1; p >= 0 && (descending ? array[p] < currentValue : array[p] > currentValue); p--) {
                array[p + 1] = array[p];
            }
            // The loop stops one position before the free slot, hence p + 1.
            array[p + 1] = currentValue;
        }
        return array;
    }

    /**
     * Counts up to 64 characters into 15 buckets. Each character adds 1 to 4 to the bucket picked
     * by a sign-cleared value modulo 15; for example, 100 maps to bucket 10.
     */
    public int[] bucketCounts15(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249570;
        int mix = bitCount ^ 0x33def462;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < count; i++) {
            // Multiplication binds first, so this is mix XOR (char * mix).
            int scaled = mix ^ text.charAt(i) * mix;
            int spread = state + ((Integer.bitCount(state) ^ key) + (scaled ^ state));
            key -= (key | spread) ^ key & 0x2c5 ^ (Integer.highestOneBit(spread) ^ key);
            state = spread ^ spread + spread;
            mix = scaled - (key + key) * 41;
            // Three passes. Each compares a wrapped product with mix to decide whether state or
            // key is updated.
            for (int round = 0; round < 3; round++) {
                int sum = key + mix;
                if (sum * 873 <= mix) {
                    state ^= sum * 605 + Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    key -= (mix | state) ^ mix & 0x35a;
                }
            }
            buckets[((Integer.rotateLeft(state, 30) + mix ^ key) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds the same shape of map as tagMapKeys with different mixing: keys are reference + name
     * + a hex suffix, values go through String.valueOf, and carried registers make suffixes depend
     * on entry order. A null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> mapper, String reference) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249842;
        int mix = bitCount ^ 0x33def572;
        Map<String, String> result = new LinkedHashMap<>();
        if (mapper == null) {
            return result;
        }
        if (reference == null) {
            reference = "";
        }
        for (Map.Entry<String, String> arrow : mapper.entrySet()) {
            String name = String.valueOf(arrow.getKey());
            int hashCode = name.hashCode();
            // mix - mix * mix wraps; for example, mix 3 becomes -6.
            mix -= mix * mix;
            int sel = Integer.rotateLeft(state, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (mix | key) ^ key & 0x2e6;
                } else {
                    key ^= Integer.bitCount(state) ^ key ^ Integer.rotateRight(key, mix & 0x1f);
                }
            } else {
                mix = Integer.reverse(hashCode) ^ state;
            }
            int spread = mix ^ key;
            int seedValue = seed;
            state ^= spread + (key ^ seedValue);
            key = key - (((mix | seedValue) ^ mix & 0x322) - key * hashCode) + ((hashCode ^ mix) - (Integer.reverse(state) ^ mix));
            result.put(reference + name + Integer.toHexString(Integer.rotateLeft(state, 31) ^ key ^ mix), String.valueOf(arrow.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 32 longs into a packed long. Each element enters only through the low five bits
     * of its halves XORed together, which set the rotation in the branch test. The rest of the
     * update depends on carried registers.
     */
    public long chainLongs(long[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 870249110;
        int mix = reverse ^ 0x33def296;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int spread = mix ^ key * state;
            int folded;
            if (Integer.rotateLeft(spread, (int) (value ^ value >>> 32) & 0x1f) < 13) {
                key = (key + key) * 57;
                folded = spread + (state + spread) * 125;
            } else {
                folded = spread ^ key - seed;
            }
            int rotated = Integer.rotateLeft(key, folded & 0x1f) - folded * key;
            int shift = key & 0x1f;
            mix = key >> shift;
            // rotated - rotated and mix - mix are both 0, so state becomes rotated.
            state = rotated ^ rotated - rotated + (mix - mix);
            for (int round = 0; round < 3; round++) {
                // Three passes. shift is still the low five bits of key from above.
                mix = (mix ^ (Integer.reverse(seed) ^ mix) + ((seed | key) ^ key & 0xa3)) + (state >>> shift);
            }
        }
        return (long) (Integer.rotateLeft(state, 13) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts up to 32 words by label. A label is the trimmed word (empty for null) plus a hex
     * suffix from 0 to 1f taken from carried registers, so the same word at two positions can get
     * different labels. Labels keep first-seen order, and each count is at least 1.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249523;
        int mix = reverseBytes ^ 0x33def433;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int hash;
            // A null word hashes as 0 and still produces a label.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            key ^= state - seed - (Integer.reverse(mix) ^ mix);
            if (state - mix <= state) {
                mix ^= Integer.lowestOneBit(mix) ^ key;
                state = Integer.rotateRight(mix, mix & 0x1f) ^ (Integer.bitCount(hash) ^ key);
            } else {
                state += hash + key ^ (Integer.reverse(state) ^ key);
            }
            int rounds = 4;
            // Four passes that alternately feed key into state and state into key.
            do {
                state += (key + key) * 703;
                key += (mix + state) * 351;
            } while (--rounds > 0);
            int spread = mix ^ Integer.highestOneBit(state);
            mix = spread + (spread + spread);
            String current = words[i];
            // Labels from different words can coincide: "a" with suffix "11" and "a1" with suffix
            // "1" both give "a11", and their counts add up.
            String label = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(state, 13) - mix ^ key) & 0x1f);
            Integer cur = map.get(label);
            int total = 1;
            if (cur != null) {
                total = 1 + cur;
            }
            map.put(label, total);
        }
        return map;
    }

    /**
     * Same labeling and counting as countStrings, with different mixing. The suffix comes from
     * state rotated 29 bits, mix and key.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249582;
        int mix = bitCount ^ 0x33def46e;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            state -= mix * state;
            Integer.rotateLeft(key, hash & 0x1f);
            for (int round = 0; round < 2; round++) {
            }
            mix = Integer.rotateRight(state, key & 0x1f);
            // Under wrapping addition, mix + key == key holds exactly when mix is 0.
            if (mix + key == key) {
                int scaled = (key + hash) * 349;
                state = scaled ^ scaled + mix - (hash + mix);
            } else {
                mix ^= ((state | key) ^ state & 0x377) + (key << (seed & 0x1f));
            }
            key = (seed + mix) * 3 - (Integer.reverseBytes(key) ^ state);
            String current = words[i];
            String label = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(state, 29) + mix ^ key) & 0x1f);
            Integer qv = map.get(label);
            int total = 1;
            if (qv != null) {
                total = 1 + qv;
            }
            map.put(label, total);
        }
        return map;
    }

    /**
     * Hashes up to the first 64 characters in forward order, together with initial and seed. A
     * null string is treated as empty.
     */
    public int hashStringSeed(String text, int initial) {
        int mix = initial ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 870250000;
        int acc = bitCount ^ 0x33def610;
        if (text == null) {
            text = "";
        }
        int strLength = Math.min(text.length(), 64);
        for (int q1 = 0; q1 < strLength; q1++) {
            char ch = text.charAt(q1);
            // Three passes. Each either trims acc or XORs state with a rotation of itself.
            for (int u = 0; u < 3; u++) {
                if (Integer.rotateLeft(mix, mix & 0x1f) < state) {
                    acc -= (mix | acc) ^ mix & 0x49;
                } else {
                    state ^= Integer.rotateRight(state, state & 0x1f);
                }
            }
            // acc - acc is 0, so mix is 0 and the next line sets state to -ch; for example, 'A'
            // gives -65.
            mix = acc - acc;
            state = mix - ch ^ ch * mix;
            int sel = (mix + acc) * 819 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = seed ^ acc;
                } else {
                    state ^= (state << (mix & 0x1f)) + (acc ^ acc);
                }
            } else {
                mix = state - seed;
            }
            // acc - acc * acc wraps; for example, acc 2 becomes -2.
            acc -= acc * acc;
        }
        return Integer.rotateLeft(state, 30) + acc ^ mix;
    }

    /**
     * Counts up to 64 characters into 11 buckets, adding 1 to 4 per character. key is carried and
     * rebuilt each step, and the character enters at the bucket choice.
     */
    public int[] bucketString(String retry) {
        int key = seed;
        int mix = 0x33def51a ^ Integer.reverseBytes(key);
        if (retry == null) {
            retry = "";
        }
        int hello = Math.min(retry.length(), 64);
        int[] wow = new int[11];
        for (int ok = 0; ok < hello; ok++) {
            char ch = retry.charAt(ok);
            int rounds = 2;
            // Two passes of key += key multiply key by 4, wrapping.
            do {
                key += key;
            } while (--rounds > 0);
            int spread = key ^ (Integer.reverse(seed) ^ key) + (Integer.lowestOneBit(mix) ^ mix);
            int folded = seed ^ mix ^ mix - spread;
            key = spread + (Integer.lowestOneBit(folded) ^ folded);
            // Clearing the sign bit makes % 11 give 0..10.
            wow[((Integer.rotateLeft(ch ^ folded ^ key >>> (key & 0x1f) ^ folded, 29) ^ key ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return wow;
    }

    /**
     * Maps up to 32 bytes using the caller's key and seed. cats serves as the accumulator and is
     * updated in one of four ways chosen by (cats - seed) & 3. A null array gives an empty result.
     */
    public byte[] mixBytesRound(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 870249195;
        int cats = reverse ^ 0x33def2eb;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] dogs = new byte[count];
        for (int i = 0; i < dogs.length; i++) {
            byte b = bytes[i];
            int rounds = 4;
            int shift;
            // Four passes. shift keeps its value from the last pass for use in the case-2 rotation
            // below.
            do {
                shift = cats & 0x1f;
                mix ^= mix >>> shift;
                state -= (mix ^ cats) + (state ^ rounds);
            } while (--rounds > 0);
            int spread = state + (cats ^ state ^ (Integer.bitCount(mix) ^ state));
            int sel = cats - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        cats = spread * mix;
                    } else {
                        cats += Integer.rotateRight(mix, shift) ^ Integer.rotateLeft(cats, b & 0x1f);
                    }
                } else {
                    mix += (spread + spread) * 973;
                }
            } else {
                spread -= Integer.reverse(spread) ^ spread ^ (Integer.reverseBytes(seed) ^ mix);
            }
            mix = (mix + mix) * 303 + (spread + mix) * 415;
            // spread ^ (b ^ spread) is b, so state becomes the sign-extended byte; for example,
            // 0x80 gives -128.
            state = spread ^ (b ^ spread);
            dogs[i] = (byte) (Integer.rotateLeft(state, 10) - cats ^ mix);
        }
        return dogs;
    }

    /**
     * Maps each of the first 64 characters, read last to first, to a character from 32 to 95. The
     * output is as long as that prefix but in reversed order.
     */
    public String scrambleChars(String text) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249460;
        int mix = reverseBytes ^ 0x33def3f4;
        if (text == null) {
            text = "";
        }
        int words = Math.min(text.length(), 64);
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < words; i++) {
            char ch = text.charAt(words - 1 - i);
            // Four passes with j from 3 to 0. While the rotated key differs from state, mix is
            // reset to 0.
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateRight(key, j & 0x1f) != state) {
                    mix = state ^ state;
                } else {
                    key ^= mix - key ^ (Integer.bitCount(mix) ^ key);
                }
            }
            int spread = Integer.reverseBytes(seed) ^ key;
            int product = key * seed ^ spread;
            state -= (product << (mix & 0x1f)) - ((product | mix) ^ product & 0x115);
            int rounds = 2;
            // Two passes, with rounds 2 then 1.
            do {
                product = (mix ^ state) - (product + state) * 761;
                state ^= Integer.reverseBytes(product) ^ product;
            } while (--rounds > 0);
            // The character's low five bits choose the rotation of mix.
            int rotateRight = Integer.rotateRight(mix, ch & 0x1f);
            int seedValue = seed;
            int folded = product + (rotateRight + (product ^ seedValue));
            mix ^= seedValue;
            key = folded - (Integer.lowestOneBit(folded) ^ state);
            build.append((char) (((Integer.rotateLeft(state, 18) + mix ^ key) & 0x3f) + 32));
        }
        return build.toString();
    }

    /**
     * Folds up to 32 longs into a packed long. Each element's halves XORed together plus key
     * become mix, and state is reset each step to seed ^ key.
     */
    public long digestLongs(long[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249080;
        int mix = reverseBytes ^ 0x33def278;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long ps = values[i];
            mix = (int) (ps ^ ps >>> 32) + key;
            state = seed ^ key;
            key += key - mix ^ state << (key & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three passes. Each either lowers mix or replaces key with a rotation of state.
                if (((state | mix) ^ state & 0x2c0) <= state) {
                    mix -= seed + state;
                } else {
                    key = Integer.rotateRight(state, mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 17) - mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns up to 32 running XORs: entry i is the XOR of the 64-bit values built for elements 0
     * through i. Entry i XOR entry i - 1 therefore gives element i's own value. A null array gives
     * an empty result.
     */
    public long[] prefixXorLongs(int[] values) {
        int key = seed;
        int mix = 0x33def3e7 ^ Integer.reverse(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] yes = new long[count];
        long ttp = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int spread = mix + key + ((mix | mix) ^ mix & 0xcd);
            int shift = key & 0x1f;
            if (key >> shift != spread) {
                spread = Integer.rotateRight(key, shift) ^ ((value | mix) ^ mix & 0x1b7);
                key = key * mix ^ mix - spread;
            } else {
                key = (key + value) * 389 + (mix >>> (seed & 0x1f));
            }
            // The low half is spread taken unsigned. The sign-extended high part is shifted left
            // 32 bits, so its low bits are zero and it cannot disturb spread.
            ttp ^= spread & 0xffffffffL ^ (long) (Integer.rotateLeft(spread, 6) + mix ^ key) << 32;
            yes[i] = ttp;
        }
        return yes;
    }

    /**
     * Maps up to 32 ints in order, carrying key, mix and state across elements. A null array gives
     * an empty result.
     */
    public int[] mapInts(int[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249644;
        int mix = reverseBytes ^ 0x33def4ac;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int value = values[i];
            key -= mix + state - (state >> (key & 0x1f));
            // Two passes. key += key doubles key each pass, so key is multiplied by 4.
            for (int round = 0; round < 2; round++) {
                // Expands to mix = 2 * value - state, independent of the old mix. Both passes give
                // the same result because state does not change in the loop.
                mix -= mix - value + (state - value);
                key += key;
            }
            int zero = mix ^ mix;
            mix ^= (seed ^ key) - (Integer.highestOneBit(key) ^ key);
            int seedValue = seed;
            // zero is 0, so state = (key + seed) * 813 - seed.
            state = (zero ^ (key + seedValue) * 813) - seedValue;
            result[i] = Integer.rotateLeft(state, 23) + mix ^ key;
        }
        return result;
    }

    /**
     * Groups up to 32 ints under keys 0..4 in a TreeMap, so keys come back in ascending order.
     * Entries are value ^ mix, in input order within each group. Empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupTreeMap(int[] values) {
        int key = seed;
        int mix = Integer.bitCount(key) ^ 0x33def36a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> puzz = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int spread = mix + (key + 870249322 - Integer.rotateRight(mix, key & 0x1f))
                    ^ Integer.rotateRight(key, 10) + (seed + 870249322) * 247;
            int shift = value & 0x1f;
            Integer.rotateRight(870249322, shift);
            for (int round = 0; round < 2; round++) {
                // Two passes, each subtracting a 10-bit left rotation of spread from itself.
                spread -= Integer.rotateLeft(spread, 10);
            }
            int folded = spread + Integer.rotateRight(key, seed & 0x1f);
            key = (Integer.reverseBytes(870249322) ^ 0x33def36a) - (folded ^ 0x33def36a);
            // The value's low five bits set the right shift of key. Apart from this, value reaches
            // the output only in the stored value ^ mix.
            mix = key << 10 ^ key >>> shift;
            int group = ((Integer.rotateLeft(870249322, 24) - mix ^ key) & 0x7fffffff) % 5;
            List<Integer> list = puzz.get(group);
            if (list == null) {
                list = new ArrayList<>();
                puzz.put(group, list);
            }
            list.add(value ^ mix);
        }
        return puzz;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1. Only the low 32 bits
     * of each double's bit pattern take part in the mixing.
     */
    public double[] mixDoublesAlt(double[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249799;
        int mix = bitCount ^ 0x33def547;
        double[] doo = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < doo.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int seedValue = seed;
            int spread = state & 0x1ac ^ (state | seedValue) ^ (mix ^ key);
            int squared = ((spread | spread) ^ spread & 0x3cf) + spread * spread;
            // This is (mix << s) & 3, so it is 0 whenever s is 2 or more. Cases 1 and 3 need s to
            // be 0, meaning the bit pattern's low five bits are 0.
            int sel = mix << (bits & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix ^= Integer.bitCount(seedValue) ^ squared ^ (Integer.highestOneBit(bits) ^ key);
                    } else {
                        mix += Integer.rotateRight(mix, mix & 0x1f);
                    }
                } else {
                    key += squared >>> (seedValue & 0x1f);
                }
            } else {
                squared += Integer.lowestOneBit(mix) ^ key;
            }
            int folded = key ^ mix;
            int seedAgain = seed;
            Integer.rotateLeft(key, seedAgain & 0x1f);
            state = squared - (folded ^ (mix ^ seedAgain));
            // Three passes of state ^= mix * state.
            for (int round = 0; round < 3; round++) {
                state ^= mix * state;
            }
            doo[i] = values[i] * (((Integer.rotateLeft(state, 7) - mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return doo;
    }

    /**
     * Returns the index of the last of the first 32 elements whose computed value equals finder,
     * or -1 if none does or the array is null or empty. The scan always runs to the end, so later
     * matches replace earlier ones.
     */
    public int findMatchIndex(int[] atoms, int finder) {
        int mix = seed ^ finder;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 870249697;
        int acc = reverseBytes ^ 0x33def4e1;
        int n = atoms == null ? 0 : Math.min(atoms.length, 32);
        int ret = -1;
        for (int eef = 0; eef < n; eef++) {
            int aec = atoms[eef];
            Integer.reverseBytes(state);
            // Four passes. Each XORs state with its rotation by the seed's low five bits plus a
            // term from mix and acc.
            for (int iv = 0; iv < 4; iv++) {
                state ^= Integer.rotateLeft(state, seed & 0x1f) + (Integer.bitCount(mix) ^ acc);
            }
            int spread = state + ((state ^ acc) + state * state);
            // spread - (aec + spread) is -aec, so state becomes the negated element; for example,
            // 5 gives -5.
            state = spread - (aec + spread);
            for (int round = 0; round < 1; round++) {
                mix -= state * mix + (state ^ mix);
                acc ^= (mix | round) ^ mix & 0xf4;
            }
            // The right side is acc with the bits of 0x31d cleared. XORing it into acc leaves acc
            // & 0x31d.
            acc ^= (acc | acc) ^ acc & 0x31d;
            if ((Integer.rotateLeft(state, 1) ^ mix ^ acc) == finder) {
                ret = eef;
            }
        }
        return ret;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces, ending a piece when two
     * masked bits are zero. The pieces join back to that prefix, none is empty, and null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String hunk) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249441;
        int mix = reverseBytes ^ 0x33def3e1;
        if (hunk == null) {
            hunk = "";
        }
        int loth = Math.min(hunk.length(), 64);
        List<String> igers = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int j = 0; j < loth; j++) {
            char matched = hunk.charAt(j);
            state += state * key;
            int scaled = mix + key * matched;
            int spread = scaled - (scaled + key) * 643;
            // Four passes. key ^= state ^ key sets key to state each time.
            for (int tm = 0; tm < 4; tm++) {
                state ^= (Integer.bitCount(matched) ^ key) + spread * spread;
                key ^= state ^ key;
            }
            int folded = key + ((seed + key) * 965 - (key + matched) * 215);
            if ((Integer.reverse(folded) ^ state) < folded) {
                key = folded - (folded + spread + ((spread | spread) ^ spread & 0x352));
                // state ^= state ^ key sets state to key.
                state ^= state ^ key;
            } else {
                key = folded ^ (Integer.reverseBytes(matched) ^ folded);
            }
            int product = spread * state;
            mix = (Integer.lowestOneBit(spread) ^ key) + product;
            stringBuilder.append(matched);
            if (((Integer.rotateLeft(state, 17) - mix ^ key) & 3) == 0) {
                igers.add(stringBuilder.toString());
                stringBuilder = new StringBuilder();
            }
        }
        if (stringBuilder.length() > 0) {
            igers.add(stringBuilder.toString());
        }
        return igers;
    }

    /**
     * Maps up to 32 bytes using the caller's key and seed. For each byte, three passes either fold
     * the byte into spread or rescramble mix. The byte is then XORed into folded, which feeds
     * state and acc for later bytes.
     */
    public byte[] mixBytesTwo(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 870249764;
        int acc = reverse ^ 0x33def524;
        int lz = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] myArr = new byte[lz];
        for (int i = 0; i < lz; i++) {
            byte b = bytes[i];
            int spread = acc ^ (Integer.reverse(state) ^ acc) - (mix + state);
            for (int round = 0; round < 3; round++) {
                int shift = mix & 0x1f;
                if (Integer.rotateRight(spread, shift) >= mix) {
                    spread = spread - state - (Integer.reverseBytes(b) ^ state);
                } else {
                    mix = (Integer.reverse(mix) ^ state) + Integer.rotateRight(state, shift);
                }
            }
            int folded = spread ^ b;
            state -= (folded ^ b) - Integer.rotateLeft(folded, folded & 0x1f);
            int rotateLeft = Integer.rotateLeft(folded, seed & 0x1f);
            acc = folded + (Integer.bitCount(b) ^ mix ^ rotateLeft);
            myArr[i] = (byte) (Integer.rotateLeft(state, 29) + acc ^ mix);
        }
        return myArr;
    }

    /**
     * Hashes one int in fixed steps. olp enters only through the bit count of seed ^ olp and its
     * low five bits, so inputs that agree on both give the same result.
     */
    public int mixScalar(int olp) {
        int baskets = Integer.bitCount(seed ^ olp) ^ 0x33def5e1;
        int shift = olp & 0x1f;
        int qwe = Integer.rotateRight(870249953, shift) - (870249953 << shift) * baskets;
        int derpyBart = qwe - (qwe + qwe) * 709;
        for (int i = 0; i < 3; i++) {
            baskets -= ((derpyBart | baskets) ^ derpyBart & 0x3c3) - Integer.rotateLeft(870249953, baskets & 0x1f);
            // derpyBart - (baskets + derpyBart) is -baskets.
            derpyBart -= baskets + derpyBart;
        }
        return derpyBart ^ Integer.rotateLeft(870249953, 17) - baskets;
    }

    /**
     * Derives low, high and acc from the arguments and seed. It takes the gcd of |first| + (low &
     * 0xff) + 1 and |second| + (high & 0xff) + 1, then XORs that gcd with a mix of low, high and
     * acc.
     */
    public long mixGcd(int first, int second) {
        int mix = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 870249699;
        int acc = reverseBytes ^ 0x33def4e3;
        if (Integer.rotateLeft(870249699, acc & 0x1f) > mix) {
            state = 870249699 + ((mix + mix) * 243 ^ (Integer.lowestOneBit(acc) ^ acc));
            mix = (seed | acc) ^ acc & 0x2b0;
        } else {
            acc ^= Integer.rotateLeft(870249699, seed & 0x1f) ^ (mix ^ acc);
        }
        for (int round = 0; round < 2; round++) {
            state += (seed + mix) * 731;
        }
        int spread = state ^ (state ^ acc ^ (seed ^ mix));
        int folded = spread + ((Integer.bitCount(spread) ^ spread) + seed * spread);
        int low = mix ^ (folded * first ^ mix << (first & 0x1f));
        int high = folded - (low - folded - Integer.rotateLeft(folded, low & 0x1f));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding 1..256
        // keeps both operands at least 1, so the loop ends and the gcd is at least 1.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Example: first 4, second 6, low & 0xff 1 and high & 0xff 2 give 6 and 9. The
            // remainders 6, 3, 0 leave a gcd of 3.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int expression is sign-extended when XORed with the long, so a negative value flips
        // all upper 32 bits of the gcd.
        return left ^ (low ^ Integer.rotateLeft(high, 26) - acc);
    }

    /**
     * Visits up to 16 rows and the first 16 columns of each non-null row, reading each row right
     * to left, and packs the final registers. Each value sets shift amounts and multiplies into
     * key.
     */
    public long foldIntMatrix(int[][] matrix) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249115;
        int mix = reverseBytes ^ 0x33def29b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] line = matrix[y];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int x = 0; x < cols; x++) {
                    int value = matrix[y][cols - 1 - x];
                    int shift = value & 0x1f;
                    int shifted = mix ^ mix << shift;
                    int spread = shifted ^ Integer.rotateRight(key, key & 0x1f) + (shifted - value);
                    // Four passes. Each lowers state by shifted spread terms and clears masked
                    // bits into key.
                    for (int round = 0; round < 4; round++) {
                        state -= spread >> shift ^ spread << (state & 0x1f);
                        key -= (state | spread) ^ state & 0x380;
                    }
                    int seedValue = seed;
                    int folded = state - (key * state - (spread << (seedValue & 0x1f)));
                    // spread - (spread + spread) is -spread.
                    mix = spread - (spread + spread);
                    if (seedValue * folded >= mix) {
                        key *= value;
                        mix += (Integer.reverse(value) ^ folded) - (folded - folded);
                    } else {
                        key = key * value + (mix << (mix & 0x1f));
                    }
                    state = folded + (Integer.lowestOneBit(seed) ^ key ^ mix >>> (seed & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 21) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Runs one mixing round per element for up to 32 longs. Only the high half of the returned
     * long varies; its low 32 bits are always the same constant.
     */
    public long reduceLongs(long[] values) {
        int key = seed;
        int mix = Integer.reverse(key) ^ 0x33def3c2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int shift = mix & 0x1f;
            int spread = key + Integer.rotateRight(870249410, shift) - (870249410 << shift);
            mix ^= (mix + 870249410) * 629;
            key = spread + ((seed + mix) * 23 - 870249408);
            // Four passes with round from 3 to 0. Each either ORs key into mix or XORs in a term
            // that depends on round.
            for (int round = 3; round >= 0; round--) {
                if (mix * 870249410 >= key) {
                    mix = mix & 0x218 ^ (mix | key);
                } else {
                    mix ^= 1740498820 + 870249410 * round;
                }
            }
        }
        return (long) (Integer.rotateLeft(870249410, 27) ^ key ^ mix) << 32 ^ 870249410 & 0xffffffffL;
    }

    /**
     * Like longSequence, returns min(64, max(0, count)) packed longs, with count XORed into the
     * starting mix. A negative count gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 870249522;
        int acc = reverse ^ 0x33def432;
        List<Long> numbers = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int key = seed;
            mix += state - key;
            int next;
            if ((Integer.highestOneBit(key) ^ acc) <= mix) {
                state = (seed + acc) * 551 - Integer.rotateLeft(state, mix & 0x1f);
                next = acc + acc;
            } else {
                int spread = mix ^ state;
                next = acc ^ spread - spread;
            }
            state -= (next + state) * 489;
            acc = next - ((state | index) ^ state & 0x220);
            // High half from rotated state plus acc, XORed with mix. Low half is state taken
            // unsigned.
            numbers.add((long) (Integer.rotateLeft(state, 31) + acc ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return numbers;
    }

    /**
     * Maps up to 32 ints in order. Each value enters only through its bit count, so inputs with
     * matching bit counts give identical outputs; for example, {1} and {8} give the same array.
     */
    public int[] transformInts(int[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249164;
        int mix = reverseBytes ^ 0x33def2cc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int spread = state - Integer.rotateRight(mix, key & 0x1f);
            state = spread - (Integer.bitCount(value) ^ key ^ (Integer.reverse(spread) ^ spread));
            key += Integer.highestOneBit(mix) ^ key;
            Integer.reverseBytes(mix);
            // Two passes, each lowering state by the same expression, since mix and key do not
            // change inside.
            for (int round = 0; round < 2; round++) {
                state -= (Integer.reverseBytes(mix) ^ mix) + (Integer.lowestOneBit(key) ^ mix);
            }
            result[i] = Integer.rotateLeft(state, 15) - mix ^ key;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into pieces, closing a piece when one masked bit
     * is zero, and returns them as an array. Null or empty text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249067;
        int mix = bitCount ^ 0x33def26b;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            state = state * key + (key + key - (Integer.reverseBytes(key) ^ mix));
            int rounds = 4;
            // Four passes. While spread is below mix the character is added to mix; otherwise key
            // absorbs spread.
            do {
                int spread = key ^ state;
                if (spread < mix) {
                    mix += ch;
                } else {
                    key -= spread;
                }
            } while (--rounds > 0);
            mix = Integer.rotateLeft(mix, state & 0x1f);
            stringBuilder.append(ch);
            if (((Integer.rotateLeft(state, 13) + mix ^ key) & 1) == 0) {
                parts.add(stringBuilder.toString());
                stringBuilder = new StringBuilder();
            }
        }
        if (stringBuilder.length() > 0) {
            parts.add(stringBuilder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 64 characters, taken last to first, into 3 buckets, adding 1 to 4 per
     * character. Null or empty text gives three zeros.
     */
    public int[] bucketCounts3(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249526;
        int mix = bitCount ^ 0x33def436;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            state -= (Integer.highestOneBit(mix) ^ mix) + (seed ^ mix);
            for (int round = 0; round < 1; round++) {
                int seedValue = seed;
                if ((mix ^ seedValue) > round) {
                    key += mix * key;
                } else {
                    state ^= seedValue + mix ^ mix + key;
                }
            }
            int spread = mix - key * state;
            // The unsigned shift makes key nonnegative unless the shift amount is 0.
            key = spread >>> (state & 0x1f);
            mix = spread ^ (Integer.highestOneBit(key) ^ state);
            int sel = mix * mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= (ch + state) * 507;
                } else {
                    key -= key - mix;
                }
            } else {
                mix += key - mix;
            }
            // Clearing the sign bit makes % 3 give 0..2.
            buckets[((Integer.rotateLeft(state, 10) - mix ^ key) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Follows the gcd pattern of mixGcd with its own derivation of low, high and extra. The
     * operands are the absolute values plus masked offsets, and the result is the gcd XOR a mix of
     * low, high and extra.
     */
    public long foldGcd(int first, int second) {
        int mix = first ^ second ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x33def3f1;
        int key = seed;
        int spread = 870249457 - (870249457 << (key & 0x1f) ^ 870249457 - first);
        int low = mix + (((spread | mix) ^ spread & 0x2f0) + (acc + acc) * 433);
        int folded = spread - (spread - acc + Integer.rotateRight(low, key & 0x1f));
        int shift = first & 0x1f;
        int mixed = folded ^ Integer.rotateLeft(acc, shift);
        int extra;
        // Signed comparison of acc shifted left by the seed's low five bits. The first branch also
        // rewrites low.
        if (acc << (seed & 0x1f) <= 6) {
            low = (low ^ mixed) + (acc - mixed);
            extra = acc + (acc ^ mixed);
        } else {
            extra = (Integer.reverseBytes(low) ^ mixed) - acc * acc;
        }
        int high = mixed - (Integer.rotateRight(low, shift) ^ seed * extra);
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Both operands start at 1 or more, so the remainder loop always reaches 0.
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (low ^ Integer.rotateLeft(high, 11) - extra);
    }

    /**
     * Maps up to 32 ints in order. Each value's low five bits rotate spread into the new mix, and
     * in the else branch the value also enters mix directly.
     */
    public int[] rotateInts(int[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 870249078;
        int mix = reverse ^ 0x33def276;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Under wrapping addition, state + key == key holds exactly when state is 0.
            if (state + key == key) {
                key = (key ^ mix + mix - (mix ^ state)) - (Integer.highestOneBit(mix) ^ state ^ Integer.rotateRight(state, state & 0x1f));
            } else {
                mix = mix + key - (key + value);
            }
            int seedValue = seed;
            state = state ^ (key + seedValue) * 687 ^ (key ^ mix) + (key - key);
            int spread = mix - (state << (state & 0x1f) ^ ((state | key) ^ state & 0x65)) ^ state - seedValue;
            int shift = value & 0x1f;
            // Two passes, adding spread to state twice.
            for (int round = 0; round < 2; round++) {
                state += spread;
            }
            mix = spread ^ Integer.rotateLeft(spread, shift);
            result[i] = Integer.rotateLeft(state, 18) - mix ^ key;
        }
        return result;
    }

    /**
     * Follows the same gcd pattern as mixGcd, with four branches on extra that adjust low, high or
     * extra before the operands are formed.
     */
    public long shiftGcd(int first, int second) {
        int mix = first ^ second ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x33def4bc;
        int top = Integer.highestOneBit(first) ^ mix;
        int key = seed;
        int low = mix - (top - mix * key);
        int spread = 870249660 - acc + (low ^ key);
        int same = acc ^ (low ^ acc);
        int extra = same - ((same + spread) * 535 ^ spread - same);
        int high = spread - (Integer.bitCount(key) ^ low ^ Integer.rotateRight(low, extra & 0x1f));
        int shift = first & 0x1f;
        // This is (extra << shift) & 3, so it is 0 whenever the low five bits of first are 2 or
        // more.
        int sel = extra << shift & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    low -= high ^ first;
                } else {
                    low += low >> shift ^ (Integer.reverse(seed) ^ low);
                }
            } else {
                high -= high + high ^ low - seed;
            }
        } else {
            extra = low >> (seed & 0x1f) ^ ((high | low) ^ high & 0x330);
        }
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (low ^ Integer.rotateLeft(high, 10) + extra);
    }

    /**
     * Produces one character from 32 to 95 for each of the first 64 characters, so the output
     * length is min(length, 64). Null text gives an empty string.
     */
    public String encodeChars(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249428;
        int mix = bitCount ^ 0x33def3d4;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.charAt(i);
            // This is (state << s) & 3, which is 0 whenever the low five bits of key are 2 or
            // more.
            int sel = state << (key & 0x1f) & 3;
            int spread;
            int step;
            if (sel != 0) {
                if (sel != 1) {
                    spread = key << (seed & 0x1f);
                } else {
                    step = mix * state;
                    spread = state + step;
                }
            } else {
                // state ^ state is 0, so step is (2 * state) * 417.
                step = state ^ state ^ (state + state) * 417;
                spread = state + step;
            }
            int folded = spread + ((spread + key) * 337 - (key >> (spread & 0x1f)));
            int mixed = mix ^ folded;
            key += (mixed | mixed) ^ mixed & 0x6f;
            state = folded ^ (seed + mixed) * 877;
            mix = mixed + mixed;
            stringBuilder.append((char) (((Integer.rotateLeft(state, 8) ^ key ^ mix) & 0x3f) + 32));
        }
        return stringBuilder.toString();
    }

    /**
     * Visits up to 16 rows and the first 16 columns of each non-null row, left to right, and packs
     * the final registers. Each value feeds spread through two rounds.
     */
    public long scanIntMatrix(int[][] matrix) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 870249389;
        int mix = bitCount ^ 0x33def3ad;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] line = matrix[y];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int x = 0; x < cols; x++) {
                    int value = matrix[y][x];
                    // (state & 0x353) ^ state clears the bits of 0x353 in state.
                    state = state & 0x353 ^ (state | state);
                    int spread = key + (state << (seed & 0x1f));
                    mix = (Integer.highestOneBit(mix) ^ mix) + (Integer.bitCount(spread) ^ spread) + mix;
                    int rounds = 2;
                    // Two passes. spread absorbs the value, then state absorbs spread.
                    do {
                        spread -= (spread + value) * 997 - mix * value;
                        state ^= state * spread + spread * spread;
                    } while (--rounds > 0);
                    int sel = (mix + mix) * 227 & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                key = spread ^ state + spread;
                            } else {
                                key = spread + (mix + spread ^ (state ^ mix));
                            }
                        } else {
                            key = spread - (seed + mix);
                        }
                    } else {
                        key = ((spread | value) ^ spread & 0x29) + (spread ^ mix);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 20) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints under keys 0..2 in first-seen order. Each element stores value ^ mix,
     * in input order within its group.
     */
    public Map<Integer, List<Integer>> groupByThree(int[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249778;
        int mix = reverseBytes ^ 0x33def532;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // key - key is 0, so this XORs key with state shifted left by the seed's low five
            // bits.
            key ^= state << (seed & 0x1f) ^ key - key;
            if ((Integer.bitCount(mix) ^ mix) != value) {
                key -= state + key;
                state -= Integer.rotateLeft(state, value & 0x1f) - ((state | mix) ^ state & 0x15a);
            } else {
                mix = key - mix;
            }
            mix = (mix ^ (key + state) * 507 + (Integer.lowestOneBit(mix) ^ key)) + (key << (key & 0x1f));
            state ^= (state ^ key) + (Integer.reverseBytes(key) ^ state);
            int group = ((Integer.rotateLeft(state, 6) + mix ^ key) & 0x7fffffff) % 3;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces. A piece closes when bit 1
     * of the masked value is clear. The pieces join back to the reversed prefix and come back as
     * an array.
     */
    public String[] splitReversed(String text) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249255;
        int mix = reverseBytes ^ 0x33def327;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int[] shifts = new int[3];
            char ch = text.charAt(count - 1 - i);
            state -= (mix + ch) * 863;
            int spread = mix - (mix * mix ^ key + mix);
            int seedValue = seed;
            mix = spread + ((state | seedValue) ^ state & 0x22c ^ (spread + ch) * 653);
            shifts[0] = state >> (seedValue & 0x1f);
            shifts[1] = seedValue * state;
            shifts[2] = state * mix;
            // Three passes, adding state shifted right by the low five bits of each entry of
            // shifts.
            for (int part = 0; part < 3; part++) {
                mix += state >> (shifts[part] & 0x1f);
            }
            stringBuilder.append(ch);
            if (((Integer.rotateLeft(state, 21) + mix ^ key) & 2) == 0) {
                parts.add(stringBuilder.toString());
                stringBuilder = new StringBuilder();
            }
        }
        if (stringBuilder.length() > 0) {
            parts.add(stringBuilder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1. The double's low 32
     * bits feed spread, the branch test and the new mix.
     */
    public double[] weightDoubles(double[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 870249267;
        int mix = reverseBytes ^ 0x33def333;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int spread = mix - (Integer.rotateRight(state, mix & 0x1f) - Integer.rotateRight(state, bits & 0x1f));
            int seedValue = seed;
            state = state - (spread - key ^ key * seedValue) - (((key | seedValue) ^ key & 0x3c0) + (spread ^ key));
            Integer.bitCount(spread);
            // Four passes, each subtracting key rotated right by the current state's low five
            // bits.
            for (int round = 0; round < 4; round++) {
                state -= Integer.rotateRight(key, state & 0x1f);
            }
            if (((state | key) ^ state & 0x2f7) > bits) {
                key -= key ^ key;
                state = spread >> (state & 0x1f);
            } else {
                key ^= (state | state) ^ state & 0x119;
            }
            int folded = spread + (state - state ^ key * key);
            mix = folded + ((Integer.reverseBytes(bits) ^ folded) + ((seed | state) ^ state & 0xc6));
            result[i] = values[i] * (((Integer.rotateLeft(state, 28) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Mixes two ints with seed in fixed steps. first enters again through diff, the branch choice
     * and the final result.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        Integer.reverseBytes(mix);
        int state = 870249096;
        int diff = 870249096 - first;
        int spread = mix - (mix + diff) * 695;
        int folded;
        if (Integer.rotateLeft(diff, seed & 0x1f) != spread) {
            folded = spread ^ diff - seed + (870249096 >> (diff & 0x1f));
        } else {
            folded = spread - (diff - seed);
        }
        int next;
        // The left side equals first exactly under wrapping arithmetic, so this compares first
        // with the constant.
        if (870249096 - diff >= 870249096) {
            state = 870249096 + (folded >> (seed & 0x1f));
            next = diff ^ folded >> (state & 0x1f);
        } else {
            next = diff - ((diff + first) * 11 ^ folded * 870249096);
        }
        int product = folded - folded * next;
        int result = next + ((Integer.reverse(first) ^ product) - (first + product) * 225);
        return Integer.rotateLeft(state, 3) ^ product ^ result;
    }

    /**
     * Mixes two ints with seed in fixed steps. Each entry of shifts has its low five bits used to
     * shift scaled right before that amount is subtracted from folded.
     */
    public int blendPair(int first, int second) {
        int[] shifts = new int[3];
        int mix = second ^ first ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x33def60b;
        int spread = (first | mix) ^ mix & 0x3bc ^ Integer.rotateRight(mix, seed & 0x1f) ^ 0x33def60b;
        int key = seed;
        int folded = spread - (acc << (acc & 0x1f) ^ acc + key);
        int scaled = acc ^ (key + folded) * 441;
        shifts[0] = Integer.lowestOneBit(folded) ^ folded;
        shifts[1] = (mix | scaled) ^ mix & 0x27;
        shifts[2] = folded * mix;
        for (int part = 0; part < 3; part++) {
            folded -= scaled >> (shifts[part] & 0x1f);
        }
        int result = mix - (scaled * mix + Integer.rotateRight(mix, scaled & 0x1f));
        return Integer.rotateLeft(folded, 24) - scaled ^ result;
    }
}
