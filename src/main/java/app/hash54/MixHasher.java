/*
 * Computes seed-keyed integer mixes of ints, longs, doubles, strings, int matrices and string
 * maps. From those mixes it derives 64-bit digests, per-element outputs, rescaled doubles, split
 * points, bucket counts, tagged keys and index matches. Each public method reads the public seed
 * field and keeps its running state only in local variables. No method writes a field, so calls do
 * not affect one another, and apart from hashInt's call into Mixer each result follows from the
 * arguments and seed alone. Null input acts as empty; matrices are capped at 16 by 16, arrays at
 * 32 elements and strings at 64 characters, while maps are copied in full.
 */
package app.hash54;

import app.hash104.Mixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines over bounded slices of arrays, strings and maps.
 */
public final class MixHasher {

    /**
     * Read by each public method as its key. No method assigns it, but it is public and not final,
     * so a caller who changes it changes every later result for the same input.
     */
    public int seed = 478923;
    public final long baseKey;

    public MixHasher() {
        baseKey = 217940861L;
    }

    /**
     * Folds at most 16 rows and at most 16 entries of each row into a 64-bit digest, skipping null
     * rows. A null or empty matrix leaves state and work at their seed-derived starting values, so
     * the result then depends on the seed alone.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int work = Integer.bitCount(state) ^ 0xCFD849E;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 0x10);
            for (int c = 0; c < cols; c++) {
                // Reads each capped row back to front. For a row of 20 entries cols is 16, so
                // indexes 15 down to 0 are visited and entries 16 to 19 are never read.
                int v = matrix[r][cols - 1 - c];
                int current = seed;
                // Multiplication and subtraction bind tighter than XOR, so this is work ^ ((work *
                // work) - (constant - current)). All of the arithmetic wraps at 32 bits.
                int mixed = work ^ work * work - (217941150 - current);
                int mix = state + (v + mixed) * 99;
                work = (mixed & 0xE ^ (mixed | current)) - (mix >> (mix & 0x1F));
                for (int k = 2; k >= 0; k--) {
                    if ((mix + k) * 579 == work) {
                        work ^= (217941150 + mix) * 27 - (217941150 >>> (seed & 0x1F));
                    } else {
                        mix ^= Integer.rotateRight(mix, k & 0x1F);
                    }
                }
                state = mix + (mix + 217941150) * 351;
            }
        }
        // Shifts bind tighter than XOR and & binds tighter than XOR, so this is (high << 32) ^
        // (low & 0xFFFFFFFFL). Masking the widened low int stops its sign extension from
        // overwriting the high word. Here state and work reach only the high word.
        return (long) (Integer.rotateLeft(217941150, 29) ^ state ^ work) << 32 ^ 217941150 & 0xFFFFFFFFL;
    }

    /**
     * Hashes one int. x first goes through Mixer's scrambleInt, is keyed with the seed, is stirred
     * by four add-and-XOR rounds, and then ends with one of two finishing formulas.
     */
    public int hashInt(int x) {
        int scrambled = new Mixer().scrambleInt(x);
        int keyed = seed ^ scrambled;
        int salt = Integer.bitCount(keyed) ^ 0xCFD84B2;
        int work = 217941170 + (scrambled + keyed) * 713;
        Integer.lowestOneBit(work);
        for (int i = 0; i < 4; i++) {
            work ^= seed + work - (salt - salt);
        }
        int state = seed;
        int mix = work + (keyed - state ^ work + work);
        int folded = (keyed | mix) ^ mix & 0x28;
        int result;
        // The product wraps at 32 bits, so the wrapped value decides which formula runs, not the
        // mathematical product.
        if (mix * salt > salt) {
            int shift = salt & 0x1F;
            int rolled = mix ^ Integer.rotateLeft(mix, shift);
            result = folded * rolled + (rolled >>> shift);
        } else {
            result = mix - ((folded ^ folded) - state * salt);
        }
        // Addition binds tighter than XOR, so the result is (rotateLeft(result, 30) + salt) ^
        // folded.
        return Integer.rotateLeft(result, 30) + salt ^ folded;
    }

