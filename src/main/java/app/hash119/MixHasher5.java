/*
 * Each method turns its arguments into an int, long, string, array, list or map by running them
 * through rounds of xor, add, multiply, shift and rotate. The rounds start from fixed constants
 * and from the instance's seed. No method writes a field, so a result depends only on the
 * arguments and the current seed, and methods may be called in any order. Null inputs act as
 * empty, strings are cut to their first 64 characters, and arrays to 32 elements (a matrix to 16
 * by 16). The pair methods finish with a gcd of adjusted magnitudes, and the splitters cut text
 * wherever a per-character gate bit is zero.
 */
package app.hash119;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Nothing here is synchronized, and seed is read many times within one call, so changing seed
 * while another thread is inside a method mixes old and new values into that result.
 */
public final class MixHasher5 {
    /**
     * Public and mutable, and read by every method, so two instances with equal seeds return
     * identical results for identical arguments.
     */
    public int seed = 621951;
    /**
     * Set only in the constructor; no method below reads it.
     */
    public final long baseKey;

    public MixHasher5() {
        baseKey = 933547389L;
    }

    /**
     * Runs four salt/mix rounds over a^b^seed, then takes the gcd of |a| and |b|, each raised by a
     * byte of mixed state plus one, and folds that gcd into the mixed lanes.
     */
    public long hashPair(int a, int b) {
        int h = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(h);
        int salt = 933547670;
        int state = seed;
        // Additive operators bind tighter than xor, so the middle term is (933547670 - h) ^ (h +
        // state).
        int mix = (reversed ^ 0x37a4ce96 ^ (933547670 - h ^ h + state)) - (Integer.highestOneBit(state) ^ 0x37a4ce96);
        int round = 4;
        // The decrement is tested after the body, so the rounds run with round = 4, 3, 2, 1, and
        // reverseBytes moves round into the top byte, e.g. 1 becomes 0x01000000.
        do {
            salt ^= h - seed - mix * mix;
            mix += Integer.reverseBytes(round) ^ mix ^ (salt ^ mix);
        } while (--round > 0);
        for (int i = 0; i < 4; i++) {
            // The product wraps, so a large mix can make it negative and send that index to the
            // rotation branch, where the shift equals i (0 to 3).
            if ((mix + i) * 415 > 23) {
                mix -= mix - mix;
            } else {
                int shift = i & 0x1f;
                h = Integer.rotateLeft(mix, shift) + Integer.rotateLeft(h, shift);
            }
        }
        int lane = salt - Integer.rotateLeft(mix, mix & 0x1f) - (h - seed - (mix - h));
        // Casting to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative, and the +1 makes both operands at least 1, so y starts nonzero and the
        // loop terminates with a positive x.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (lane & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (y != 0) {
            // Example: x = 12, y = 8 steps to (8, 4), then (4, 0), leaving x = 4.
            long z = x % y;
            x = y;
            y = z;
        }
        // The int expression is sign-extended before the xor with the long gcd, so a negative
        // mixed value sets all upper 32 bits of the result.
        return x ^ (h ^ Integer.rotateLeft(lane, 19) ^ mix);
    }

    public int hashStringSeeded(String input, int seedParam) {
        int h = seedParam ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 933548036;
        int mix = reversed ^ 0x37a4d004;
        // Null and "" both skip the loop, so they return the same value for a given seedParam and
        // seed.
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 3; r++) {
                h ^= mix - h;
            }
            // Subtraction binds tighter than &, so k is (h - seed) & 3, always 0 to 3, and picks
            // one of the four updates for this character.
            int k = h - seed & 3;
            if (k == 0) {
                h -= mix + mix;
            } else if (k == 1) {
                acc ^= (mix | mix) ^ mix & 0x33c;
            } else if (k == 2) {
                mix -= seed ^ mix ^ (mix ^ h);
            } else if (k == 3) {
                mix ^= (acc ^ h) - (h - c);
            } else {
                acc = h + c;
            }
            int t = acc - mix * c;
            acc = t - (mix + t + (mix - c));
            // Integer.reverse moves the character's bits to the top of the word, e.g. 'A' (0x41)
            // becomes 0x82000000.
            mix -= (Integer.reverse(c) ^ h) - (h ^ h);
        }
        // Evaluates as (rotateLeft(acc, 27) + mix) ^ h.
        return Integer.rotateLeft(acc, 27) + mix ^ h;
    }

    /**
     * Reads the first 64 characters from last to first, so each chunk holds its characters
     * reversed and the chunks joined in order give that prefix backwards, e.g. "abc" in one chunk
     * comes out as "cba".
     */
    public String[] splitChunks(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 933548324;
        int mix = bits ^ 0x37a4d124;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int tripled = h + (h + h);
            // Multiplying by 537 on every character wraps freely, so after many characters mix
            // depends on all earlier steps.
            mix = (mix + seed) * 537;
            Integer.reverse(mix);
            for (int r = 0; r < 4; r++) {
                // tripled and mix do not change inside this loop, so acc ends as 3h (wrapped)
                // shifted right, without sign, by the low five bits of mix.
                acc = tripled >>> (mix & 0x1f);
            }
            h = tripled + (Integer.rotateRight(mix, seed & 0x1f) + (mix - acc));
            builder.append(c);
            // A cut follows the current character whenever bit 2 of the gate is zero; because a
            // character is appended before the test, no chunk is ever empty.
            boolean boundary = ((Integer.rotateLeft(acc, 10) + mix ^ h) & 4) == 0;
            if (boundary) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk; null or empty input yields a
        // zero-length array.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts items under keys made of the trimmed item plus a hex suffix of one or two digits (0
     * to 1f), in a map ordered by first appearance.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int h = seed;
        Integer.bitCount(h);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s2 = items[i];
            // h never changes in this loop, so the suffix depends only on this hashCode and seed:
            // equal strings always share a key, and null and "" (both hash 0) collide under key ""
            // plus the same suffix.
            int s = s2 == null ? 0 : s2.hashCode();
            int shift = h & 0x1f;
            int mix = s + h;
            Integer.rotateLeft(h, Integer.rotateLeft(mix, seed & 0x1f) & 0x1f);
            int acc = (h + h) * 369;
            int spin = 2;
            // The post-decrement runs the body twice, with spin equal to 1 and then 0 inside it.
            while (spin-- > 0) {
                if ((acc ^ mix) != spin) {
                    acc ^= (h >>> (mix & 0x1f)) + Integer.rotateLeft(h, acc & 0x1f);
                } else {
                    acc = Integer.rotateRight(acc, shift);
                }
            }
            String item = items[i];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 17) + acc ^ h) & 0x1f);
            Integer current = out.get(key);
            // Re-putting an existing key in a LinkedHashMap keeps its original position and only
            // updates the count.
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    public int[] mixIntArray(int[] input) {
        int mix = Integer.reverse(seed) ^ 0x37a4d049;
        int h = 933548105;
        // Null gives an empty array, and longer inputs give exactly 32 outputs.
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Only the low five bits of mix are used as the shift count, so the shift ranges from
            // 0 to 31.
            mix -= mix << (mix & 0x1f);
            int lane = Integer.rotateLeft(mix, h & 0x1f) - mix * mix;
            for (int r = 0; r < 2; r++) {
                lane ^= Integer.highestOneBit(lane) ^ h;
                mix += (Integer.reverseBytes(r) ^ lane) + (Integer.highestOneBit(seed) ^ h);
            }
            h = lane * mix - (mix - lane);
            // Subtraction binds tighter than xor, giving lane ^ (rotateLeft(h, 22) - mix).
            out[i] = lane ^ Integer.rotateLeft(h, 22) - mix;
        }
        return out;
    }

    public long hashLongArrayFold(long[] input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 933547656;
        int mix = bits ^ 0x37a4ce88;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[i];
            // Xors the high and low halves, e.g. 0x0000000100000002 folds to 1 ^ 2 = 3, and a
            // value with equal halves folds to 0.
            int folded = (int) (v ^ v >>> 32);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int r = 0; r < 4; r++) {
                acc -= Integer.rotateRight(mix, mix & 0x1f) ^ (seed ^ mix);
            }
            int lane = Integer.bitCount(folded) ^ acc;
            int t = h + (acc * folded + (seed + lane) * 323);
            mix = lane ^ (Integer.lowestOneBit(folded) ^ lane) + ((t | t) ^ t & 0x2b6);
            // Squares wrap modulo 2^32, so this compares wrapped values.
            if (mix * mix == folded) {
                acc -= acc ^ folded;
                t = Integer.rotateRight(mix, folded & 0x1f);
            } else {
                mix += Integer.reverse(folded) ^ acc;
            }
            // A zero fold makes h zero for the next element.
            h = t * folded;
        }
        // Parses as ((long) expr << 32) ^ (acc & 0xffffffffL); the mask stops acc's sign extension
        // from flipping the high word, e.g. acc = -1 fills only the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int c = Integer.reverse(h) ^ 0x37a4cf4a;
        int mix = c + (c ^ c);
        int lane = 933547850 - mix;
        for (int r = 0; r < 3; r++) {
            int t = lane + h;
            int u = mix - (t - (h ^ a));
            // The products are added before the xor: mix = u ^ ((h + u) * 479 + t * 339).
            mix = u ^ (h + u) * 479 + t * 339;
        }
        int tail = lane - lane * mix;
        // As in hashPair, the +1 keeps both gcd operands positive and the long cast handles
        // Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // The gcd sits in the low bits, and the sign-extended int mix covers the rest.
        return x ^ (h ^ Integer.rotateLeft(tail, 27) ^ mix);
    }

    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x37a4cee5;
        int lane = 933547749;
        // Null rows are skipped and each row is capped separately, so ragged rows work; a row
        // longer than 16 contributes indices 15 down to 0.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row from right to left.
                int a = matrix[rowIndex][cols - 1 - c];
                int t = mix - ((Integer.highestOneBit(mix) ^ h) - (h >> (lane & 0x1f)));
                int u = Integer.reverseBytes(seed) ^ t;
                h ^= u - (t + seed);
                mix = t + h ^ ((h | seed) ^ h & 0x20e);
                // The shifted value is masked to two bits, so sel is always 0 to 3.
                int sel = h >>> (mix & 0x1f) & 3;
                if (sel == 0) {
                    h -= lane - a;
                } else if (sel == 1) {
                    h += mix - lane;
                } else if (sel == 2) {
                    h = mix ^ a;
                } else if (sel == 3) {
                    h += h * mix;
                } else {
                    lane ^= mix - h;
                }
                // Runs for every element whatever branch was taken, so lane carries state from
                // each cell to the next.
                lane ^= h + mix - seed * lane;
            }
        }
        // Packs two ints the same way as hashLongArrayFold: the mixed value in the high word and
        // lane, without sign, in the low word.
        return (long) (Integer.rotateLeft(lane, 18) + mix ^ h) << 32 ^ lane & 0xffffffffL;
    }

    public long hashLongArrayMix(long[] input) {
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x37a4cec4;
        int lane = 933547716;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[i];
            int folded = (int) (v ^ v >>> 32);
            // Addition binds before &, so sel is (seed + lane) & 3, and lane from the previous
            // element picks this element's branch.
            int sel = seed + lane & 3;
            if (sel == 0) {
                mix = (mix + h) * 17 ^ mix * h;
            } else if (sel == 1) {
                mix += (Integer.reverseBytes(folded) ^ lane) + (h ^ folded);
            } else if (sel == 2) {
                mix += (h + folded) * 735 + Integer.rotateRight(lane, mix & 0x1f);
            } else if (sel == 3) {
                h ^= lane;
            } else {
                mix += lane ^ h;
            }
            mix -= h ^ folded;
            // Evaluates as lane ^ (rotateRight(h, 1) - lane * mix).
            int twist = lane ^ Integer.rotateRight(h, 1) - lane * mix;
            // The signed right shift copies h's sign bit into the vacated bits.
            int drift = h ^ (twist ^ folded) + (h >> (mix & 0x1f));
            int merge = drift + ((Integer.bitCount(seed) ^ drift) - (folded + twist));
            lane = twist - ((Integer.bitCount(seed) ^ twist) + Integer.rotateLeft(twist, seed & 0x1f));
            h = merge - (lane >> (seed & 0x1f) ^ (lane ^ mix));
        }
        return (long) (Integer.rotateLeft(lane, 6) - mix ^ h) << 32 ^ lane & 0xffffffffL;
    }

    public int scrambleInt(int value) {
        // A new mixer is built on every call, and the rest of the method mixes its mixValue result
        // v together with seed and the original value.
        com.example.bit.BitMixerUtil mixer = new com.example.bit.BitMixerUtil();
        int v = mixer.mixValue(value);
        int h = seed ^ v;
        int k = Integer.reverseBytes(h) ^ 0x37a4ceef;
        int t = h - (k - seed ^ 933547759 * k) ^ (933547759 >> (k & 0x1f) ^ (933547759 + v) * 637);
        // The loop body runs exactly once.
        for (int spin = 0; spin < 1; spin++) {
            t -= k * k;
            k = k + k ^ seed * t;
        }
        int lane = k - seed + ((0x37a4ceef | k) ^ 0x27);
        // The shift binds tighter than xor: 0x37a4ceef ^ (k >>> (k & 0x1f)).
        int high = 0x37a4ceef ^ k >>> (k & 0x1f);
        int low = k + (lane ^ seed);
        // Masking to two bits makes sel 0 to 3, so the last branch handles 3.
        int sel = (low ^ v) & 3;
        if (sel == 0) {
            lane += lane ^ seed;
        } else if (sel == 1) {
            low = (low ^ low) - (Integer.reverse(v) ^ lane);
        } else if (sel == 2) {
            high += (high | low) ^ high & 0x103;
        } else {
            high -= low * high + (high + high);
        }
        return Integer.rotateLeft(high, 3) ^ lane ^ low;
    }

    /**
     * Emits one character per input character (at most 64); masking to 0x3f and adding 32 keeps
     * each output between ' ' (32) and '_' (95).
     */
    public String scrambleString(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 933547931;
        int k = bits ^ 0x37a4cf9b;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The comparison reads ((acc | seed) ^ (acc & 0x20f)) < acc and chooses the source of
            // t.
            int t = (((acc | seed) ^ acc & 0x20f) < acc
                    ? Integer.bitCount(k + (seed + k))
                    : Integer.lowestOneBit(h)) ^ h;
            // A fresh four-slot array per character feeds the four accumulator rounds that follow.
            int[] lane = new int[4];
            int u = acc - h + (h << (acc & 0x1f));
            k = t + ((seed | t) ^ t & 0x164);
            int w = u + c + (acc + k) * 51 ^ u;
            lane[0] = (acc + c) * 387;
            lane[1] = Integer.highestOneBit(c) ^ k;
            lane[2] = Integer.highestOneBit(acc) ^ acc;
            lane[3] = w >>> (c & 0x1f);
            for (int r = 0; r < 4; r++) {
                acc += (lane[r] + acc) * 983 ^ seed * k;
            }
            h = w + (acc + w) * 663;
            // acc, k and h carry over, so the same input character at different positions usually
            // maps to different output characters.
            b.append((char) (((Integer.rotateLeft(acc, 1) + k ^ h) & 0x3f) + 32));
        }
        return b.toString();
    }

    public int hashStringMixed(String input, int seedParam) {
        int h = seedParam ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 933548193;
        int mix = bits ^ 0x37a4d0a1;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The shift amount comes from acc's low five bits, and the signed shift keeps h's
            // sign.
            int t = acc + (h >> (acc & 0x1f) ^ (Integer.lowestOneBit(h) ^ mix));
            h = mix - h ^ (Integer.highestOneBit(seed) ^ mix);
            acc = (mix + c) * 551 + (h - t) + t;
            int u = mix ^ (Integer.lowestOneBit(h) ^ acc) - (h + mix) * 457;
            mix = u ^ u - c;
            for (int r = 0; r < 4; r++) {
                // The term is (Integer.bitCount(h) ^ acc) + ((h | acc) ^ (h & 0x3d4)), applied
                // four times with h and acc fixed.
                mix ^= (Integer.bitCount(h) ^ acc) + ((h | acc) ^ h & 0x3d4);
            }
            int r = 2;
            do {
                // The do-while runs twice; the second pass uses the h that the first pass
                // produced.
                h = acc >> (h + (acc << (seed & 0x1f) ^ h - c) & 0x1f);
            } while (--r > 0);
        }
        // Evaluates as (rotateLeft(acc, 26) - mix) ^ h.
        return Integer.rotateLeft(acc, 26) - mix ^ h;
    }

    public int[] transformInts(int[] values) {
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x37a4cf96;
        int acc = 933547926;
        // Null yields an empty array, and at most 32 outputs are produced.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = 4;
            // The post-decrement runs the body four times.
            while (t-- > 0) {
                int lane = h - (acc + h) * 19;
                h = lane ^ lane + acc;
            }
            acc -= Integer.rotateLeft(h, seed & 0x1f);
            int lane = mix ^ (seed + acc) * 313 + (acc + acc) * 741;
            mix = lane ^ (lane + h) * 977;
            // Evaluates as (rotateLeft(acc, 15) + mix) ^ h.
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ h;
        }
        return out;
    }

    /**
     * Reads forward and cuts after a character whenever bit 0 of the gate is zero, so the tokens
     * joined in order reproduce the first 64 characters.
     */
    public List<String> tokenize(String input) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x37a4cea6;
        int mix = 933547686;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = mix + ((seed | mix) ^ mix & 0x3a7);
            int u = t + ((h | c) ^ h & 0x29 ^ (acc ^ t));
            mix = u + h * u;
            acc += h ^ h;
            for (int r = 0; r < 2; r++) {
                // Parses as (acc + (h >> (acc & 0x1f))) ^ (h + h).
                acc = acc + (h >> (acc & 0x1f)) ^ h + h;
            }
            builder.append(c);
            int gate = Integer.rotateLeft(mix, 6) ^ h ^ acc;
            boolean boundary = (gate & 1) == 0;
            if (boundary) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remainder after the last cut becomes the final token; null or empty input gives an
        // empty list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Reads from the end, so the first token comes from the string's tail and each token holds its
     * characters reversed.
     */
    public List<String> tokenizeReversed(String input) {
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x37a4cdab;
        int acc = 933547435;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = h ^ (seed ^ mix) + ((mix | h) ^ mix & 0x227);
            Integer.rotateRight(mix, t & 0x1f);
            mix = seed * acc - (t - c);
            for (int k = 0; k < 2; k++) {
                // The second pass takes its rotation from the mix produced by the first pass.
                mix = Integer.rotateLeft(acc, mix & 0x1f);
            }
            h = t - ((seed + mix) * 117 + (t ^ mix));
            acc -= Integer.bitCount(acc) ^ mix ^ (mix + c) * 79;
            builder.append(c);
            int gate = Integer.rotateLeft(acc, 1) + mix ^ h;
            // A cut happens only when bits 1 and 2 of the gate are both zero.
            boolean boundary = (gate & 6) == 0;
            if (boundary) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Returns a new map whose keys are prefix + key + a hex suffix and whose values are the input
     * values as strings, in the input map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int acc = 0x37a4d148 ^ Integer.bitCount(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is treated the same way
            // below.
            String key = String.valueOf(entry.getKey());
            int k = key.hashCode();
            int spin = 4;
            int lane;
            // Squares acc four times; acc and h carry across entries, so a key's suffix also
            // depends on the entries before it.
            do {
                acc = acc * acc - (acc ^ h);
                lane = Integer.bitCount(acc) ^ acc;
            } while (--spin > 0);
            int s = 2;
            while (s-- > 0) {
                lane += lane >> (lane & 0x1f);
                h -= h + seed + Integer.rotateRight(h, seed & 0x1f);
            }
            int t = h + (h + acc - (acc - k));
            h = t ^ Integer.rotateRight(t, seed & 0x1f);
            // Integer.toHexString prints the int without sign in 1 to 8 digits; if two entries
            // yield the same output key, the later value replaces the earlier one.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(lane - (seed * lane ^ h - lane), 26) - acc ^ h),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public long[] cumulativeHashes(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 933547592;
        int mix = bits ^ 0x37a4ce48;
        // Null gives an empty array, and at most 32 values are read.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long rolling = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            acc -= (Integer.highestOneBit(mix) ^ mix) - (h ^ h);
            int t = mix + (mix + h + (h >> (v & 0x1f)));
            Integer.highestOneBit(h);
            Integer.rotateRight(t, t & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Four rounds, each shifting h left by acc's low five bits.
                h = (Integer.lowestOneBit(seed) ^ acc) - (h << (acc & 0x1f));
            }
            int u = t - ((v | t) ^ t & 0x343 ^ (Integer.reverseBytes(h) ^ h));
            mix = u - (u + h);
            // rolling xors in each packed value, so out[i] ^ out[i - 1] recovers the value packed
            // at step i, and out[0] is the first packed value itself.
            rolling ^= (long) (Integer.rotateLeft(acc, 13) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    public long hashPairMixed(int a, int b) {
        int h = a ^ b ^ seed;
        int rev = Integer.reverse(h) ^ 0x37a4d157;
        int lane = Integer.reverseBytes(a) ^ h;
        int mix = rev ^ h;
        int t = 933548375 + (lane ^ mix);
        // Masking to two bits makes strategy 0 to 3, so one of the four listed branches runs.
        int strategy = (Integer.reverseBytes(seed) ^ h) & 3;
        if (strategy == 0) {
            rev ^= t - t - (t ^ a);
        } else if (strategy == 1) {
            h = (t + t) * 161 + mix;
        } else if (strategy == 2) {
            rev += Integer.rotateRight(t, a & 0x1f);
        } else if (strategy == 3) {
            h = t - t;
        } else {
            h -= seed ^ h;
        }
        // The unsigned shift binds before xor: h ^ (t >>> (t & 0x1f)).
        int left = h ^ t >>> (t & 0x1f);
        int right = rev + (t ^ a);
        int tail = t + seed * left;
        // Both gcd operands are at least 1, so the loop below ends with a positive divisor.
        long x = Math.abs((long) a) + (left & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // Evaluates as x ^ (left ^ (rotateLeft(tail, 25) - right)), with the int part
        // sign-extended.
        return x ^ (left ^ Integer.rotateLeft(tail, 25) - right);
    }

    public String scrambleReversedString(String input) {
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x37a4cdce;
        int acc = 933547470;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Output position i encodes input character len - 1 - i.
            char c = s.charAt(len - 1 - i);
            int t = mix - (Integer.reverseBytes(acc) ^ h);
            // The product wraps, so the branch depends on the wrapped sign and size of acc * seed.
            if (acc * seed >= 30) {
                int u = Integer.lowestOneBit(t) ^ h;
                acc = u - (h * c + (u - c));
            } else {
                t = h - seed - (t + c);
            }
            int w = t + (acc + t);
            mix = w ^ (acc + w) * 257;
            int r = 2;
            while (r-- > 0) {
                // no-op rounds
            }
            h = (acc | mix) ^ acc & 0x172;
            // Every output character falls between 32 and 95.
            b.append((char) (((Integer.rotateLeft(acc, 27) ^ h ^ mix) & 0x3f) + 32));
        }
        return b.toString();
    }

    public String encodeString(String input) {
        int h = Integer.reverseBytes(seed) ^ 0x37a4d138;
        int acc = 933548344;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from last to first, like scrambleReversedString.
            char c = s.charAt(len - 1 - i);
            int t = h + c;
            acc -= ((acc | t) ^ acc & 0x2a7) + ((h | t) ^ h & 0x3b7);
            // Masked to 0 to 3, so one of the four listed modes runs for each character.
            int mode = (acc ^ t) & 3;
            if (mode == 0) {
                t ^= t * h;
            } else if (mode == 1) {
                t = Integer.rotateLeft(h, seed & 0x1f);
            } else if (mode == 2) {
                acc -= Integer.reverseBytes(acc) ^ acc;
            } else if (mode == 3) {
                acc -= acc >>> (t & 0x1f);
            } else {
                t += seed + h + ((t | t) ^ t & 0x3bd);
            }
            h -= h * t;
            int u = Integer.lowestOneBit(h) ^ h;
            // reverseBytes moves the character's low byte to the top byte, e.g. 'A' becomes
            // 0x41000000.
            int code = t + (Integer.reverseBytes(c) ^ h ^ u);
            // Evaluates ((rotateLeft(acc, 25) - h) ^ code) & 0x3f, then adds 32.
            b.append((char) (((Integer.rotateLeft(acc, 25) - h ^ code) & 0x3f) + 32));
        }
        return b.toString();
    }

    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x37a4cdd1;
        int base = 933547473 - ((933547473 + acc) * 119 + (h + a) * 205);
        // Parses as ((h | base) ^ (h & 0x36a)) & 3, so mode is 0 to 3.
        int mode = ((h | base) ^ h & 0x36a) & 3;
        if (mode == 0) {
            base += base >> (a & 0x1f);
        } else if (mode != 1 && mode != 2) {
            if (mode != 3) {
                h = (h & 0x220 ^ (h | seed)) + (acc - seed);
            } else {
                Integer.reverseBytes(h);
            }
        }
        int t = (base | base) ^ base & 0x5e;
        int delta = base - (seed ^ h);
        // Evaluates as h ^ ((t + h) - (h >>> (delta & 0x1f))).
        int result = h ^ t + h - (h >>> (delta & 0x1f));
        for (int r = 0; r < 3; r++) {
            // delta and t are fixed here, so the loop adds the same term three times.
            result += (delta | t) ^ delta & 0x18e;
        }
        // Evaluates as result ^ (rotateLeft(delta, 8) + t).
        return result ^ Integer.rotateLeft(delta, 8) + t;
    }

    public int mixWithShift(int a, int b) {
        int h = b ^ a ^ seed;
        int acc = Integer.reverse(h) ^ 0x37a4ce6f;
        int r = 1;
        // The post-decrement runs the body once.
        while (r-- > 0) {
            h -= acc * 933547631;
            acc -= (Integer.bitCount(h) ^ acc) - acc * h;
        }
        int base = h ^ 0x37a4ce6f;
        int t = 0x37a4ce6f ^ seed * base;
        int u = t ^ (Integer.bitCount(acc) ^ base ^ t >>> (seed & 0x1f));
        int w = acc + (base + base) * 477;
        // Inside the rotation: (a + u - w * u) ^ u; after it, add w, then xor with base.
        return Integer.rotateLeft(a + u - w * u ^ u, 22) + w ^ base;
    }

    /**
     * Puts each value into one of five buckets 0 to 4; the TreeMap returns buckets in ascending
     * order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h = seed;
        int acc = 933547888;
        int mix = Integer.reverse(h) ^ 0x37a4cf70;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // h - acc may wrap, so the branch depends on the wrapped difference.
            if (h - acc >= v) {
                int t = h ^ acc - seed + (Integer.reverse(seed) ^ acc);
                h = t ^ acc - t + (t ^ t);
            } else {
                acc ^= (acc + acc) * 857;
            }
            int[] lane = new int[3];
            acc ^= h << (h & 0x1f);
            mix = mix - (((mix | h) ^ mix & 0x1e) + (Integer.lowestOneBit(mix) ^ acc)) - (acc ^ h);
            lane[0] = Integer.lowestOneBit(mix) ^ h;
            lane[1] = (h + h) * 457;
            lane[2] = h << (v & 0x1f);
            for (int r = 0; r < 3; r++) {
                acc = (acc + acc) * 135 + (lane[r] + mix) * 981;
            }
            // Clearing the sign bit keeps the remainder non-negative, e.g. -7 & 0x7fffffff =
            // 2147483641, and 2147483641 % 5 = 1.
            int hash = ((Integer.rotateLeft(acc, 7) + mix ^ h) & 0x7fffffff) % 5;
            List<Integer> list = out.get(hash);
            if (list == null) {
                list = new ArrayList<>();
                out.put(hash, list);
            }
            // Stores v ^ mix, not v itself; within a bucket, values keep input order.
            list.add(v ^ mix);
        }
        return out;
    }

    public long hashLongArrayReverse(long[] input) {
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x37a4ce00;
        int lane = 933547520;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            // Walks the array from last element to first.
            long v = input[(len - 1) - i];
            int folded = (int) (v ^ v >>> 32);
            int acc = h - folded - (h & 0x1ad ^ (h | folded));
            lane ^= (Integer.highestOneBit(lane) ^ acc) + (mix + lane * mix + acc) * 281;
            int r = 4;
            // acc and lane are fixed here, so mix leaves the loop as Integer.reverse(acc) ^ lane.
            do {
                mix = Integer.reverse(acc) ^ lane;
            } while (--r > 0);
            h = (lane | folded) ^ lane & 0x3df ^ acc;
        }
        // Uses the same two-word packing as the other long-array hashes.
        return (long) (Integer.rotateLeft(lane, 9) - mix ^ h) << 32 ^ lane & 0xffffffffL;
    }

    public int mixSingle(int a) {
        int base = seed ^ a;
        int reversed = Integer.reverseBytes(base);
        int mix = 933547503;
        int acc = reversed ^ 0x37a4cdef;
        // The low five bits of a set the rotation used here and in the return.
        int offset = a & 0x1f;
        int lane = acc + (Integer.rotateRight(933547503, offset) + ((0x37a4cdef | acc) ^ 0xe));
        // Addition binds before &, so the selector is (lane + 933547503) & 3.
        int selector = lane + 933547503 & 3;
        if (selector == 0) {
            mix = 933547503 - (lane * lane + (Integer.reverse(a) ^ 0x37a4cdef));
        } else if (selector == 1) {
            base ^= base >>> offset;
        } else if (selector == 2) {
            base ^= seed ^ 0x37a4cdef;
        } else {
            mix = 933547503 + (933547503 - seed - (base ^ 0x37a4cdef));
        }
        int t = lane + (lane - seed + (Integer.lowestOneBit(mix) ^ mix));
        Integer.reverse(seed);
        Integer.highestOneBit(t);
        for (int r = 0; r < 3; r++) {
            // Each pass shifts mix left by its own low five bits; once mix reaches zero it stays
            // zero.
            mix <<= mix & 0x1f;
        }
        return Integer.rotateLeft(t, offset) ^ base ^ Integer.rotateLeft(mix, 26) ^ t;
    }

    public int mixIntValue(int a) {
        int base = seed ^ a;
        int reversed = Integer.reverse(base);
        int mix = 933547556;
        int acc = reversed ^ 0x37a4ce24;
        int lane = base + (acc + base) * 601;
        // Parses as (acc - a) & 3, so the selector is 0 to 3.
        int selector = acc - a & 3;
        if (selector == 0) {
            mix = 933547556 - (933547556 + lane ^ (acc + a) * 379);
        } else if (selector == 1) {
            acc ^= (lane | acc) ^ lane & 0x292;
        } else if (selector == 2) {
            acc -= acc - 933547556;
        } else {
            acc ^= Integer.bitCount(acc) ^ 0x37a4ce24;
        }
        int t = lane + (acc - seed);
        int shift = a & 0x1f;
        int u = (acc + t) * 301 ^ Integer.rotateLeft(acc, shift);
        int twist;
        // u ^ u is zero, so the first branch runs exactly when mix is non-negative.
        if ((u ^ u) <= mix) {
            twist = t - (Integer.rotateRight(t, t & 0x1f) ^ mix >>> (mix & 0x1f));
            mix += mix >>> shift;
        } else {
            twist = t + ((Integer.highestOneBit(a) ^ mix) + (mix >> (seed & 0x1f)));
        }
        // Each & binds before its surrounding xors, so this is a four-way xor of u-derived and
        // mix-derived terms.
        int folded = (u | u) ^ u & 0x6c ^ ((u | mix) ^ mix & 0x363) ^ mix;
        int scaled = seed * folded;
        return Integer.rotateLeft(folded, 5) + scaled ^ twist;
    }

    public int mixIntAlt(int a) {
        int base = Integer.reverse(seed ^ a) ^ 0x37a4d09d;
        int mix = (0x37a4d09d | a) ^ 0x9c ^ 933548189 + a;
        int acc;
        // base - base is zero, so the first branch runs exactly when mix is negative.
        if (base - base > mix) {
            acc = (base + mix) * 963 ^ ((base | a) ^ base & 0xc2);
        } else {
            acc = Integer.rotateLeft(933548189, seed & 0x1f) ^ (933548189 + base) * 581;
        }
        int lane = mix + acc * mix;
        int tail = base + (lane - base - (acc + lane) * 357);
        // Adds tail after rotating the inner expression by 6, then xors the sum with lane.
        return Integer.rotateLeft(acc ^ acc + a + ((a | lane) ^ lane & 0x1f), 6) + tail ^ lane;
    }

    public int mixIntRotate(int a) {
        int base = a ^ seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 933547732;
        int mix = reversed ^ 0x37a4ced4;
        // Simplifies, with wrapping, to -base - 1192802904.
        int offset = base - (base + base + 1192802904);
        for (int r = 0; r < 2; r++) {
            mix += (acc >> (offset & 0x1f)) - acc * offset;
            // Subtracts mix and adds acc, so acc becomes 2 * acc - mix.
            acc -= mix - acc;
        }
        for (int r = 0; r < 2; r++) {
            int t = acc ^ (acc ^ mix);
            acc = t ^ Integer.rotateRight(mix, t & 0x1f);
        }
        int lane = (offset + seed) * 135 + (acc ^ acc);
        return offset + Integer.rotateLeft(mix, seed & 0x1f) ^ Integer.rotateLeft(lane + (lane - lane), 30) - mix;
    }

    public int[] transformIntArray(int[] values) {
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x37a4cfda;
        int acc = 933547994;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                mix += (acc + v) * 185;
                // Tracing the rounds: r = 0 sets acc to -seed and r = 1 subtracts seed again, so
                // acc always leaves as -2 * seed (wrapped); earlier elements influence later ones
                // through mix and h.
                acc -= seed + acc - acc * r;
            }
            // The & binds before the xor, and the final & 3 gives 0 to 3.
            int selector = ((mix | mix) ^ mix & 0x16) & 3;
            if (selector == 0) {
                acc -= (acc ^ h) + (mix - mix);
            } else if (selector == 1) {
                mix -= seed + h ^ acc >>> (acc & 0x1f);
            } else if (selector == 2) {
                mix ^= mix + h;
            } else {
                acc = acc * h + (acc + h) * 735;
            }
            int lane = mix + (mix + v);
            h += acc + lane;
            int t = acc - ((Integer.reverse(lane) ^ h) + (acc ^ acc));
            mix = Integer.rotateRight(lane, h & 0x1f) + v * t;
            acc = t + ((Integer.lowestOneBit(h) ^ mix) - (mix + t));
            // Evaluates as rotateLeft(acc, 6) ^ h ^ mix.
            out[i] = Integer.rotateLeft(acc, 6) ^ h ^ mix;
        }
        return out;
    }

    /**
     * Reads forward and cuts when the low two bits of the gate are zero, returning the pieces as
     * an array in original order.
     */
    public String[] splitWordsHashed(String input) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x37a4d049;
        int mix = 933548105;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 4; r++) {
                // Shifts by r (0 to 3) and compares as signed, so overflow into the sign bit
                // selects the else branch.
                if (mix << (r & 0x1f) > 13) {
                    mix += (acc + h) * 781;
                } else {
                    acc ^= acc - mix;
                }
            }
            h ^= Integer.rotateRight(acc, acc & 0x1f);
            int t = mix + (h - h ^ (seed + acc) * 843);
            int r = 3;
            do {
                // h * acc wraps, so the test uses the wrapped product.
                if (h * acc >= 10) {
                    t ^= (h | c) ^ h & 0x161;
                } else {
                    t += acc + t ^ Integer.rotateRight(t, r & 0x1f);
                }
            } while (--r > 0);
            mix = t - (acc >> (c & 0x1f) ^ (Integer.highestOneBit(h) ^ h));
            builder.append(c);
            boolean boundary = ((Integer.rotateLeft(mix, 23) + acc ^ h) & 3) == 0;
            if (boundary) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * acc, mix and h carry from item to item, so one trimmed text at different positions can get
     * different suffixes and be counted under separate keys.
     */
    public Map<String, Integer> countHashedArray(String[] items) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x37a4ce44;
        int mix = 933547588;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s2 = items[i];
            int s = s2 == null ? 0 : s2.hashCode();
            acc = acc - (mix - h) ^ (h >>> (mix & 0x1f) ^ (seed ^ h));
            mix ^= acc - mix;
            // Compares signed values, so a negative xor result takes the else branch.
            if ((Integer.highestOneBit(s) ^ acc) > s) {
                mix = mix + (seed * h ^ (mix ^ h)) ^ acc * h;
            } else {
                h += mix - acc ^ ((mix | acc) ^ mix & 0x9c);
            }
            String item = items[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) - acc ^ h) & 0x1f);
            Integer current = out.get(key);
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    /**
     * Produces one derived value per input (at most 32) and returns those values sorted, not the
     * inputs.
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x37a4ce1c;
        int acc = 933547548;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Only the bit count of each input reaches the result, so inputs with equal popcounts
            // at the same position, such as 3 and 5, behave alike.
            int v = mix - (Integer.bitCount(values[i]) ^ h);
            for (int r = 0; r < 3; r++) {
                h -= Integer.rotateRight(v, h & 0x1f);
            }
            int lane;
            if ((h ^ seed) > acc) {
                lane = v - v;
            } else {
                lane = v ^ ((seed | v) ^ v & 0xf1) - h * v;
            }
            int t = h - (Integer.reverse(h) ^ acc);
            mix = lane + lane ^ (acc ^ acc);
            acc = ((acc | t) ^ t & 0x2ea) + (mix + seed) * 571;
            h = t + seed * mix;
            out[i] = Integer.rotateLeft(acc, 7) - mix ^ h;
        }
        // Insertion sort: each key moves left past larger values (or past smaller ones when
        // descending), at quadratic cost for at most 32 elements.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values are not swapped.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public Map<String, Integer> countHashedKeysAlt(String[] items) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x37a4ce6f;
        int mix = 933547631;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s2 = items[i];
            if (s2 != null) {
                // The hash is discarded, so the suffix depends only on the item's index and seed,
                // not on its text.
                s2.hashCode();
            }
            h -= (seed | mix) ^ mix & 0x16c ^ (h + mix) * 295;
            int r = 4;
            // The post-decrement runs the body four times.
            while (r-- > 0) {
                acc ^= mix * acc;
                int rotated = Integer.rotateLeft(acc, seed & 0x1f);
                h = Integer.rotateLeft(h, mix & 0x1f) + rotated;
            }
            int t = acc + (Integer.rotateLeft(acc, h & 0x1f) - Integer.rotateRight(h, acc & 0x1f));
            acc = t - (mix + t) * 759;
            mix ^= ((h | mix) ^ h & 0x134) + (h - seed);
            String item = items[i];
            // The key is the trimmed item plus a hex suffix of 0 to 1f.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 24) + acc ^ h) & 0x1f);
            Integer current = out.get(key);
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    public long hashPairXor(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 933548271;
        int mix = bits ^ 0x37a4d0ef;
        int lane = h - (Integer.bitCount(h) ^ 0x37a4d0ef);
        int joined = lane | a;
        // The & binds first, giving ((lane & 0x10) ^ joined) != 933548271.
        if ((lane & 0x10 ^ joined) != 933548271) {
            int t = 0x37a4d0ef ^ lane >>> 15;
            acc = t ^ lane >> (t & 0x1f);
        } else {
            lane -= (joined ^ lane & 0x3b4) + (seed + mix) * 433;
        }
        // The inner & binds before the xor, and the rotation amount is a's low five bits.
        int left = lane ^ Integer.rotateRight(acc - ((acc | a) ^ acc & 0xad), a & 0x1f);
        int right = seed ^ left;
        // Both gcd operands are at least 1, so the loop below terminates.
        long x = Math.abs((long) a) + (left & 0xff) + 1L;
        long y = Math.abs((long) b) + (right & 0xff) + 1L;
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // Evaluates as x ^ (left ^ (rotateLeft(right, 19) - mix)), with the int part
        // sign-extended.
        return x ^ (left ^ Integer.rotateLeft(right, 19) - mix);
    }
}