    /**
     * Uses the same caps, null-row skipping and back-to-front traversal as hashIntMatrix. Here
     * each entry steers the mixing: when the value built from mix and state equals the entry,
     * state and work are updated; otherwise mix is XORed with itself shifted left by the entry's
     * low five bits.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941161;
        int work = bitCount ^ 0xCFD84A9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 0x10);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                work ^= ((state | mix) ^ state & 0x42) + (Integer.bitCount(seed) ^ mix);
                // state + (state + state) * 7 equals state * 15 modulo 2^32; for example, 3
                // becomes 45.
                state += (state + state) * 7;
                if ((Integer.lowestOneBit(mix) ^ state) == v) {
                    state += mix - work ^ mix >> (mix & 0x1F);
                    work -= Integer.rotateLeft(work, seed & 0x1F);
                } else {
                    mix ^= (mix << (v & 0x1F)) - (mix - mix);
                }
                mix = mix - (mix + mix) ^ ((state | work) ^ state & 0x8C);
            }
        }
        // The high word is (rotateLeft(mix, 23) - work) ^ state and the low word is mix read as
        // unsigned, so two inputs that end with the same mix share their low 32 bits.
        return (long) (Integer.rotateLeft(mix, 23) - work ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, visiting them from last to
     * first, so the pieces join up to that prefix reversed: "abc" yields pieces that read "cba"
     * when joined. Each character advances state, a two-bit action picks one of four updates, and
     * the piece may close after the character is appended. Null text acts like empty text and
     * yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 217940947;
        int work = reverse ^ 0xCFD83D3;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            // This is the character's low five bits, later used as a shift distance; 'a' (97)
            // gives 1.
            int idx = ch & 0x1F;
            state = state + ((mix + state) * 451 ^ ((state | mix) ^ state & 0x77)) + (work << idx);
            int shifted = mix >> (seed & 0x1F);
            mix = shifted - shifted * shifted;

            // The arithmetic shift by state's own low five bits happens before the mask, so action
            // is always 0 to 3.
            int action = state >> (state & 0x1F) & 0x3;
            switch (action) {
                case 0:
                    work *= work;
                    break;
                case 1:
                    work = work - mix ^ state << idx;
                    break;
                case 2:
                    work += mix - work + (Integer.reverseBytes(state) ^ state);
                    break;
                case 3:
                    mix += (Integer.highestOneBit(state) ^ state) + Integer.rotateRight(work, idx);
                    break;
                default:
                    mix ^= (Integer.bitCount(work) ^ mix) + Integer.rotateRight(mix, mix & 0x1F);
                    break;
            }

            buffer.append(ch);
            // A piece ends after this character when bit 2 (value 4) of the check value is clear.
            // Whatever remains in the buffer after the loop becomes the last piece, so no
            // character is dropped and no piece is empty.
            if (((Integer.rotateLeft(mix, 1) - work ^ state) & 0x4) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Reads the first 64 characters front to back and returns the pieces as an array whose joined
     * contents equal that prefix. Null or empty text gives an empty array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        Integer.bitCount(state);
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int mix = 217941771;

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);

            int rolled = Integer.rotateRight(mix, seed & 0x1F);
            state -= mix ^ rolled;
            // work is a loop local rebuilt from mix for each character, so only mix and state
            // carry history to the next character. The character itself enters the mixing only in
            // action 1, and there it can only move the cut.
            int work = rolled ^ Integer.rotateLeft(rolled, mix & 0x1F);

            // Addition binds tighter than &, so this is (mix + work) & 3. Values 2 and 3 both take
            // the default branch.
            int action = mix + work & 0x3;
            switch (action) {
                case 0:
                    mix += state - state ^ (seed ^ work);
                    break;
                case 1:
                    work -= (state + mix) * 487 + ((mix | ch) ^ mix & 0x72);
                    break;
                default:
                    mix ^= (state + work) * 653 + Integer.rotateRight(mix, state & 0x1F);
                    break;
            }

            buffer.append(ch);
            // Both bits, values 1 and 4, must be clear for a piece to close here.
            if (((Integer.rotateLeft(mix, 24) - work ^ state) & 0x5) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans at most the first 32 values and returns the last index whose check value equals
     * target, or -1 when none does; a later match overwrites an earlier one. A null array returns
     * -1.
     */
    public int indexOfValue(int[] values, int target) {
        int keyed = seed ^ target;
        Integer.reverseBytes(keyed);
        int hits = values == null ? 0 : Math.min(values.length, 0x20);
        int state = 217941022;
        int found = -1;

        for (int i = 0; i < hits; i++) {
            int v = values[i];
            Integer.rotateRight(state, state & 0x1F);
            int shift = keyed & 0x1F;
            // keyed = seed ^ target stays fixed for the whole scan, while state carries across
            // iterations, so the check at index i depends on every earlier step.
            int mix = (state << shift) + Integer.rotateLeft(keyed, seed & 0x1F);
            state ^= mix + keyed - ((mix | state) ^ mix & 0x3B);
            int action = state + state & 0x3;
            switch (action) {
                case 0:
                    mix += Integer.rotateLeft(keyed, seed & 0x1F) - (Integer.highestOneBit(seed) ^ mix);
                    break;
                case 1:
                    mix += state - keyed;
                    break;
                case 2:
                    state ^= Integer.highestOneBit(seed) ^ state ^ (Integer.bitCount(keyed) ^ state);
                    break;
                case 3:
                    state ^= (state + keyed) * 37 + Integer.rotateRight(keyed, shift);
                    break;
                default:
                    mix += state - v;
                    break;
            }
            // The method call binds tighter than XOR, so rotateLeft(state, 10) ^ keyed ^ mix is
            // compared with target as a whole.
            if ((Integer.rotateLeft(state, 10) ^ keyed ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two ints into one. keyed is symmetric in a and b, but a is also subtracted when t
     * is built, selects the mode, and feeds the rotation in mode 2 and the product in the default,
     * so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int keyed = b ^ a ^ seed;
        int reverse = Integer.reverse(keyed);
        int h = 217941677;
        int work = reverse ^ 0xCFD86AD;
        int t = keyed + (keyed - a - (seed + work));
        int u = t - (217941677 + t ^ 217941677 * work);
        int acc = u - (u + u) * 789;
        int n = 3;

        // Precedence makes this (work + a) & 3. Only values 0 to 3 occur, so each maps to its own
        // case.
        int mode = work + a & 0x3;
        switch (mode) {
            case 0: acc += (acc | 0xCFD86AD) ^ acc & 0x303; break;
            case 1: work -= Integer.bitCount(217941677) ^ work ^ seed * acc; break;
            case 2: work ^= Integer.rotateRight(217941677, a & 0x1F) ^ 217941677 * acc; break;
            case 3: work += acc * work + (0xCFD86AD ^ acc); break;
            default: acc -= a * 217941677 ^ (Integer.lowestOneBit(acc) ^ acc); break;
        }
        int base = work + (seed + 217941677);
        int mixed = ((acc | 0xCFD86AD) ^ acc & 0x2F2) - base * 217941677 ^ acc;

        // The do-while runs exactly three times, with n = 3, 2 and 1. n feeds both the OR and the
        // rotation of h, while mixed stays fixed throughout.
        do {
            if ((mixed ^ h) <= h) {
                base -= h ^ base;
            } else {
                h = ((mixed | n) ^ mixed & 0x310) + Integer.rotateRight(h, n & 0x1F) ^ h;
            }
        } while (--n > 0);
        return mixed ^ Integer.rotateLeft(h, 11) ^ base;
    }

    /**
     * Maps each of the first 32 inputs to one output int; a null input gives an empty array. work
     * and mix carry forward, so out[i] depends on inputs 0 to i and not only on input[i].
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941294;
        int work = bitCount ^ 0xCFD852E;
        int length = input == null ? 0 : Math.min(input.length, 0x20);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int v = input[i];
            int t = mix ^ work - seed - (Integer.bitCount(state) ^ mix);
            Integer.rotateLeft(state, work & 0x1F);
            // state is reset from the previous work on each element, so it carries no history of
            // its own beyond what work holds.
            state = work - seed;
            for (int j = 0; j < 2; j++) {
                work = Integer.lowestOneBit(state) ^ state;
            }
            mix = t + (((v | work) ^ work & 0x22B) - (work >> (t & 0x1F)));
            out[i] = Integer.rotateLeft(mix, 28) + work ^ state;
        }
        return out;
    }

    /**
     * Sorts the first 32 values, read from last to first, into buckets 0, 1 and 2 of a TreeMap.
     * Keys therefore iterate in ascending order, and a bucket appears only once something lands in
     * it. The stored value is v ^ work, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] source) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 217941431;
        int work = reverse ^ 0xCFD85B7;
        int hits = source == null ? 0 : Math.min(source.length, 0x20);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < hits; i++) {
            int v = source[hits - 1 - i];
            int t = mix - seed * mix;
            state = state * t ^ t + state;
            if ((t ^ t) != work) {
                state += (state + state) * 693 ^ ((work | state) ^ work & 0x22C);
                work >>= work & 0x1F;
            } else {
                t = (work ^ v) - (t + state) * 815;
            }
            for (int j = 0; j < 3; j++) {
                t += work >>> (work & 0x1F);
            }
            int rolled = Integer.rotateRight(state, state & 0x1F);
            work = rolled + (rolled + v);
            mix = t - ((Integer.reverse(work) ^ work) - (work - seed));

            // Clearing the sign bit before % keeps the bucket in 0 to 2, because Java's % takes
            // the sign of the dividend. For example, -7 % 3 is -1, while (-7 & 0x7FFFFFFF) % 3 is
            // 2147483641 % 3 = 1.
            int bucket = ((Integer.rotateLeft(mix, 26) + work ^ state) & 0x7FFFFFFF) % 3;
            // computeIfAbsent creates a bucket's list on first use. Entries in a list keep their
            // visiting order, which is the reverse of source order.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ work);
        }
        return out;
    }

    /**
     * Front-to-back splitter over the first 64 characters. Each character is added to mix three
     * times and multiplied into u, and the piece closes when the two low bits of the check value
     * are clear. Null text gives an empty list, and the joined pieces equal the capped prefix.
     */
    public List<String> splitByHash(String text) {
        int hashState = seed;
        int reverseBytes = Integer.reverseBytes(hashState);
        int mix = 217940908;
        int work = reverseBytes ^ 0xCFD83AC;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);

            int t = hashState ^ seed * work;
            for (int j = 0; j < 3; j++) {
                mix += ch;
                work += Integer.bitCount(work) ^ t;
            }
            int u = (t + mix) * 463 - mix * ch;
            // Four passes. Each pass either rotates u by its own low five bits or rewrites t,
            // depending on the signed test t - mix <= 6, and a rewrite of t can switch the branch
            // for later passes.
            for (int j = 0; j < 4; j++) {
                if (t - mix <= 6) {
                    u ^= Integer.rotateRight(u, u & 0x1F);
                } else {
                    // With j = 0, lowestOneBit is 0 and t becomes t - t = 0. With j = 1 and t = 0,
                    // it becomes 0 - (1 ^ 0) = -1.
                    t -= Integer.lowestOneBit(j) ^ t;
                }
            }
            work = u + (seed ^ u);
            hashState = t ^ (mix - ch ^ work << (work & 0x1F));

            buffer.append(ch);
            if (((Integer.rotateLeft(mix, 25) + work ^ hashState) & 0x3) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * Digests the first 32 longs, visiting them from last to first. A null array leaves the
     * seed-derived start values as the only input to the result.
     */
    public long digestLongs(long[] input) {
        int state = seed;
        int work = Integer.reverse(state) ^ 0xCFD847C;
        int length = input == null ? 0 : Math.min(input.length, 0x20);

        for (int i = 0; i < length; i++) {
            long v = input[length - 1 - i];
            // Folds the long to an int by XORing its halves; 0x0000000100000002 becomes 1 ^ 2 = 3.
            int top = (int) (v ^ v >>> 32);

            // This is a signed comparison of the folded value against a wrapped sum, and it
            // decides which of the two updates runs.
            if (217941116 + work >= top) {
                work -= work ^ work;
                state -= Integer.rotateRight(state, work & 0x1F) + ((work | work) ^ work & 0x56);
            } else {
                work ^= Integer.rotateRight(217941116, work & 0x1F);
            }

            int mix = (state ^ state >> (state & 0x1F)) - Integer.rotateLeft(work, 28);
            state = mix - ((0xCFD847C ^ work) - Integer.rotateLeft(mix, top & 0x1F));

            // Three passes, with k = 2, 1 and 0.
            for (int k = 2; k >= 0; k--) {
                if (217941116 * work == k) {
                    state += (state + top) * 887;
                } else {
                    work = work & 0x254 ^ (work | 0xCFD847C) ^ state + k;
                }
            }
        }
        // Packed like hashIntMatrix: state and work reach only the high word, and the low word is
        // the constant read as unsigned.
        return (long) (Integer.rotateLeft(217941116, 27) ^ state ^ work) << 32 ^ 217941116 & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles by the positive factor (k + 1) / (|work| + 1), where k
     * is the low seven bits of a mixed value and so runs from 0 to 127. The factor lies between 1
     * / (|work| + 1) and 128. Signs are kept, zeros stay zero, infinities stay infinite and NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941126;
        int work = bitCount ^ 0xCFD8486;
        int hits = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[hits];

        for (int i = 0; i < hits; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mixing. Values that
            // differ only in sign, exponent or upper mantissa bits therefore feed the same b.
            int b = (int) Double.doubleToLongBits(input[i]);
            int shift = work & 0x1F;
            mix = Integer.rotateRight(state, shift) - mix * mix;
            int t = state ^ ((mix | state) ^ mix & 0x48) - Integer.rotateRight(state, shift);
            state = t + ((t << (mix & 0x1F)) + (t - seed));
            for (int k = 0; k < 2; k++) {
                mix -= Integer.rotateRight(work, b & 0x1F);
                state ^= Integer.reverseBytes(seed);
            }
            // Casting work to double before Math.abs matters: Math.abs(Integer.MIN_VALUE) stays
            // negative as an int, while the double form gives 2147483648. Example: input 2.0 with
            // k = 5 and work = -3 gives 2.0 * 6 / 4 = 3.0.
            out[i] = input[i] * (((Integer.rotateLeft(mix, 17) + work ^ state) & 0x7F) + 1.0) / (Math.abs((double) work) + 1.0);
        }
        return out;
    }

    /**
     * Counts tagged strings among the first 32 values. Each tag is the trimmed string (empty for
     * null) plus a hex suffix from 0 to 1f taken from the running mix. Equal strings count
     * together only when their suffixes also match, and strings that trim alike, such as "a " and
     * "a", can share a tag even though their untrimmed hashes differ.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941433;
        int work = bitCount ^ 0xCFD85B9;
        int hits = values == null ? 0 : Math.min(values.length, 0x20);
        // LinkedHashMap keeps tags in first-seen order.
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < hits; i++) {
            String v = values[i];
            int hash = v == null ? 0 : v.hashCode();
            mix += mix - state;
            work = work - state * hash - (Integer.reverseBytes(state) ^ mix) ^ (state + mix) * 685;

            // Precedence makes this (state >> (mix & 31)) & 3. Values 2 and 3 share the default
            // branch.
            int mode = state >> (mix & 0x1F) & 0x3;
            switch (mode) {
                case 0: work -= (state + state) * 291 - Integer.rotateRight(work, seed & 0x1F); break;
                case 1: work -= Integer.rotateLeft(work, hash & 0x1F); break;
                default: mix += (seed + work) * 505 - (mix << (work & 0x1F)); break;
            }

            state += Integer.rotateLeft(state, mix & 0x1F) - (state + mix);
            // toHexString of a value masked to 0x1F gives lower-case text from "0" to "1f", one or
            // two characters; 26 gives "1a".
            String tag = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 17) - work ^ state) & 0x1F);
            // The first sight of a tag stores 1, and each later sight adds one.
            int count = counts.containsKey(tag) ? 1 + counts.get(tag) : 1;
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Uses the same tagging and counting rules as countStrings, driven by a different mixing
     * sequence. The string's hash multiplies u into state, and a branch on work << shift versus
     * state either rebuilds mix or rewrites work.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217940904;
        int work = bitCount ^ 0xCFD83A8;
        int hits = values == null ? 0 : Math.min(values.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < hits; i++) {
            String v = values[i];
            int hash = v == null ? 0 : v.hashCode();

            int shift = mix & 0x1F;
            int t = Integer.rotateLeft(work, shift) + (state - mix);
            int u = Integer.reverse(seed) ^ t;
            state = t + (Integer.rotateLeft(mix, seed & 0x1F) - u * hash);
            work = u ^ ((mix | mix) ^ mix & 0x2DA ^ u * state);
            for (int j = 0; j < 2; j++) {
                state ^= mix - state + (work >>> (work & 0x1F));
                work ^= Integer.reverse(state) ^ work;
            }
            if (work << shift < state) {
                int d = mix - Integer.rotateLeft(state, seed & 0x1F);
                mix = d ^ seed * d;
            } else {
                // work - (work - hash + (mix + state) * 289) simplifies to hash - (mix + state) *
                // 289 modulo 2^32.
                work -= work - hash + (mix + state) * 289;
            }

            String tag = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 24) - work ^ state) & 0x1F);
            int count = counts.containsKey(tag) ? 1 + counts.get(tag) : 1;
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Reverse-order splitter over the first 64 characters that closes a piece when bit 1 of the
     * check value is clear. As in splitChunks, the joined pieces spell the capped prefix
     * backwards, and null text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941344;
        int work = bitCount ^ 0xCFD8560;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);

            int t = mix - (Integer.rotateLeft(work, work & 0x1F) - (work + state) * 217);
            int u = (t | state) ^ state & 0x32E ^ ((work | t) ^ work & 0x3E2);
            int work2;
            if (seed * state <= state) {
                work2 = (Integer.bitCount(ch) ^ u) + (work - work);
                u += (work + work2) * 651 + (u + u) * 607;
            } else {
                work2 = state + (state << (u & 0x1F));
            }
            int action = (Integer.bitCount(work2) ^ u) & 0x3;
            // Only actions 0 and 1 are handled; for 2 and 3, work keeps its value.
            switch (action) {
                case 0: work = (Integer.reverse(ch) ^ work) + (u - work); break;
                case 1: work -= work2 - work2 ^ u * work2; break;
            }

            // state and mix are rebuilt from work and the current character, so work is the only
            // value that carries history into the next character, along with the last character
            // folded into mix.
            state = work + work;
            mix = state + ch;
            buffer.append(ch);
            if (((Integer.rotateLeft(mix, 22) ^ state ^ work) & 0x2) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) parts.add(buffer.toString());
        return parts;
    }

    /**
     * Back-to-front row traversal over at most 16 by 16 entries, skipping null rows. A four-way
     * action is chosen from state - seed.
     */
    public long digestMatrixRows(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941197;
        int work = bitCount ^ 0xCFD84CD;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 0x10);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int shift = mix & 0x1F;
                // state - ((state >> shift) - (2 * state) * 167) equals 335 * state - (state >>
                // shift) modulo 2^32.
                state -= (state >> shift) - (state + state) * 167;
                for (int h = 0; h < 2; h++) {
                    // An arithmetic right shift moves a negative number toward -1 and leaves 0 at
                    // 0. This test therefore fails only when work is positive and shift is
                    // nonzero.
                    if (work >> shift >= work) {
                        work += state - seed;
                    } else {
                        work ^= state;
                    }
                }

                int current = seed;
                int action = state - current & 0x3;
                switch (action) {
                    case 0: work += (mix + mix) * 663; break;
                    case 1: work += mix + work - (work + work) * 95; break;
                    case 2: state += mix; state ^= (work | work) ^ work & 0x2D0; break;
                    case 3: state ^= work << (work & 0x1F); break;
                    default: work += (state | mix) ^ state & 0x1CE; break;
                }

                // Matrix entries enter only here, as work - v. They reach state and work on later
                // steps through mix.
                mix = mix - (mix + current) + (Integer.reverse(current) ^ state ^ state - work) + (work - v);
            }
        }
        return (long) (Integer.rotateLeft(mix, 25) + work ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Replaces the first 32 inputs with mixed values and sorts those values ascending, or
     * descending when asked. The returned ints are the mixed values, not the inputs. A null input
     * gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 217941260;
        int work = reverseBytes ^ 0xCFD850C;
        int hits = input == null ? 0 : Math.min(input.length, 0x20);
        int[] out = new int[hits];

        for (int i = 0; i < hits; i++) {
            int v = input[i];
            mix <<= work & 0x1F;
            int t = work ^ (state ^ state) - ((v | work) ^ work & 0x1C9);
            int inner = (mix ^ t) - (t ^ Integer.lowestOneBit(seed));
            int u = state + (((mix | state) ^ mix & 0x1CD) - ((inner | inner) ^ inner & 0x3E4));
            state = u + (u - seed);
            if (Integer.rotateRight(state, state & 0x1F) > 0) {
                work = (mix + mix) * 853 ^ Integer.rotateRight(mix, mix & 0x1F);
            } else {
                work = inner - ((inner + inner) * 539 - (mix - inner));
            }
            out[i] = Integer.rotateLeft(mix, 15) + work ^ state;
        }

        // Insertion sort: each element moves left past larger ones, or past smaller ones when
        // descending. The strict comparison leaves equal values in their generated order, and with
        // at most 32 elements the quadratic cost stays small.
        for (int i = 1; i < out.length; i++) {
            int tmp = out[i];
            int j = i - 1;
            // j can reach -1, in which case the element lands at index 0.
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Hashes one int with the seed. The switch on ((acc + acc) * 135) & 3 leaves work alone, sets
     * it, or adds a product of x and acc; values 2 and 3 share the last choice.
     */
    public int mixValue(int x) {
        int keyed = seed ^ x;
        int salt = Integer.reverse(keyed) ^ 0xCFD8617;
        int state = seed;
        int work = 217941527 - (keyed + state + keyed * salt);
        int t = keyed + state * keyed;
        int acc = t + (Integer.reverse(t) ^ work) - (salt + work) * 217;

        int action = (acc + acc) * 135 & 0x3;
        switch (action) {
            case 0: break;
            // work ^= seed ^ work leaves work equal to seed.
            case 1: work ^= seed ^ work; break;
            default: work += (x + acc) * 979; break;
        }

        int tail = (acc + work) * 479;
        // Addition binds tighter than XOR, so this returns acc ^ (rotateLeft(work, 27) + tail).
        return acc ^ Integer.rotateLeft(work, 27) + tail;
    }

    /**
     * Produces one character per input character for the first 64 characters. The masked value 0
     * to 63 is offset by 0x20, so every output character lies between space (0x20) and '_' (0x5F).
     * Null text gives an empty string.
     */
    public String scrambleString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217940958;
        int work = bitCount ^ 0xCFD83DE;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int count = 4;
            // Four rounds of mix updates per character, with count running 4 down to 1.
            do {
                mix = mix - ((Integer.highestOneBit(work) ^ mix) + (work << (mix & 0x1F))) + (work + work);
            } while (--count > 0);

            int current = seed;
            int t = state + (state * ch + (work - current));
            int u = mix + (t + mix ^ (t ^ current));
            int w = t - (u << (current & 0x1F));
            // The shift distance is the character's low five bits, so the character reaches mix
            // through this shift and through t.
            mix = u >>> (ch & 0x1F) ^ work * current;
            state = w + ((w | current) ^ w & 0xC8 ^ (Integer.reverseBytes(mix) ^ w));

            for (int j = 0; j < 4; j++) {
                mix = state ^ state;
                work += seed ^ mix;
            }

            out.append((char) (((Integer.rotateLeft(mix, 12) - work ^ state) & 0x3F) + 0x20));
        }
        return out.toString();
    }

    /**
     * Reverse-order splitter over the first 64 characters. A piece closes only when all three low
     * bits (mask 7) of the check value are clear. The joined pieces spell the capped prefix
     * backwards.
     */
    public List<String> splitOnBits(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217940996;
        int work = bitCount ^ 0xCFD8404;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);

            int t = mix - (state >> (state & 0x1F)) + (Integer.reverseBytes(work) ^ work);
            mix = t ^ (work >> (seed & 0x1F)) - state * t;
            Integer.rotateLeft(work, mix & 0x1F);
            for (int j = 0; j < 3; j++) {
                // Adds state >>> (seed & 31) three times, that is, three times that shifted value
                // modulo 2^32.
                work += state >>> (seed & 0x1F);
            }
            int u = mix * mix + state * work;
            state = u - (work ^ u);
            buffer.append(ch);

            if (((Integer.rotateLeft(mix, 29) - work ^ state) & 0x7) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) parts.add(buffer.toString());
        return parts;
    }

    /**
     * Uses the same output formula as scaleDoubles, a factor of (k + 1) / (|work| + 1) with k from
     * 0 to 127, over a different state walk.
     */
    public double[] transformDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 217940911;
        int work = reverseBytes ^ 0xCFD83AF;
        int length = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            int b = (int) Double.doubleToLongBits(input[i]);
            int t = work + (Integer.rotateLeft(work, work & 0x1F) ^ work >>> (mix & 0x1F));
            // b is used only here, as an unsigned shift distance for mix, so only the five lowest
            // bits of each double's bit pattern affect the mixing.
            int u = mix >>> (b & 0x1F);
            int current = seed;
            mix = u - (t * current ^ state - u);
            // The second branch runs only when (t + state) * 675 wraps to exactly mix.
            if ((t + state) * 675 != mix) {
                work = t - ((state + current) * 383 ^ state + mix);
                mix += Integer.rotateRight(mix, current & 0x1F);
            } else {
                work = t + (((t | mix) ^ t & 0x87) + Integer.rotateRight(mix, t & 0x1F));
            }
            out[i] = input[i] * (((Integer.rotateLeft(mix, 25) + work ^ state) & 0x7F) + 1.0) / (Math.abs((double) work) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and the seed into a and derived values. It then runs Euclid's algorithm on |x|
     * and |y|, each raised by a masked byte plus one, and XORs the gcd with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = (Integer.bitCount(a) ^ 0xCFD85C5 ^ Integer.highestOneBit(seed)) - 217941376;
        for (int i = 0; i < 2; i++) {
            b ^= ((0xCFD85C5 | a) ^ 0x145) - (b + 217941445);
        }
        int folded = b - ((a | b) ^ a & 0x35A);
        int offset = 217941445 + a;
        int mixed = a ^ offset * a;
        // Math.abs on the long form avoids the overflow of Math.abs(Integer.MIN_VALUE). Both
        // operands are at least 1, so the loop ends with left holding their gcd. Example: x = 5
        // with byte 0 gives left = 6, and y = 9 with byte 2 gives right = 12; then 6 % 12 = 6, 12
        // % 6 = 0, and left ends as 6.
        long left = Math.abs((long) x) + (mixed & 0xFF) + 1L;
        long right = Math.abs((long) y) + (offset & 0xFF) + 1L;
        while (right != 0) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        // The int operand is sign-extended to long, so a negative value flips all upper 32 bits of
        // the gcd. Addition binds tighter than XOR, so the operand is mixed ^ (rotateLeft(offset,
        // 30) + folded).
        return left ^ (mixed ^ Integer.rotateLeft(offset, 30) + folded);
    }

    /**
     * Copies every entry, with no cap, into a new LinkedHashMap keyed by prefix + key + a hex
     * suffix of the running state. Values are stored in their String.valueOf form. A null map
     * gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int add = seed;
        int stateAcc = 0xCFD83AB ^ Integer.reverseBytes(add);

        Map<String, String> cloned = new LinkedHashMap<>();
        if (input == null) {
            return cloned;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", and that text's hashCode then drives
            // the mix.
            String key = String.valueOf(entry.getKey());
            int k = key.hashCode();

            int t = Integer.reverseBytes(add) ^ stateAcc;
            int m = t + k ^ t + stateAcc;
            int stateVal = stateAcc - (((stateAcc | t) ^ stateAcc & 0x172) + (stateAcc + m) * 773);
            if (Integer.rotateRight(stateVal, stateVal & 0x1F) > k) {
                stateAcc = (stateVal ^ Integer.rotateRight(t, m & 0x1F) + Integer.rotateRight(m, t & 0x1F)) - (k + m);
            } else {
                stateAcc = stateVal + (t * k ^ m << (seed & 0x1F));
            }

            add = stateAcc + m + (m >>> (m & 0x1F));
            // toHexString prints the int as unsigned lower-case hex without leading zeros, one to
            // eight characters; -1 gives "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(m, 27) + stateAcc ^ add);
            // Suffixes depend on all earlier entries through stateAcc and add, so the same key
            // gets a different new key under a different iteration order. If two entries produce
            // the same new key, the later put replaces the earlier value.
            cloned.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return cloned;
    }

    /**
     * Another double-scaling variant, with m as the divisor: each output is input * (k + 1) / (|m|
     * + 1), with k from 0 to 127. Signs, zeros, infinities and NaN keep their kind.
     */
    public double[] mixDoubles(double[] input) {
        int stateAcc = seed;
        int reverse = Integer.reverse(stateAcc);
        int state = 217941714;
        int m = reverse ^ 0xCFD86D2;

        int length = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            int b = (int) Double.doubleToLongBits(input[i]);
            // A fresh two-element array per element holds two derived values, each folded into
            // state by the loop below.
            int[] shards = new int[2];
            int t = stateAcc ^ (state >> (state & 0x1F)) - (m - m);
            m = m + m + (Integer.highestOneBit(m) ^ state);
            shards[0] = (m | m) ^ m & 0x2A9;
            shards[1] = Integer.rotateLeft(t, seed & 0x1F);

            for (int j = 0; j < 2; j++) {
                state += shards[j] * t + (t + state) * 673;
            }

            state ^= seed + state + b * m;
            // Four passes, k = 4 down to 1. m does not change in the loop, and m with its highest
            // set bit cleared is never negative. The first branch therefore runs for the larger k
            // values, and once the test fails the second branch runs for the rest.
            int k = 4;
            do {
                if ((Integer.highestOneBit(m) ^ m) < k) {
                    state = Integer.reverseBytes(seed) ^ t;
                } else {
                    t -= (seed + state) * 713 - (t ^ k);
                }
            } while (--k > 0);

            stateAcc = t ^ t * m;
            out[i] = input[i] * (((Integer.rotateLeft(state, 10) + m ^ stateAcc) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output. val, mix and state carry across elements, and
     * v sets a rotation inside t, so out[i] depends on inputs 0 to i.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 217941491;
        int val = reverseBytes ^ 0xCFD85F3;
        int length = input == null ? 0 : Math.min(input.length, 0x20);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int v = input[i];
            Integer.rotateLeft(val, mix & 0x1F);
            for (int j = 0; j < 2; j++) {
                mix = val ^ state;
            }
            int t = val - (Integer.rotateRight(mix, v & 0x1F) - (mix + val) * 677);
            val = t ^ (Integer.highestOneBit(t) ^ mix);
            int shift = val & 0x1F;
            int inner = mix ^ (state << shift) - Integer.rotateRight(mix, shift);
            int current = seed;
            state -= (current + inner) * 203 ^ (inner ^ current);
            mix = inner + (val + state) * 697;
            int stateShift = state & 0x1F;
            // rotateRight(state, n) equals state when n is 0 or when state is, for example, 0 or
            // -1. Otherwise state becomes val - val, which is 0.
            if (Integer.rotateRight(state, stateShift) == state) {
                mix -= (seed + mix) * 783 - (Integer.bitCount(mix) ^ val);
                val -= (val << shift) - Integer.rotateRight(state, stateShift);
            } else {
                state = val - val;
            }
            out[i] = Integer.rotateLeft(mix, 17) - val ^ state;
        }
        return out;
    }

    /**
     * Same Euclid-and-XOR shape as gcdMix. Here the added bytes come from a and offset, and three
     * rounds first build h from x, a and b.
     */
    public long gcdMixAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int bitCount = Integer.bitCount(a);
        int h = 217941392;
        int b = bitCount ^ 0xCFD8590;
        for (int k = 0; k < 3; k++) {
            int t = h ^ ((h | x) ^ h & 0x3E3) - ((b | a) ^ b & 0x120);
            h = t + (seed * t - (t ^ b));
        }

        int u = h - (Integer.rotateRight(h, b & 0x1F) ^ (h ^ b));
        int offset = u - (a * a + (Integer.lowestOneBit(x) ^ u));
        int state = seed;
        int folded = (a ^ state) - (b - state);
        // Both operands are again at least 1, so the gcd is at least 1. For x = y = 0 the operands
        // are just the two masked bytes plus one.
        long left = Math.abs((long) x) + (a & 0xFF) + 1L;
        long right = Math.abs((long) y) + (offset & 0xFF) + 1L;
        while (right != 0) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        return left ^ (a ^ Integer.rotateLeft(offset, 23) + folded);
    }

    /**
     * Counts the first 64 characters, read last to first, into 15 bins. Each character adds 1 to 4
     * to one bin, so the bins sum to between length and 4 * length.
     */
    public int[] histogram(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int top = 217941098;
        int work = bitCount ^ 0xCFD846A;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        int[] hist = new int[0xF];

        for (int i = 0; i < length; i++) {
            // Only the character's low five bits are used, as a rotation distance, so 'A' (65) and
            // 'a' (97) both rotate top by 1.
            int m = Integer.rotateLeft(top, input.charAt(length - 1 - i) & 0x1F);
            for (int j = 0; j < 3; j++) {
                acc -= work;
            }
            acc = m >> (acc & 0x1F);
            int t = work ^ (work >>> (m & 0x1F) ^ Integer.rotateRight(work, work & 0x1F));
            int current = seed;
            top = m + (((acc | current) ^ acc & 0x1E0) - acc * current);
            work = t ^ (current + t) * 983 + ((top | top) ^ top & 0x169);

            // Masking the sign bit keeps idx non-negative, so idx % 15 is a valid bin. For
            // example, -1 masks to 2147483647, and 2147483647 % 15 = 7.
            int idx = (Integer.rotateLeft(top, 23) - work ^ acc) & 0x7FFFFFFF;
            hist[idx % 0xF] += (work & 0x3) + 1;
        }
        return hist;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count also keys the whole sequence through keyed = seed ^ count, so the values depend on
     * count and not only on how many are produced.
     */
    public List<Long> generateLongs(int count) {
        int keyed = seed ^ count;
        int reverse = Integer.reverse(keyed);
        int mix = 217941736;
        int work = reverse ^ 0xCFD86E8;
        List<Long> out = new ArrayList<>();

        int bound = Math.min(0x40, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            int t = mix - (Integer.rotateLeft(work, seed & 0x1F) - (work >>> (mix & 0x1F)));
            int u = t + Integer.rotateRight(t, work & 0x1F);
            // Four rounds, k = 3 down to 0. u is rotated right by k after each update of work.
            for (int k = 3; k >= 0; k--) {
                work += (work + u) * 707 + Integer.rotateRight(keyed, u & 0x1F);
                u = Integer.rotateRight(u, k & 0x1F);
            }
            mix = u + (work + u);
            // The high word is rotateLeft(mix, 5) ^ keyed ^ work, and the low word is mix read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(mix, 5) ^ keyed ^ work) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for the first 32 bytes only. The key is seedVal ^ seed, so
     * a caller-chosen seedVal changes the output without touching the field.
     */
    public byte[] scrambleBytes(byte[] input, int seedVal) {
        int reverseBytes = Integer.reverseBytes(seedVal ^ seed);
        int acc = 217941310;
        int mix = reverseBytes ^ 0xCFD853E;
        int length = input == null ? 0 : Math.min(input.length, 0x20);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte v = input[i];
            for (int j = 2; j > 0; j--) {
                Integer.bitCount(mix);
                mix = (mix >>> (acc & 0x1F)) - (mix + acc) * 813;
            }
            mix ^= acc >>> (acc & 0x1F);
            // acc grows by seed once per byte, so the output for byte i uses acc = start + (i + 1)
            // * seed modulo 2^32.
            acc += seed;

            // The cast keeps only the low 8 bits of the int expression. The input byte is
            // sign-extended first, so byte -1 enters as int -1.
            out[i] = (byte) (mix >> (mix & 0x1F) ^ acc + acc - (v + mix) ^ Integer.rotateLeft(acc, 6) + mix);
        }
        return out;
    }

    /**
     * Reverse-order splitter over the first 64 characters that closes a piece when the three low
     * bits of the check value are clear. It does not test for spaces or any other separator
     * character.
     */
    public List<String> splitWords(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 217941374;
        int work = reverseBytes ^ 0xCFD857E;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int m = work ^ work - ch;
            int current = seed;
            int t = (acc >>> (current & 0x1F)) + ((current | m) ^ m & 0x129);
            int inner = (t + (Integer.reverse(m) ^ t ^ acc - t)) * acc + ((m | acc) ^ m & 0x1E4);
            int joined = m | ch;
            // Precedence makes this ((m & 0x259) ^ joined) & 3. Values 2 and 3 share the default
            // branch.
            int action = (m & 0x259 ^ joined) & 0x3;
            switch (action) {
                case 0: inner += (joined ^ m & 0x3B2) + (acc ^ acc); break;
                case 1: acc -= (seed | m) ^ m & 0x2DD; break;
                default: inner += Integer.lowestOneBit(inner) ^ acc; break;
            }

            work = m - Integer.rotateLeft(m, acc & 0x1F);
            // Four rounds. Each round sets acc to 2 * acc + 2 * work + inner, using the work just
            // updated.
            for (int j = 0; j < 4; j++) {
                work -= acc ^ work;
                acc += acc + work + (work + inner);
            }

            buffer.append(ch);
            if (((Integer.rotateLeft(acc, 4) ^ inner ^ work) & 0x7) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) parts.add(buffer.toString());
        return parts;
    }

    /**
     * Hashes two ints. keyed is symmetric, but a also enters mix as its bit reverse and sets a
     * rotation distance, so argument order can change the result.
     */
    public int combineInts(int a, int b) {
        int keyed = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int h = 217941458;
        int work = reverseBytes ^ 0xCFD85D2;

        int mix = Integer.reverse(a) ^ keyed;
        int state = seed;
        int t = keyed - state ^ mix;
        // This is a signed test on a wrapped difference. With state = 1 and t = MIN_VALUE, t -
        // state wraps to MAX_VALUE, which is greater than t, so the else branch runs.
        if (t - state <= t) {
            int rolled = Integer.rotateRight(t, a & 0x1F) ^ work;
            work = (0xCFD85D2 ^ t) + Integer.rotateLeft(217941458, t & 0x1F) ^ rolled;
        } else {
            h = 217941458 - ((t + 217941458) * 35 + 217941378);
        }
        int sum = work + h;
        int current = seed;
        int acc = sum ^ h - current - current * work;

        // Four passes, k = 4 down to 1. The test work + h == work holds only when h is 0.
        int k = 4;
        do {
            h ^= work + h == work ? seed * work : (h >> (acc & 0x1F)) - (Integer.lowestOneBit(work) ^ work);
        } while (--k > 0);

        int last = seed;
        int tail = work * work + (work >> (last & 0x1F));
        // Inside the rotation the operand is (((acc | acc) ^ (acc & 0x261)) - ((last | tail) ^
        // (tail & 0x1F4))) ^ h. tail is subtracted after the rotation, and the whole is then XORed
        // with acc.
        return acc ^ Integer.rotateLeft(((acc | acc) ^ acc & 0x261) - ((last | tail) ^ tail & 0x1F4) ^ h, 23) - tail;
    }

    /**
     * Hashes one int. acc is multiplied by seed in each of the four passes where b + i is at most
     * 0x13.
     */
    public int mixSingle(int x) {
        int reverse = Integer.reverse(seed ^ x);
        int acc = 217941676;
        int b = reverse ^ 0xCFD86AC;
        for (int i = 0; i < 0x4; i++) {
            // b is fixed, so the test normally passes for the smaller i first. The sum wraps,
            // though: if b is MAX_VALUE, b + 1 becomes MIN_VALUE and passes even though b + 0 did
            // not.
            if (b + i <= 0x13) {
                acc *= seed;
            } else {
                Integer.bitCount(acc);
                Integer.reverseBytes(seed);
            }
        }
        int out = (acc + acc) * 301;
        int code = b ^ (acc * x ^ out << (b & 0x1F));
        int t = acc - (out - x - (Integer.lowestOneBit(code) ^ out));
        // Precedence makes this (rotateLeft(t, 1) + (code - (t - code))) ^ out.
        return Integer.rotateLeft(t, 1) + (code - (t - code)) ^ out;
    }

    /**
     * Returns the last index among the first 32 values whose check equals target, or -1 when none
     * does. keyed starts as seed ^ target and is replaced each step, so each check depends on all
     * earlier steps.
     */
    public int findIndex(int[] values, int target) {
        int keyed = seed ^ target;
        int work = Integer.bitCount(keyed) ^ 0xCFD859A;
        int hits = values == null ? 0 : Math.min(values.length, 0x20);
        int found = -1;

        for (int i = 0; i < hits; i++) {
            int v = values[i];
            int t = (work + (Integer.reverse(seed) ^ 0xCFD859A) ^ Integer.bitCount(217941402))
                    + (keyed & 0x2A2 ^ (keyed | 0xCFD859A));
            int rolled = Integer.rotateRight(217941402, t & 0x1F);
            work = t ^ t * t;
            int state = seed;
            int u = rolled * work ^ 217941402 >> (state & 0x1F);
            int w;
            if (u - 217941402 == u) {
                work += (work + 217941402) * 39;
                w = state * u ^ work - 217941402;
            } else {
                w = state * u ^ work + state;
            }
            keyed = u ^ w;
            // The rotated constant is added to work before the XOR with keyed, and the result is
            // compared with target.
            if ((Integer.rotateLeft(217941402, 13) + work ^ keyed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Like scrambleString, produces one character from 0x20 to 0x5F per input character for the
     * first 64 characters, using a different mixing sequence. The character selects rotations and
     * one state update.
     */
    public String encodeString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941502;
        int work = bitCount ^ 0xCFD85FE;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);

            mix ^= seed ^ state ^ ((state | state) ^ state & 0x11A);
            int t = work + ((work ^ work) - (mix + state));

            // Four rounds, j = 4 down to 1. t is fixed here, so each round toggles t's lowest set
            // bit in state and then adds 2 * t.
            for (int j = 4; j > 0; j--) {
                mix ^= mix * state + (Integer.bitCount(mix) ^ mix);
                state = (state ^ Integer.lowestOneBit(t)) + (t + t);
            }
            int shift = state & 0x1F;
            int u = Integer.reverse(seed) ^ (t >> shift) + (t + state) ^ (mix + mix) * 323;

            // Precedence makes this (state >>> (u & 31)) & 3. Values 2 and 3 share the default
            // branch.
            int op = state >>> (u & 0x1F) & 0x3;
            switch (op) {
                case 0: u ^= Integer.bitCount(state) ^ state; break;
                case 1: state = Integer.rotateLeft(mix, shift) - Integer.rotateRight(state, ch & 0x1F); break;
                default: state = state ^ ch ^ Integer.rotateLeft(mix, mix & 0x1F); break;
            }

            work = u ^ (Integer.rotateLeft(mix, ch & 0x1F) ^ u + mix);
            out.append((char) (((Integer.rotateLeft(mix, 29) - work ^ state) & 0x3F) + 0x20));
        }
        return out.toString();
    }

    /**
     * Digests the first 32 longs front to back. Each long is folded to an int by XORing its halves
     * before it enters work.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941715;
        int work = bitCount ^ 0xCFD86D3;
        int length = values == null ? 0 : Math.min(values.length, 0x20);

        for (int i = 0; i < length; i++) {
            long v = values[i];
            work += state - (int) (v ^ v >>> 32) ^ (mix + mix) * 749;
            int t = state ^ (Integer.reverseBytes(state) ^ mix);
            int u = t - (mix ^ t);
            int w = mix + (mix - work ^ Integer.rotateRight(u, work & 0x1F));
            state = u ^ Integer.rotateLeft(u, u & 0x1F) + (work + w) * 731;
            mix = w - Integer.rotateLeft(state, w & 0x1F);
        }
        // The high word is (rotateLeft(mix, 11) + work) ^ state, and the low word is mix read as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 11) + work ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Follows the same contract as prefixKeys with a different running state: an uncapped copy, a
     * null map gives an empty map, a null prefix becomes empty, null keys and values become
     * "null", and later duplicates overwrite. The suffix is the full unsigned hex of a mixed int.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 217941800;
        int work = reverseBytes ^ 0xCFD8728;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            // Three derived values per entry, each folded into mix by the loop below.
            int[] shards = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            work = Integer.bitCount(work) ^ mix;
            state ^= work;
            shards[0] = work * hash;
            shards[1] = mix << (mix & 0x1F);
            shards[2] = state << (work & 0x1F);
            for (int j = 0; j < 3; j++) {
                mix ^= (Integer.bitCount(shards[j]) ^ work) + (work + state) * 291;
            }
            int shift = state & 0x1F;
            mix = state + hash - (mix << shift);
            // Precedence makes this ((state | mix) ^ (state & 0x1DD)) & 3, which picks one of four
            // updates.
            int action = ((state | mix) ^ state & 0x1DD) & 0x3;
            switch (action) {
                case 0: mix += seed + state; break;
                case 1: mix -= Integer.highestOneBit(hash) ^ mix ^ Integer.rotateRight(work, seed & 0x1F); break;
                case 2: state -= work + work; break;
                case 3: state ^= (work | work) ^ work & 0x21D; break;
                default: mix = (state << (mix & 0x1F)) + (mix >>> shift); break;
            }
            // Keys are hex-suffixed after the switch, so the suffix reflects whichever of mix or
            // state the chosen action changed.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 1) + work ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Another (k + 1) / (|work| + 1) scaling of the first 32 doubles. The low 32 bits of each
     * input's bit pattern enter through a rotation of u and through state = u + (mix - b).
     */
    public double[] weightDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941202;
        int work = bitCount ^ 0xCFD84D2;
        int length = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            int b = (int) Double.doubleToLongBits(input[i]);
            int current = seed;
            int t = mix ^ work + current;
            int u = state ^ (current ^ t);
            work ^= (Integer.highestOneBit(t) ^ work) + (Integer.bitCount(t) ^ t);
            // Precedence makes this t - ((t | t) ^ (t & 0x79) ^ rotateLeft(u, b & 31)).
            int w = t - ((t | t) ^ t & 0x79 ^ Integer.rotateLeft(u, b & 0x1F));
            mix = w + (Integer.rotateRight(work, seed & 0x1F) + ((work | w) ^ work & 0x109))
                    ^ Integer.rotateLeft(work, seed & 0x1F);
            state = u + (mix - b);
            out[i] = input[i] * (((Integer.rotateLeft(mix, 24) + work ^ state) & 0x7F) + 1.0) / (Math.abs((double) work) + 1.0);
        }
        return out;
    }

    /**
     * Digests the first 32 longs front to back. Each long is folded by XORing its halves, and a
     * three-way action chosen from seed * mix decides how state or mix absorbs the step.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 217941327;
        int work = reverse ^ 0xCFD854F;
        int length = values == null ? 0 : Math.min(values.length, 0x20);

        for (int i = 0; i < length; i++) {
            long v = values[i];
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int n = 3;
            // Three rounds, n = 3 down to 1, run before the element is used.
            do {
                mix += mix + work + (state >>> (seed & 0x1F));
                work += mix - work ^ ((mix | work) ^ mix & 0xA0);
            } while (--n > 0);
            int t = work - ((mix ^ state) + (mix - folded));
            int rolled = Integer.rotateLeft(t, mix & 0x1F);
            int current = seed;
            int u = t - (rolled - (t - current));
            int w = u - ((state | u) ^ state & 0x263);
            // This is 3 & (current * mix). Values 2 and 3 share the default branch.
            int action = 3 & current * mix;
            switch (action) {
                case 0:
                    state ^= w + mix + (Integer.lowestOneBit(state) ^ mix);
                    break;
                case 1: {
                    int shift = folded & 0x1F;
                    int rolledW = Integer.rotateLeft(w, shift);
                    mix += Integer.rotateRight(state, shift) ^ rolledW;
                    break;
                }
                default:
                    state -= (folded | mix) ^ mix & 0x131;
                    break;
            }
            work = w - ((w ^ state) + (seed ^ state));
        }
        return (long) (Integer.rotateLeft(mix, 6) ^ state ^ work) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Front-to-back splitter over the first 64 characters that closes a piece when the two low
     * bits of the check value are clear. Each character affects the mixing only through the branch
     * test (state + ch) * 433 >= t.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 217941059;
        int work = reverse ^ 0xCFD8443;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int t = work - (state - state ^ (seed + state) * 559);
            if ((state + ch) * 433 >= t) {
                int rolled = Integer.rotateLeft(mix, mix & 0x1F);
                int current = seed;
                state ^= t >>> (current & 0x1F) ^ rolled;
                t = current * state - (Integer.bitCount(mix) ^ mix);
            } else {
                mix ^= state * state;
            }
            int u = state - ((Integer.bitCount(state) ^ t) - (seed ^ mix));
            state = u ^ mix * u;
            int n = 2;
            do {
                t += state ^ mix;
                mix ^= state - state;
            } while (--n > 0);
            work = t - (t + mix);

            buffer.append(ch);
            if (((Integer.rotateLeft(mix, 11) ^ state ^ work) & 0x3) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) parts.add(buffer.toString());
        return parts;
    }

    /**
     * Spreads the first 64 characters, front to back, over 6 buckets. Each character adds 1 to 4,
     * so the buckets sum to between length and 4 * length.
     */
    public int[] bucketChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 217941687;
        int work = reverseBytes ^ 0xCFD86B7;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        int[] buckets = new int[6];

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            state ^= seed;
            for (int j = 0; j < 2; j++) {
                mix += mix + state + ((work | state) ^ work & 0x237);
                work ^= Integer.lowestOneBit(seed) ^ mix;
            }
            mix = mix + (state >> (ch & 0x1F)) ^ (Integer.bitCount(state) ^ work) - (work >> (state & 0x1F));
            if ((ch ^ work) < work) {
                int t = mix - (Integer.rotateRight(state, work & 0x1F) + (state << (seed & 0x1F)));
                mix = t - (t + state) * 531;
            } else {
                work = (work ^ state) + (state << (seed & 0x1F));
            }
            // Masking the sign bit and then taking % 6 gives a bucket from 0 to 5.
            buckets[((Integer.rotateLeft(mix, 17) ^ state ^ work) & 0x7FFFFFFF) % 6] += (work & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one output character from 0x20 to 0x5F per input character, for the first 64
     * characters only. The branch compares the signed value t ^ mix with the character code.
     */
    public String encodeText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 217941468;
        int work = reverse ^ 0xCFD85DC;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int t = work ^ work + ch + (work + state) * 187;
            int u;
            // When this holds, mix is replaced by state shifted left by the seed's low five bits
            // before u is built.
            if ((t ^ mix) <= ch) {
                mix = state << (seed & 0x1F);
                u = state ^ state + ch - (mix ^ mix);
            } else {
                u = state + ((mix ^ mix) + (seed + mix));
            }
            int current = seed;
            int w = mix - (u ^ current ^ ((u | t) ^ u & 0x3DE));
            state = u ^ u >>> (w & 0x1F);
            mix = w ^ current * t;
            work = t + ((ch + state) * 225 - Integer.rotateRight(state, state & 0x1F));
            out.append((char) (((Integer.rotateLeft(mix, 16) - work ^ state) & 0x3F) + 0x20));
        }
        return out.toString();
    }

    /**
     * Front-to-back splitter over the first 64 characters that closes a piece when bit 1 of the
     * check value is clear.
     */
    public List<String> splitPieces(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217940985;
        int work = bitCount ^ 0xCFD83F9;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int shift = mix & 0x1F;
            state = state + work + ((mix << shift) + (mix + mix) * 223);
            int t;
            if (seed + mix == state) {
                t = mix - ((state ^ ch) + (mix - mix));
                state = state + t ^ ((t | state) ^ t & 0x2E8);
            } else {
                t = mix + (Integer.rotateRight(state, shift) + (state << (work & 0x1F)));
            }
            for (int k = 0; k < 3; k++) {
                // work + work < work holds exactly when bit 30 of work is set. For example,
                // 0x40000000 doubles to MIN_VALUE, which is smaller, while -2 doubles to -4, which
                // is smaller as well.
                if (work + work < work) {
                    work ^= state << (ch & 0x1F) ^ Integer.rotateLeft(t, seed & 0x1F);
                } else {
                    t = ((t | work) ^ work & 0x2E6) + (t + state);
                }
            }
            mix = t ^ Integer.rotateLeft(t, state & 0x1F);

            buffer.append(ch);
            if (((Integer.rotateLeft(mix, 10) + work ^ state) & 0x2) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) parts.add(buffer.toString());
        return parts;
    }

    /**
     * Another prefix-and-suffix key copy: uncapped, a null map gives an empty map, a null prefix
     * becomes empty, null keys and values become "null", and later duplicates overwrite. The key's
     * text never enters the mixing, so the n-th entry gets the same suffix whatever its key.
     */
    public Map<String, String> renameKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941196;
        int work = bitCount ^ 0xCFD84CC;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            work = Integer.rotateRight(mix, seed & 0x1F) - (work >> (mix & 0x1F));
            int t = (state >>> (state & 0x1F)) + (Integer.lowestOneBit(mix) ^ work);
            mix ^= (work + t) * 769;
            state = t + (Integer.rotateLeft(mix, seed & 0x1F) + (seed ^ t)) - (mix ^ work ^ mix - mix);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 18) - work ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Back-to-front row traversal over at most 16 by 16 entries, as in the other matrix digests.
     * Entries affect only the branch test and the unsigned shift in its first branch.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 217941823;
        int work = reverseBytes ^ 0xCFD873F;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 0x10);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int rolled = Integer.rotateLeft(mix, mix & 0x1F);
                mix ^= work ^ work;
                work -= mix ^ rolled;
                Integer.rotateLeft(mix, seed & 0x1F);
                for (int j = 0; j < 3; j++) {
                    mix ^= work + work;
                }
                // This is a signed test on a wrapped product.
                if ((rolled + mix) * 17 <= v) {
                    int t = rolled - ((rolled >>> (v & 0x1F)) + (mix >>> (mix & 0x1F)));
                    rolled = t + (seed + t);
                } else {
                    mix += seed ^ mix;
                }
                state = (work + rolled) * 647 ^ rolled;
            }
        }
        return (long) (Integer.rotateLeft(mix, 26) - work ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Hashes two ints. x also sets the shift applied to keyed and to work, so argument order
     * matters.
     */
    public int blendInts(int x, int y) {
        int keyed = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int h = 217941526;
        int work = reverseBytes ^ 0xCFD8616;
        int shift = x & 0x1F;
        int t = keyed ^ keyed >> shift;
        for (int k = 3; k >= 0; k--) {
            // t and seed do not change in this loop, so the test gives the same answer in all four
            // passes.
            if (Integer.rotateRight(t, seed & 0x1F) == 9) {
                h = t + t - (h ^ Integer.reverseBytes(h));
            } else {
                work = (work & 0x186 ^ (work | h)) + (Integer.reverse(k) ^ h);
            }
        }
        int u = work << shift ^ ((work | h) ^ work & 0x261) ^ work ^ seed * t;
        // Precedence makes this t ^ (rotateLeft(h, 30) - u).
        return t ^ Integer.rotateLeft(h, 30) - u;
    }

    /**
     * Hashes two ints. A four-way action picked from (keyed ^ t) & 3 updates one of u, t or keyed,
     * and then four passes adjust t or keyed.
     */
    public int foldPair(int x, int y) {
        int keyed = y ^ x ^ seed;
        Integer.reverseBytes(keyed);
        Integer.reverse(x);
        int salt = Integer.lowestOneBit(seed) ^ 0xCFD84A0;
        int t = salt - x;
        int u = (salt + salt) * 291;

        int action = (keyed ^ t) & 0x3;
        switch (action) {
            case 0: u = (t >> (u & 0x1F)) + (keyed - x); break;
            case 1: t = t ^ Integer.bitCount(seed) ^ (keyed + u) * 627; break;
            case 2: keyed = (Integer.reverse(t) ^ u) - (t ^ u); break;
            case 3: t = Integer.rotateRight(u, seed & 0x1F); break;
            default: keyed ^= (x + keyed) * 783; break;
        }

        for (int k = 3; k >= 0; k--) {
            // u does not change in this loop, so only k varies the test.
            if (((u | k) ^ u & 0x136) > k) {
                t += keyed - keyed;
            } else {
                keyed = (keyed + k) * 723 + (u + u) * 559;
            }
        }
        return Integer.rotateLeft((t ^ u) + keyed * u ^ u, 6) ^ keyed ^ t;
    }

    /**
     * Another tag-and-count pass in the style of countStrings: trimmed text plus a hex suffix from
     * 0 to 1f, counted in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 217941552;
        int work = reverseBytes ^ 0xCFD8630;
        int hits = values == null ? 0 : Math.min(values.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < hits; i++) {
            String v = values[i];
            int hash = v == null ? 0 : v.hashCode();
            for (int j = 0; j < 2; j++) {
                state ^= state + mix ^ (state + work) * 555;
                mix -= ((mix | j) ^ mix & 0x3D1) + (mix ^ state);
            }
            int t = work - ((state ^ state) - (Integer.reverse(mix) ^ state));
            int u = mix + (Integer.reverseBytes(seed) ^ t);
            // This equals t * (1 - hash) modulo 2^32. A null or empty string (hash 0) leaves work
            // equal to t, and hash 1 makes it 0.
            work = t - t * hash;
            mix = u ^ (seed + state) * 797;
            int n = 3;
            // Three passes, n = 3 down to 1. Neither seed nor work changes in the loop, so all
            // three passes take the same branch.
            do {
                if ((seed ^ work) > 26) {
                    state = work * hash;
                } else {
                    state = state - work + Integer.rotateRight(work, n & 0x1F);
                }
            } while (--n > 0);

            String tag = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + work ^ state) & 0x1F);
            int count = counts.containsKey(tag) ? 1 + counts.get(tag) : 1;
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Like generateLongs, yields min(64, max(0, count)) packed longs keyed by seed ^ count, with
     * the index i mixed into every step.
     */
    public List<Long> sequenceLongs(int count) {
        int keyed = seed ^ count;
        int reverse = Integer.reverse(keyed);
        int mix = 217941527;
        int work = reverse ^ 0xCFD8617;
        List<Long> out = new ArrayList<>();

        int bound = Math.min(0x40, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            if (mix - i > work) {
                int t = mix * keyed + (keyed >>> (work & 0x1F));
                work = t ^ t - seed + (t + mix) * 105;
            } else {
                mix += Integer.rotateLeft(keyed, i & 0x1F);
            }
            int current = seed;
            // Left shifts by i & 31 and by seed & 31 discard the high bits that move past bit 31.
            int u = (work ^ (work + current) * 195 + (mix << (i & 0x1F))) << (current & 0x1F);
            int d = mix - i;
            work = u + u - d;
            keyed = (mix + i) * 413 ^ d;
            out.add((long) (Integer.rotateLeft(mix, 5) ^ keyed ^ work) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Another tag-and-count pass over the first 32 strings. state, mix and work carry across
     * strings, and each string's hash enters t and the shift distances used in the state loop.
     */
    public Map<String, Integer> countTags(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 217941661;
        int work = reverseBytes ^ 0xCFD869D;
        int hits = values == null ? 0 : Math.min(values.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < hits; i++) {
            String v = values[i];
            int hash = v == null ? 0 : v.hashCode();
            state += state * work ^ work + state;
            mix += work - mix;
            int current = seed;
            int t = work - mix * current + mix * hash;
            int u;
            if ((state + mix) * 89 <= 2) {
                state ^= t ^ t;
                u = current + t;
            } else {
                u = t - t - (state - t);
            }
            work = t ^ u;
            // Four derived values serve as shift distances. state is overwritten on each pass, so
            // the final state depends only on the last shard and the low five bits of the state
            // left by the third pass.
            int[] shards = {Integer.rotateRight(work, hash & 0x1F), hash ^ state, Integer.rotateRight(work, state & 0x1F),
                    mix >>> (work & 0x1F)};
            for (int j = 0; j < 4; j++) {
                state = (mix >> (shards[j] & 0x1F)) - Integer.rotateRight(mix, state & 0x1F);
            }

            String tag = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) + work ^ state) & 0x1F);
            int count = counts.containsKey(tag) ? 1 + counts.get(tag) : 1;
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * A fifth double-scaling variant, (k + 1) / (|work| + 1) with k from 0 to 127. Here k also
     * mixes in u.
     */
    public double[] rescaleDoubles(double[] input) {
        int reverse = Integer.reverse(seed);
        int mix = 217941271;
        int work = reverse ^ 0xCFD8517;
        int length = input == null ? 0 : Math.min(input.length, 0x20);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            int b = (int) Double.doubleToLongBits(input[i]);
            int t = (work + b) * 805;
            Integer.rotateLeft(work, work & 0x1F);
            int u = (mix + t) * 879 ^ t;
            int doubled = u + u;
            int scaled = doubled * 407;
            // Precedence makes this (u - scaled) & 3.
            int action = u - scaled & 0x3;
            switch (action) {
                case 0:
                    work = scaled - mix * b;
                    break;
                case 1:
                    scaled = u - u;
                    work = scaled - ((mix | u) ^ mix & 0x20B);
                    break;
                case 2:
                    work = scaled + ((seed | mix) ^ mix & 0x85 ^ (scaled + u) * 889);
                    break;
                default:
                    work = scaled & 0x1F5 ^ (scaled | scaled) ^ u * u;
                    break;
            }
            // Four values derived from mix, u, b and work. Each is XORed with u and added after
            // work is rotated by mix & 31.
            int[] shards = {mix * u, Integer.reverse(b) ^ mix, work * mix, doubled};
            for (int j = 0; j < 4; j++) {
                int s = shards[j] ^ u;
                work = Integer.rotateLeft(work, mix & 0x1F) + s;
            }
            mix += (seed + u) * 669;
            // Precedence makes k equal to (u ^ (rotateLeft(mix, 10) - work)) & 0x7F.
            out[i] = input[i] * (((u ^ Integer.rotateLeft(mix, 10) - work) & 0x7F) + 1.0) / (Math.abs((double) work) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 14 buckets, each character adding
     * 1 to 4. A character enters only as its bit count, so 'a' (97) and 'b' (98), each with three
     * set bits, have the same effect at the same position.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 217941851;
        int work = reverseBytes ^ 0xCFD875B;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        int[] buckets = new int[14];

        for (int i = 0; i < length; i++) {
            int t = (mix << (state & 0x1F)) + (Integer.bitCount(input.charAt(length - 1 - i)) ^ work) + (mix - mix);
            for (int k = 3; k >= 0; k--) {
                mix ^= (t + mix) * 23;
                work ^= (Integer.reverseBytes(k) ^ work) + Integer.rotateRight(mix, k & 0x1F);
            }
            int current = seed;
            state = t ^ (t + current) * 291 - (mix ^ mix);
            work -= current * mix;
            buckets[((Integer.rotateLeft(mix, 12) + work ^ state) & 0x7FFFFFFF) % 14] += (work & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 10 bins, each character adding 1
     * to 4 to one bin.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 217941029;
        int work = reverse ^ 0xCFD8425;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 0x40);
        int[] hist = new int[10];

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int t = state ^ mix - work + (Integer.reverse(work) ^ mix);
            int u = t ^ Integer.rotateRight(mix, ch & 0x1F) + (ch ^ t);
            for (int j = 0; j < 2; j++) {
                mix ^= (mix | mix) ^ 0x20;
            }
            int action = (work ^ work) & 0x3;
            if (action != 0 && action != 1) {
                work = (u ^ Integer.reverseBytes(seed)) - (mix - seed);
            }
            state = seed ^ work;
            // Masking the sign bit and then taking % 10 gives a bin from 0 to 9.
            hist[((Integer.rotateLeft(mix, 9) - work ^ state) & 0x7FFFFFFF) % 10] += (work & 0x3) + 1;
        }
        return hist;
    }

    /**
     * For each of the first 32 ints, computes a 64-bit digest from the carried mix, state and
     * work. It returns the running total after each digest is subtracted, starting from 0.
     */
    public long[] runningDigests(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 217941016;
        int work = bitCount ^ 0xCFD8418;
        int length = input == null ? 0 : Math.min(input.length, 0x20);
        long[] out = new long[length];
        long total = 0L;

        for (int i = 0; i < length; i++) {
            int v = input[i];
            int t = mix ^ ((mix | work) ^ mix & 0xDB);
            int shift = v & 0x1F;
            int u = work + (state >>> (work & 0x1F) ^ Integer.rotateRight(t, shift));
            int uShift = u & 0x1F;
            // The character-free mix update: t plus two unsigned and arithmetic shifts, XORed with
            // (state & 0xFC) ^ (state | 1) ^ (u - 1).
            mix = t + ((state >>> (state & 0x1F)) + (u >> uShift)) ^ (state & 0xFC ^ (state | 1) ^ u - 1);
            work = u - (mix - v ^ mix << uShift);
            state = (work + mix) * 89;
            int action = (mix ^ state) & 0x3;
            switch (action) {
                case 0: work ^= Integer.rotateLeft(state, work & 0x1F) ^ mix >>> (mix & 0x1F); break;
                case 1: work -= (mix << shift) + (Integer.lowestOneBit(work) ^ work); break;
                default: state *= work; break;
            }
            // running total of each step's 64-bit digest
            total -= (long) (Integer.rotateLeft(mix, 27) ^ state ^ work) << 32 ^ mix & 0xFFFFFFFFL;
            // out[0] is the negated first digest, and out[i] - out[i - 1] is the negated step-i
            // digest. Long arithmetic wraps on overflow.
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes one int. x reaches salt twice, through keyed and through a rotation by its own low
     * five bits.
     */
    public int twistInt(int x) {
        int keyed = seed ^ x;
        int salt = (Integer.bitCount(keyed) ^ 0xCFD86A1) - Integer.rotateRight(217941665, seed & 0x1F)
                + Integer.rotateLeft(keyed, x & 0x1F);
        int t = seed ^ keyed ^ salt + salt;
        int u = keyed ^ keyed >> (t & 0x1F);
        int acc = t ^ (Integer.highestOneBit(salt) ^ u);
        Integer.rotateLeft(acc, acc & 0x1F);
        // Two passes, each subtracting from acc a value that includes acc itself.
        for (int i = 0; i < 2; i++) {
            int current = seed;
            acc -= Integer.bitCount(current) ^ acc ^ u - current;
        }
        return Integer.rotateLeft(acc, 7) - salt ^ u;
    }

    /**
     * Returns the last index among the first 32 values where the check equals target, or -1 when
     * none does. Unlike findIndex, each value sets the rotation of u, so the check depends on the
     * values scanned so far.
     */
    public int lastMatchIndex(int[] values, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int mix = 217940956;
        int work = reverseBytes ^ 0xCFD83DC;
        int hits = values == null ? 0 : Math.min(values.length, 0x20);
        int found = -1;

        for (int i = 0; i < hits; i++) {
            int v = values[i];
            int t = (work + mix) * 325;
            int u = t - (Integer.reverseBytes(seed) ^ mix ^ mix + t);
            work ^= work - seed;
            // Two passes. The rotated u is XORed into work, and then work ^ u is XORed into mix.
            for (int j = 0; j < 2; j++) {
                work ^= Integer.rotateRight(u, v & 0x1F);
                mix ^= work ^ u;
            }
            mix = mix * work - (u - seed);
            if ((Integer.rotateLeft(mix, 16) - work ^ u) == target) {
                found = i;
            }
        }
        return found;
    }
}
