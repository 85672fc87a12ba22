/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, byte arrays, strings, string
 * maps and int matrices into packed longs, printable strings, chunk lists, counted or bucketed
 * maps and derived int arrays. Each method starts from the shared state field, sometimes combined
 * with a caller seed or input value, and keeps all its working words in locals. No method writes
 * state, and each returns a fresh result, so calls may run in any order. Apart from mixWithHelper,
 * which also calls IntMixer2, equal state and equal input always give equal output. Array and
 * string inputs are capped (32 elements, 64 characters, 16 by 16 matrix cells, 64 generated
 * values), and null arrays and strings behave as empty.
 */
package app.hash14;

import app.hash138.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines whose results depend on {@link #state}.
 */
public final class HashMixer13 {

    /**
     * Final and set once by the no-argument constructor.
     */
    public final long tag;
    /**
     * Shared seed that every method reads on entry. Nothing in this class assigns it, so a caller
     * that changes it changes every later result without any call having side effects.
     */
    public int state = 192104;

    /**
     * Sets only tag; state keeps its field initializer.
     */
    public HashMixer13() {
        tag = 820652215L;
    }

    /**
     * Scrambles the two ints with state into several words, then returns the greatest common
     * divisor of the biased absolute inputs XORed with a word derived from the scramble.
     */
    public long mixPair(int leftValue, int rightValue) {
        int mixedValue = leftValue ^ rightValue ^ state;
        int swapped = Integer.reverseBytes(mixedValue) ^ 0x30ea2964;
        int roll = 820652388 - (Integer.rotateLeft(820652388, mixedValue & 0x1f) - Integer.rotateLeft(swapped, 4));
        int mixed;
        // Picks one of two formulas for mixed. Only the first branch also overwrites mixedValue,
        // so spread below depends on which path ran.
        if ((roll + leftValue) * 275 <= swapped) {
            int current = state;
            mixedValue = swapped * current - ((swapped | current) ^ swapped & 0x26f);
            mixed = current ^ roll ^ (roll + mixedValue) * 665 ^ roll;
        } else {
            mixed = (roll + mixedValue) * 181 - (mixedValue + leftValue);
        }
        // Addition binds tighter than XOR, so seed is mixed ^ (state + swapped).
        int seed = mixed ^ state + swapped;
        int spread = Integer.rotateLeft(swapped, seed & 0x1f) ^ mixedValue;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The low
        // byte plus 1 adds a bias of 1 to 256, so both operands are at least 1 and the loop cannot
        // end with a = 0. Example: leftValue 12 with a spread low byte of 3 gives a = 16, and
        // rightValue 18 with a seed low byte of 5 gives b = 24; the loop then steps (16,24),
        // (24,16), (16,8), (8,0) and ends with a = 8.
        long a = Math.abs((long) leftValue) + (spread & 0xff) + 1L;
        long b = Math.abs((long) rightValue) + (seed & 0xff) + 1L;
        // Euclid's algorithm on the biased absolute values
        while (b != 0L) {
            long temp = a;
            a = b;
            b = temp % b;
        }
        // The int expression is sign-extended to long before the XOR, so a negative word flips all
        // 32 high bits of the divisor.
        return a ^ (Integer.rotateLeft(seed, 17) + swapped ^ spread);
    }

    /**
     * Folds at most the first 32 longs into one packed long, visiting them from the last of those
     * back to index 0. Each value is first reduced to 32 bits. A four-way branch on the running
     * words then chooses which word is perturbed before the shared per-value update.
     */
    public long foldLongs(long[] values) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652740;
        int baseValue = swapped ^ 0x30ea2ac4;
        // Null or empty input skips the loop, and the result then depends only on state.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int j = 0; j < limit; j++) {
            // With 40 values the loop starts at values[31] and ends at values[0]; values 32 to 39
            // are never read.
            long v = values[limit - 1 - j];
            // XORs the high and low halves of v. For v = 0x0000000100000002, folded is 3.
            int folded = (int) (v ^ v >>> 32);
            int offset = baseValue ^ mixedValue >>> (state & 0x1f);
            // The branch value is 0 to 3: 0 adjusts offset, 1 subtracts state + acc from
            // mixedValue, 2 resets acc from state and offset, and 3 subtracts an acc and folded
            // term from mixedValue.
            int branch = (mixedValue + offset) * 783 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = (state + offset) * 611;
                    } else if (branch != 3) {
                        mixedValue = acc >> (state & 0x1f);
                    } else {
                        mixedValue -= acc ^ folded ^ acc + acc;
                    }
                } else {
                    mixedValue -= state + acc;
                }
            } else {
                offset -= (state | offset) ^ offset & 0x17f;
            }
            int rotated = Integer.rotateRight(mixedValue, mixedValue & 0x1f);
            int term = acc ^ Integer.reverseBytes(folded) ^ rotated;
            // Inside the parentheses & binds before ^, so the middle term is (term | offset) ^
            // (term & 0x1a0).
            int interim = offset ^ ((term | offset) ^ term & 0x1a0) - (term - term);
            acc = interim * mixedValue + (mixedValue - interim);
            Integer.rotateRight(interim, interim & 0x1f);
            // Three self-feeding rounds. Each XORs interim with its byte-reversed copy plus
            // interim shifted left by its own low five bits.
            for (int k = 0; k < 3; k++) {
                interim ^= (Integer.reverseBytes(interim) ^ interim) + (interim << (interim & 0x1f));
            }
            baseValue = interim + (interim + mixedValue);
        }
        // The high 32 bits hold (rotateLeft(acc, 24) - baseValue) ^ mixedValue. The low 32 bits
        // hold acc, because the mask zero-extends it before the XOR. A high word of 1 with acc =
        // -1 gives 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 24) - baseValue ^ mixedValue) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk whenever the mixed
     * words pass a bit test. Concatenating the chunks returns those characters in order. Each
     * character is appended before the test, so no chunk is empty, and null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652634;
        int baseValue = swapped ^ 0x30ea2a5a;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            char c = src.charAt(k);
            // Rebuilt for each character from the current words and folded into tmp by the three
            // XOR rounds below.
            int[] terms = new int[3];
            int shift = mixedValue & 0x1f;
            int tmp = acc + (baseValue - mixedValue + (acc >> shift));
            terms[0] = (mixedValue + baseValue) * 635;
            terms[1] = Integer.rotateRight(mixedValue, baseValue & 0x1f);
            terms[2] = (tmp + baseValue) * 727;
            for (int m = 0; m < 3; m++) {
                // & binds before ^, and the product before both, so each round XORs (baseValue &
                // 0x25a), (terms[m] | baseValue) and mixedValue * baseValue into tmp.
                tmp ^= baseValue & 0x25a ^ (terms[m] | baseValue) ^ mixedValue * baseValue;
            }
            int offset = mixedValue + tmp;
            baseValue -= offset * 497;
            acc = tmp + (offset ^ tmp << shift) + (Integer.lowestOneBit(mixedValue) ^ baseValue) + mixedValue;
            cur.append(c);
            // The chunk closes when bits 0 and 2 of ((rotateLeft(acc, 26) + baseValue) ^
            // mixedValue) are both clear.
            if (((Integer.rotateLeft(acc, 26) + baseValue ^ mixedValue) & 5) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that never met the test, so no input character is dropped.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Groups at most the first 32 values, read from the last of those back to index 0, into
     * buckets keyed 0 to 6. The TreeMap returns keys in ascending order. Each stored entry is v ^
     * baseValue rather than the raw value, and entries in a bucket keep visiting order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mixedValue = state;
        int swapped = Integer.bitCount(mixedValue);
        int acc = 820652527;
        int baseValue = swapped ^ 0x30ea29ef;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[limit - 1 - idx];
            // Parses as baseValue ^ (mixedValue - baseValue); the low five bits of that give the
            // rotation applied to acc.
            int rolled = Integer.rotateRight(acc, (baseValue ^ mixedValue - baseValue) & 0x1f);
            int m = 3;
            // The body runs for m = 3, 2 and 1, so three times, and the else branch also adds m
            // into acc.
            do {
                if ((rolled + state) * 797 >= mixedValue) {
                    mixedValue ^= (rolled | rolled) ^ rolled & 6;
                } else {
                    acc += rolled + m + (rolled + mixedValue) * 275;
                }
            } while (--m > 0);
            // The shift amount is rolled's own low five bits.
            mixedValue = mixedValue - state + (rolled << (rolled & 0x1f));
            baseValue = rolled + ((acc + rolled) * 205 ^ ((state | mixedValue) ^ mixedValue & 0x283));
            // Clearing the sign bit before % keeps the key in 0 to 6; a negative operand would
            // otherwise give a negative remainder.
            int key = ((Integer.rotateLeft(acc, 2) ^ mixedValue ^ baseValue) & 0x7fffffff) % 7;
            // Buckets are created on first use, so a key with no values is absent from the map
            // rather than mapped to an empty list.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(v ^ baseValue);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into non-empty chunks whose concatenation is those characters
     * in order, using its own mixing. It returns an array, which is empty for null or empty text.
     */
    public String[] splitWords(String text) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652972;
        int baseValue = swapped ^ 0x30ea2bac;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            char c = src.charAt(k);
            for (int m = 0; m < 2; m++) {
                // Each round XORs in an amount built only from state and acc, neither of which
                // changes inside the loop.
                mixedValue ^= state + acc + (acc + acc) * 471;
            }
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(mixedValue, shift);
            int offset2 = mixedValue - state ^ rotated;
            mixedValue = offset2 - (Integer.rotateLeft(baseValue, shift) ^ offset2 * offset2);
            int offset = acc - (baseValue - baseValue);
            // Each round first sets offset to the current mixedValue, since offset + (mixedValue -
            // offset) is mixedValue. It then lowers mixedValue, so after the loop offset holds
            // mixedValue as it was before the last subtraction.
            for (int i = 0; i < 4; i++) {
                offset += mixedValue - offset;
                mixedValue -= (baseValue + baseValue) * 263 - (state ^ mixedValue);
            }
            // Precedence groups this as offset ^ (((offset | mixedValue) ^ (offset & 0xda)) +
            // rotateLeft(mixedValue, offset & 0x1f)).
            acc = offset ^ ((offset | mixedValue) ^ offset & 0xda) + Integer.rotateLeft(mixedValue, offset & 0x1f);
            buf.append(c);
            // A token ends when the two lowest bits of the mixed word are both clear.
            if (((Integer.rotateLeft(acc, 11) + baseValue ^ mixedValue) & 3) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        // The presized array receives exactly tokens.size() elements.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Builds a new map keyed by prefix + original key + a hex suffix from the running mix, with
     * each value converted by String.valueOf. Entries follow the iteration order of data. A null
     * data map gives an empty map, a null prefix acts as an empty prefix, and null keys or values
     * become the text "null". If two derived keys are equal, the later value replaces the earlier
     * one and keeps its position.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652997;
        int baseValue = swapped ^ 0x30ea2bc5;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // Keys with equal hashCode values feed the same h, so from the same running words they
            // get the same step.
            int h = k.hashCode();
            int step = acc - ((Integer.lowestOneBit(mixedValue) ^ baseValue) + (mixedValue + h) * 577);
            // The shift count is step's own low five bits, and the comparison with h is signed.
            if (step << (step & 0x1f) > h) {
                acc = step + (mixedValue - h) - Integer.rotateLeft(mixedValue, baseValue & 0x1f);
            } else {
                acc = step ^ h * baseValue;
            }
            // Computes (mixedValue | baseValue) ^ (mixedValue & 0x52) and subtracts it from
            // mixedValue.
            mixedValue -= (mixedValue | baseValue) ^ mixedValue & 0x52;
            baseValue ^= (Integer.bitCount(state) ^ mixedValue) - (acc << (mixedValue & 0x1f));
            // Integer.toHexString prints the word as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters; -1 prints as ffffffff.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - baseValue ^ mixedValue);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces an int from the caller seed XORed with state, running one mixing round per
     * character position for up to 64 positions. Null text acts as empty, and then no rounds run.
     */
    public int hashText(String text, int seed) {
        int mixedValue = seed ^ state;
        int swapped = Integer.bitCount(mixedValue);
        int acc = 820653008;
        int baseValue = swapped ^ 0x30ea2bd0;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        for (int j = 0; j < limit; j++) {
            src.charAt(limit - 1 - j);
            // Inside the parentheses & and + bind before ^, so this is baseValue ^ ((baseValue |
            // state) ^ (baseValue & 0x273) ^ (acc + mixedValue)).
            int tmp = baseValue ^ ((baseValue | state) ^ baseValue & 0x273 ^ acc + mixedValue);
            acc -= (state | acc) ^ acc & 0x21e;
            baseValue = tmp + ((mixedValue | mixedValue) ^ mixedValue & 0x27f);
            int shifted = mixedValue - Integer.rotateRight(acc, mixedValue & 0x1f);
            mixedValue = shifted + Integer.rotateRight(acc, shifted & 0x1f);
            Integer.reverse(acc);
            // Three rounds, each subtracting (mixedValue + baseValue) * 693 with 32-bit
            // wraparound.
            for (int i = 0; i < 3; i++) {
                mixedValue -= (mixedValue + baseValue) * 693;
            }
            for (int k = 2; k > 0; k--) {
                // The test is evaluated again after the first pass changes acc, so the two passes
                // can take different branches.
                if (acc - state == baseValue) {
                    acc -= Integer.rotateRight(baseValue, mixedValue & 0x1f);
                } else {
                    acc += acc - state - (acc + mixedValue) * 759;
                }
            }
        }
        return Integer.rotateLeft(acc, 28) ^ mixedValue ^ baseValue;
    }

    /**
     * Counts at most the first 32 items under derived keys: the trimmed item (empty for null)
     * followed by one or two hex digits from the running mix. Equal items can fall under different
     * keys when their suffixes differ. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652616;
        int baseValue = swapped ^ 0x30ea2a48;
        int idx = 0;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        while (idx < limit) {
            String it = items[idx];
            // A null item is given hash 0 here and empty key text below, so it is counted instead
            // of throwing.
            int h = it == null ? 0 : it.hashCode();
            int u;
            if (mixedValue - h == 31) {
                acc = baseValue * h;
                u = baseValue - h;
            } else {
                u = (mixedValue + mixedValue) * 355;
            }
            int t = baseValue + u;
            int s = 1;
            // With s = 1 the post-decrement test lets the body run exactly once.
            while (s-- > 0) {
                if (((mixedValue | acc) ^ mixedValue & 0xe8) > t) {
                    acc += t + acc ^ (Integer.reverseBytes(h) ^ mixedValue);
                } else {
                    t ^= acc * t;
                }
            }
            mixedValue += Integer.lowestOneBit(h) ^ t ^ (t ^ acc);
            acc ^= (t + acc) * 673 - (state + mixedValue) * 995;
            baseValue = ((acc | mixedValue) ^ acc & 0x300) - (mixedValue + acc) * 931;
            String key = (items[idx] == null ? "" : items[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 26) - baseValue ^ mixedValue) & 0x1f);
            Integer prev = counts.get(key);
            // A new key starts at 1; an existing key goes up by one.
            counts.put(key, prev == null ? 1 : prev + 1);
            idx++;
        }
        return counts;
    }

    /**
     * Folds a matrix, capped at 16 rows and 16 cells per row, into one packed long, visiting cells
     * row by row from left to right. Null rows are skipped, and a row shorter than 16 contributes
     * only its own cells. The low five bits of each cell choose the rotation of mixedValue that is
     * XORed into acc.
     */
    public long foldMatrix(int[][] matrix) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652668;
        int baseValue = swapped ^ 0x30ea2a7c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                acc ^= Integer.rotateLeft(mixedValue, matrix[i][j] & 0x1f);
                // The product wraps at 32 bits, so its wrapped signed value decides the branch.
                if ((state + baseValue) * 965 <= baseValue) {
                    int mixed = baseValue ^ (Integer.bitCount(baseValue) ^ mixedValue);
                    baseValue = mixed ^ ((mixed | mixed) ^ mixed & 0x310 ^ ((acc | mixedValue) ^ acc & 0x8f));
                } else {
                    mixedValue ^= (mixedValue | acc) ^ mixedValue & 0x42;
                }
                // Precedence groups this as mixedValue + ((baseValue + state) ^ ((acc | baseValue)
                // ^ (acc & 0x21d))).
                int sum = mixedValue + (baseValue + state ^ ((acc | baseValue) ^ acc & 0x21d));
                // Doubling is a left shift by one, which drops baseValue's top bit.
                baseValue += baseValue;
                int next = sum - (baseValue - state);
                int k = 2;
                // Runs for k = 2 and then k = 1, so the comparison against k can send the two
                // passes different ways.
                do {
                    if ((Integer.lowestOneBit(state) ^ next) != k) {
                        acc -= (next | acc) ^ next & 0x2af ^ state * next;
                    } else {
                        baseValue += baseValue - acc ^ (Integer.reverse(baseValue) ^ next);
                    }
                } while (--k > 0);
                mixedValue = next + acc ^ next;
            }
        }
        // High word (rotateLeft(acc, 10) + baseValue) ^ mixedValue; low word acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 10) + baseValue ^ mixedValue) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte for at most the first 32, each computed after the running
     * words absorb that byte. seed ^ state starts mixedValue. Null data gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int mixedValue = seed ^ state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652649;
        int baseValue = swapped ^ 0x30ea2a69;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Java bytes are signed, so input bytes 0x80 to 0xFF enter the arithmetic as -128 to
            // -1.
            byte b = data[i];
            // The branch value is 0 to 3: 0 XORs a rotation of baseValue into mixedValue, 1 adds
            // baseValue - b to mixedValue, and 2 and 3 both take the subtraction from baseValue.
            int branch = (Integer.bitCount(state) ^ mixedValue) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    baseValue -= (mixedValue ^ b) + (baseValue + acc);
                } else {
                    mixedValue += baseValue - b;
                }
            } else {
                mixedValue ^= Integer.rotateRight(baseValue, baseValue & 0x1f);
            }
            int diff = acc - (baseValue ^ acc);
            baseValue += diff - diff;
            acc = diff - (mixedValue + b);
            int shift = (baseValue + baseValue) * 343 + (mixedValue ^ baseValue);
            Integer.reverse(b);
            Integer.reverseBytes(shift);
            // Four rounds, each adding acc arithmetically shifted right by shift's low five bits;
            // the shift keeps acc's sign bit.
            for (int k = 0; k < 4; k++) {
                acc += acc >> (shift & 0x1f);
            }
            mixedValue = (Integer.bitCount(acc) ^ acc) - (baseValue ^ baseValue);
            // The cast keeps only the low eight bits of the word.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) - baseValue ^ mixedValue);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, so n of zero or less gives an empty list and n
     * above 64 stops at 64. The uncapped n still seeds mixedValue through state ^ n. Each value
     * carries over the words left by the one before it.
     */
    public List<Long> generateSequence(int n) {
        int mixedValue = state ^ n;
        int swapped = Integer.bitCount(mixedValue);
        int acc = 820652364;
        int baseValue = swapped ^ 0x30ea294c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            // step counts down from count - 1 to 0; for n = 5 it takes 4, 3, 2, 1, 0 and sets both
            // the rotation amount and a multiplier.
            int step = count - 1 - idx;
            for (int i = 0; i < 3; i++) {
                // Re-evaluated in each of the three rounds, but only baseValue changes inside, so
                // all three rounds take the same branch.
                if (mixedValue - acc == 23) {
                    baseValue = (baseValue + state) * 995;
                } else {
                    baseValue += Integer.rotateLeft(baseValue, state & 0x1f) + (baseValue + baseValue);
                }
            }
            int next = acc + (Integer.highestOneBit(mixedValue) ^ baseValue);
            int shift = step & 0x1f;
            int rotated = Integer.rotateLeft(baseValue, shift);
            int left = (Integer.rotateRight(baseValue, shift) ^ rotated)
                    + (step * next ^ ((baseValue | baseValue) ^ baseValue & 0x18e));
            mixedValue = left + ((next ^ baseValue) + (left + left) * 93);
            acc = next ^ (mixedValue + mixedValue) * 61;
            // High word rotateLeft(acc, 17) ^ mixedValue ^ baseValue; low word acc, zero-extended.
            long code = (long) (Integer.rotateLeft(acc, 17) ^ mixedValue ^ baseValue) << 32 ^ acc & 0xffffffffL;
            out.add(code);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95, the ASCII run from
     * space to underscore, so the output length is min(length, 64). Each output character depends
     * on its input character and on every character mixed in before it. Null text gives an empty
     * string.
     */
    public String mapToPrintable(String text) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820653155;
        int baseValue = swapped ^ 0x30ea2c63;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < limit; j++) {
            int[] terms = new int[3];
            char c = src.charAt(j);
            // The character's low five bits set the rotation. Precedence makes this mixedValue ^
            // (rotateRight(mixedValue, c & 0x1f) - (reverse(baseValue) ^ mixedValue)).
            int baseline = mixedValue ^ Integer.rotateRight(mixedValue, c & 0x1f) - (Integer.reverse(baseValue) ^ mixedValue);
            int step = (baseline + state) * 471 ^ c * acc;
            baseValue = (step << (state & 0x1f)) - (Integer.rotateLeft(acc, state & 0x1f) ^ (step + acc) * 231);
            terms[0] = step - state;
            terms[1] = Integer.rotateLeft(acc, baseValue & 0x1f);
            terms[2] = acc ^ step;
            for (int m = 0; m < 3; m++) {
                // Three rounds fold terms[0], terms[1] and terms[2] into acc in that order.
                acc ^= (terms[m] + acc) * 811 + (step + acc) * 651;
            }
            for (int countLoop = 4; countLoop > 0; countLoop--) {
                baseValue = step + step ^ state + step + (baseValue - baseValue);
            }
            mixedValue = step ^ baseValue - acc;
            // The low six bits give 0 to 63, and adding 32 moves that to 32 to 95; a masked value
            // of 33 becomes 'A' (65).
            char outChar = (char) (((Integer.rotateLeft(acc, 25) + baseValue ^ mixedValue) & 0x3f) + 32);
            sb.append(outChar);
        }
        return sb.toString();
    }

    /**
     * Derives one int per input for at most the first 32 values, then insertion-sorts the derived
     * ints, ascending or, with descending set, descending. The output holds derived values, not
     * the inputs, and values is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820653193;
        int baseValue = swapped ^ 0x30ea2c89;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[len];
        int idx = 0;
        while (idx < len) {
            int v = values[idx];
            mixedValue ^= (acc + mixedValue) * 589 - (state ^ baseValue);
            int j = 2;
            do {
                baseValue -= ((baseValue | mixedValue) ^ baseValue & 0x2f2) + (baseValue * baseValue >> (baseValue & 0x1f));
            } while (--j > 0);
            Integer.bitCount(mixedValue);
            acc = mixedValue * mixedValue;
            // Signed comparison on a wrapping sum; v decides which update the words get.
            if (baseValue + v > 23) {
                mixedValue -= mixedValue + mixedValue;
                baseValue += (state + acc) * 705 + (v + mixedValue);
            } else {
                baseValue -= Integer.rotateRight(mixedValue, v & 0x1f) - (v + acc) * 971;
            }
            // Precedence gives (rotateLeft(acc, 24) + baseValue) ^ mixedValue.
            res[idx] = Integer.rotateLeft(acc, 24) + baseValue ^ mixedValue;
            idx++;
        }
        // Insertion sort: entries greater than key (or smaller when descending) shift right by
        // one, and key drops into the gap. Comparisons are strict, so equal entries keep their
        // order. For {3, 1, 2} ascending the passes give {1, 3, 2}, then {1, 2, 3}.
        for (int i = 1; i < len; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Returns 11 counters with one mixing round per character position, up to 64 positions. Each
     * round picks a bucket from the mixed word and adds a weight of 1 to 4. Null or empty text
     * gives all zeros.
     */
    public int[] histogramMod11(String text) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820653074;
        int baseValue = swapped ^ 0x30ea2c12;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            src.charAt(limit - 1 - i);
            int knot = acc - (Integer.bitCount(state) ^ acc ^ (acc + mixedValue) * 799);
            int loop = 3;
            do {
                // Three passes. Each shifts baseValue right without sign extension by state's low
                // five bits and adds it to the XOR-and-subtract term.
                knot = (knot - (baseValue - knot ^ (Integer.lowestOneBit(mixedValue) ^ baseValue)) ^ mixedValue)
                        + (baseValue >>> (state & 0x1f));
            } while (--loop > 0);
            acc = knot ^ (mixedValue ^ mixedValue);
            mixedValue -= (Integer.reverse(acc) ^ acc) + ((baseValue | mixedValue) ^ baseValue & 0x13c);
            Integer.rotateLeft(acc, baseValue & 0x1f);
            baseValue = acc << (mixedValue & 0x1f);
            // The bucket is the non-negative word modulo 11, and (baseValue & 3) + 1 adds 1 to 4,
            // so the counters sum to between limit and 4 * limit.
            buckets[((Integer.rotateLeft(acc, 17) + baseValue ^ mixedValue) & 0x7fffffff) % 11] += (baseValue & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns 14 counters filled while reading the first 64 characters in order. Each character's
     * value enters a comparison and the update of mixedValue, and each step adds 1 to 4 to one
     * bucket. Null or empty text gives all zeros.
     */
    public int[] histogramMod14(String text) {
        int mixedValue = state;
        int acc = 0x30ea2c4a ^ Integer.reverse(mixedValue);
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int[] mix = new int[3];
            int tmp = Integer.bitCount(acc) ^ acc;
            mix[0] = tmp * tmp;
            mix[1] = acc << (tmp & 0x1f);
            mix[2] = state * acc;
            for (int j = 0; j < 3; j++) {
                // Three rounds fold mix[0], mix[1] and mix[2] in order; the shift count is tmp's
                // current low five bits.
                tmp = (acc >>> (tmp & 0x1f)) - (tmp ^ mix[j]);
            }
            int hval = tmp - (mixedValue + tmp) * 841;
            // An arithmetic right shift, then a signed comparison with the char value, which is
            // always 0 to 65535.
            if (hval >> (mixedValue & 0x1f) <= c) {
                acc = acc - (hval - mixedValue - ((mixedValue | hval) ^ mixedValue & 0x23e)) - (hval + mixedValue);
            } else {
                hval ^= Integer.reverse(mixedValue) ^ mixedValue;
            }
            int blend = mixedValue ^ acc * mixedValue - (acc + mixedValue) * 185;
            acc ^= blend + state;
            mixedValue = (acc ^ c) - (state + acc);
            // Clearing the sign bit keeps the index in 0 to 13.
            int idx = ((Integer.rotateLeft(hval, 18) ^ mixedValue ^ acc) & 0x7fffffff) % 14;
            // Adds a weight of 1 to 4 from acc's two low bits.
            buckets[idx] = buckets[idx] + (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one byte per input byte for at most the first 32, with seed ^ state as the starting
     * mixedValue. Each output byte is computed after the words absorb that input byte. Null data
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mixedValue = seed ^ state;
        int swapped = Integer.bitCount(mixedValue);
        int acc = 820652840;
        int baseValue = swapped ^ 0x30ea2b28;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // Precedence: mixedValue - ((baseValue + mixedValue) * 763 - (acc >> (baseValue &
            // 0x1f))).
            int step = mixedValue - ((baseValue + mixedValue) * 763 - (acc >> (baseValue & 0x1f)));
            int aux1 = baseValue + (acc * step + (baseValue + baseValue));
            int shift = acc & 0x1f;
            mixedValue = step - (acc + step + (acc >>> shift));
            Integer.rotateLeft(aux1, shift);
            // Two rounds, so acc is multiplied by aux1 twice, with 32-bit wraparound.
            for (int k = 0; k < 2; k++) {
                acc *= aux1;
            }
            int limit2 = 2;
            baseValue = aux1 ^ Integer.rotateLeft(mixedValue, state & 0x1f) + Integer.rotateRight(aux1, state & 0x1f);
            do {
                // Only the low five bits of the signed byte b choose the unsigned right shift of
                // acc.
                mixedValue += Integer.rotateLeft(baseValue, acc & 0x1f) - (acc >>> (b & 0x1f));
                baseValue ^= (Integer.bitCount(state) ^ acc) + (mixedValue ^ limit2);
            } while (--limit2 > 0);
            // Keeps the low eight bits of (rotateLeft(acc, 3) - baseValue) ^ mixedValue.
            out[i] = (byte) (Integer.rotateLeft(acc, 3) - baseValue ^ mixedValue);
        }
        return out;
    }

    /**
     * Mixes one int with state through a fixed sequence of steps; no loop depends on n.
     */
    public int mixInt(int n) {
        int mixedValue = n ^ state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652923;
        // & binds before ^, so the added term is (mixedValue | mixedValue) ^ (mixedValue & 0x2ed).
        int baseValue = (swapped ^ 0x30ea2b7b) + ((mixedValue | mixedValue) ^ mixedValue & 0x2ed);
        int temp = baseValue ^ (baseValue << (mixedValue & 0x1f)) + baseValue * mixedValue;
        int limit = 1;
        // With limit = 1 the post-decrement test runs the body once, and limit is already 0 inside
        // it.
        while (limit-- > 0) {
            mixedValue ^= temp + temp + (Integer.reverseBytes(temp) ^ 0x30ea2b7b);
            temp -= Integer.lowestOneBit(limit) ^ mixedValue;
        }
        int branch = (mixedValue ^ mixedValue) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixedValue += state * mixedValue - (0x30ea2b7b ^ mixedValue);
                } else {
                    temp += 0xa43e8d19 ^ mixedValue - temp;
                }
            } else {
                mixedValue ^= state * mixedValue;
            }
        } else {
            acc = 820652923 - (Integer.rotateRight(mixedValue, 27) ^ (state + 820652923) * 401);
        }
        // highestOneBit(acc) ^ acc clears acc's top set bit; acc = 0b1011 gives 0b0011.
        int blend = (mixedValue + state) * 569 - (Integer.highestOneBit(acc) ^ acc);
        int loop = blend + ((acc ^ state) + (state + temp) * 645);
        return loop ^ Integer.rotateLeft((loop ^ loop) + loop * loop, 22) ^ temp;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, carrying the words from one value to the next. n
     * of zero or less gives an empty list, and the uncapped n seeds mixedValue through state ^ n.
     */
    public List<Long> expandLongs(int n) {
        int mixedValue = state ^ n;
        int swapped = Integer.bitCount(mixedValue);
        int acc = 820652419;
        int baseValue = swapped ^ 0x30ea2983;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int fold = mixedValue - (acc * mixedValue + (acc + mixedValue));
            mixedValue = fold + ((fold ^ baseValue) + (state + fold));
            acc -= Integer.rotateRight(mixedValue, mixedValue & 0x1f) - (baseValue ^ acc);
            // Subtracts mixedValue squared, with 32-bit wraparound, from a masked copy of
            // mixedValue and adds the result to baseValue.
            baseValue += ((mixedValue | mixedValue) ^ mixedValue & 0x398) - mixedValue * mixedValue;
            for (int i = 0; i < 4; i++) {
                // Four rounds. Each XORs a shifted acc and a self-rotated mixedValue into
                // baseValue, then rebuilds mixedValue from acc's highest set bit and baseValue.
                baseValue ^= (acc >>> (baseValue & 0x1f)) + Integer.rotateRight(mixedValue, mixedValue & 0x1f);
                mixedValue = Integer.highestOneBit(acc) ^ baseValue ^ (acc ^ acc);
            }
            // High word (rotateLeft(acc, 5) + baseValue) ^ mixedValue; low word acc,
            // zero-extended.
            out.add((long) (Integer.rotateLeft(acc, 5) + baseValue ^ mixedValue) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of the two biased absolute inputs XORed with a mixing
     * word. The biases come from sum and second, which a four-way branch on roll adjusts first.
     */
    public long pairGcdMix(int x, int y) {
        int baseValue = Integer.bitCount(x ^ y ^ state) ^ 0x30ea2be1;
        int sum = state + baseValue;
        int third = Integer.rotateRight(820653025, 1);
        int diff = 820653025 - state ^ third;
        int second = diff + ((diff | baseValue) ^ diff & 0x35b);
        int mixedValue = baseValue ^ (second + sum) * 461;
        int shift = sum & 0x1f;
        // roll is 0 to 3: 0 sets second to sum ^ mixedValue, 1 XORs state + second into sum, 2
        // subtracts two rotations from second, and 3 adds a rotated sum and state into mixedValue.
        int roll = Integer.rotateLeft(mixedValue, shift) & 3;
        if (roll != 0) {
            if (roll != 1) {
                if (roll == 2) {
                    second -= Integer.rotateLeft(mixedValue, shift) + Integer.rotateRight(second, state & 0x1f);
                } else if (roll == 3) {
                    mixedValue ^= Integer.rotateLeft(sum, mixedValue & 0x1f) + (state + mixedValue);
                } else {
                    sum ^= state * mixedValue;
                }
            } else {
                sum ^= state + second;
            }
        } else {
            second = sum ^ mixedValue;
        }
        // The bias is 1 to 256, so p and q are always positive. For example, x = -7 with a sum low
        // byte of 0 gives p = 8.
        long p = Math.abs((long) x) + (sum & 0xff) + 1L;
        long q = Math.abs((long) y) + (second & 0xff) + 1L;
        // Euclid's algorithm on the biased absolute values
        while (q != 0L) {
            long t = p;
            p = q;
            q = t % q;
        }
        // Precedence: p ^ (sum ^ (rotateLeft(second, 8) + mixedValue)), with the int sign-extended
        // to long.
        return p ^ (sum ^ Integer.rotateLeft(second, 8) + mixedValue);
    }

    /**
     * Derives one int per input for at most the first 32 values, then insertion-sorts the derived
     * ints in the requested direction; equal entries keep their order.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652452;
        int baseValue = swapped ^ 0x30ea29a4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] buf = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            baseValue = baseValue ^ Integer.bitCount(state) ^ acc - state;
            int next = acc ^ (acc ^ state);
            // Each input enters through v * next, with 32-bit wraparound.
            mixedValue += v * next;
            acc = next - ((Integer.lowestOneBit(state) ^ baseValue) - ((mixedValue | next) ^ mixedValue & 0x3ac));
            int countLoop = 3;
            while (countLoop-- > 0) {
                int shift = mixedValue & 0x1f;
                // Signed comparison of acc shifted left by mixedValue's low five bits with acc
                // itself.
                if (acc << shift > acc) {
                    mixedValue = state + baseValue;
                } else {
                    mixedValue += (mixedValue << shift) - (baseValue + countLoop);
                }
            }
            for (int j = 0; j < 2; j++) {
                mixedValue = Integer.reverseBytes(state) ^ baseValue;
            }
            // Precedence gives (rotateLeft(acc, 18) - baseValue) ^ mixedValue.
            buf[idx] = Integer.rotateLeft(acc, 18) - baseValue ^ mixedValue;
        }
        for (int a = 1; a < len; a++) {
            int key = buf[a];
            int b = a - 1;
            // Strict comparisons in both directions, so a run of equal derived values is never
            // reordered.
            while (b >= 0 && (descending ? buf[b] < key : buf[b] > key)) {
                buf[b + 1] = buf[b];
                b--;
            }
            buf[b + 1] = key;
        }
        return buf;
    }

    /**
     * Scans at most the first 32 positions and derives a word j for each from the running mix. It
     * returns the last index whose j equals target, or -1 if none matches or values is null. The
     * comparison is against derived words, not the stored values, and the scan never stops early.
     */
    public int indexOfValue(int[] values, int target) {
        int mixedValue = state ^ target;
        int baseValue = Integer.reverseBytes(mixedValue) ^ 0x30ea29a5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < limit; idx++) {
            int cur = values[idx];
            int x = baseValue ^ Integer.highestOneBit(820652453) ^ (mixedValue ^ 0x30ea29a5);
            mixedValue ^= Integer.rotateRight(x, 5);
            int step = 3;
            do {
                x -= (Integer.bitCount(820652453) ^ x) == step
                        ? (x ^ 0x30ea29a5) + mixedValue * mixedValue
                        : (mixedValue ^ 0x30ea29a5) - (Integer.highestOneBit(state) ^ mixedValue);
            } while (--step > 0);
            int folded = x ^ (Integer.rotateRight(mixedValue, 5) ^ x >> (x & 0x1f));
            // The test depends only on state, so every iteration of one call takes the same
            // branch.
            if (820652453 >> (state & 0x1f) >= 12) {
                baseValue = folded + Integer.rotateRight(820652453, mixedValue & 0x1f);
                mixedValue += (cur + 820652453) * 391 ^ 820652453 * baseValue;
            } else {
                baseValue = folded - (141182041 - ((0x30ea29a5 | folded) ^ 0x21));
            }
            int j = Integer.rotateLeft(820652453, 21) ^ mixedValue ^ baseValue;
            // Later matches overwrite result, so the last matching index is returned.
            if (j == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Combines x, y and state through a fixed sequence of steps and returns one int. x also enters
     * directly through the diff step.
     */
    public int combineInts(int x, int y) {
        int mixedValue = y ^ x ^ state;
        int swapped = Integer.reverseBytes(mixedValue) ^ 0x30ea2a12;
        int ref1 = 820652562 + swapped * 820652562;
        int baseValue = swapped - (Integer.reverseBytes(state) ^ ref1);
        int mask = 4;
        // Four passes, for mask = 4, 3, 2 and 1; in the else branch mask also sets the unsigned
        // shift applied to ref1.
        do {
            if (ref1 >> (baseValue & 0x1f) == baseValue) {
                mixedValue -= state * ref1;
            } else {
                mixedValue ^= ref1 >>> (mask & 0x1f);
            }
        } while (--mask > 0);
        int partial = baseValue + (baseValue * state ^ ref1 - mixedValue);
        int diff = mixedValue - (x + partial);
        // Precedence: diff ^ (rotateLeft(ref1, 25) - ((ref1 | state) ^ (ref1 & 0xf9) ^ (ref1 >>>
        // (diff & 0x1f)) ^ partial)).
        return diff ^ Integer.rotateLeft(ref1, 25) - ((ref1 | state) ^ ref1 & 0xf9 ^ ref1 >>> (diff & 0x1f) ^ partial);
    }

    /**
     * Derives one int per input for at most the first 32 values, then selection-sorts the derived
     * ints ascending, or descending when requested. Null input gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652334;
        int baseValue = swapped ^ 0x30ea292e;
        int idx = 0;
        int outLen = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[outLen];
        while (idx < outLen) {
            int v = values[idx];
            // Four rounds for mask 0 to 3; each compares a masked mix with the round number to
            // choose which word changes.
            for (int mask = 0; mask < 4; mask++) {
                if (((mixedValue | acc) ^ mixedValue & 0x19) == mask) {
                    mixedValue ^= acc >> (baseValue & 0x1f) ^ baseValue + baseValue;
                } else {
                    acc -= (mixedValue + acc) * 699 - Integer.rotateRight(baseValue, acc & 0x1f);
                }
            }
            baseValue += baseValue + v;
            mixedValue ^= Integer.rotateLeft(mixedValue, v & 0x1f) - ((acc | baseValue) ^ acc & 0x36f);
            int pick = acc ^ (mixedValue * acc ^ (baseValue ^ v));
            // The branch value is 0 to 3: 0 adds a shifted mixedValue to pick, 1 rebuilds
            // mixedValue from baseValue squared, 2 subtracts a pick-based term from baseValue, and
            // 3 adds a shifted baseValue term to mixedValue.
            int branch = (Integer.reverseBytes(v) ^ baseValue) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixedValue += baseValue >> (mixedValue & 0x1f) ^ (state + mixedValue) * 417;
                    } else {
                        baseValue -= (v | pick) ^ pick & 0x39b ^ pick * mixedValue;
                    }
                } else {
                    mixedValue = baseValue * baseValue - ((mixedValue | baseValue) ^ baseValue & 0xe5);
                }
            } else {
                pick += mixedValue >> (mixedValue & 0x1f);
            }
            acc = pick - (Integer.reverseBytes(baseValue) ^ baseValue ^ (Integer.reverse(mixedValue) ^ pick));
            // XOR of rotateLeft(acc, 4), mixedValue and baseValue.
            out[idx] = Integer.rotateLeft(acc, 4) ^ mixedValue ^ baseValue;
            idx++;
        }
        // Selection sort: each pass finds the smallest entry of out[m..] (the largest when
        // descending), keeping the earliest one on ties, and swaps it into position m. For {3, 1,
        // 2} ascending the passes give {1, 3, 2}, then {1, 2, 3}.
        int m = 0;
        while (m < outLen) {
            int best = m;
            int n = m + 1;
            while (n < outLen) {
                if (descending ? out[n] > out[best] : out[n] < out[best]) {
                    best = n;
                }
                n++;
            }
            int swap = out[m];
            out[m] = out[best];
            out[best] = swap;
            m++;
        }
        return out;
    }

    /**
     * Mixes x, y and state into one int. x enters twice, through mixedValue and again directly in
     * mat, while y enters only through mixedValue.
     */
    public int mixPairInt(int x, int y) {
        int mixedValue = y ^ x ^ state;
        int baseValue = Integer.bitCount(mixedValue) ^ 0x30ea2b78;
        int first;
        // The other branch builds first from state and mixedValue without changing baseValue.
        if (820652920 + state == baseValue) {
            first = 0x30ea2b78 ^ mixedValue - 820652920 - (state ^ mixedValue);
            baseValue += baseValue * first ^ (Integer.reverse(first) ^ baseValue);
        } else {
            first = 820652920 + (state + 820652920 ^ (mixedValue + state) * 777);
        }
        // Three words derived from baseValue and first, each folded into baseValue in turn by the
        // loop below.
        int[] terms = {baseValue ^ first, Integer.highestOneBit(baseValue) ^ baseValue, baseValue + first};
        for (int k = 0; k < 3; k++) {
            baseValue ^= (Integer.bitCount(terms[k]) ^ first) - terms[k] * first;
        }
        int mat = (mixedValue ^ (Integer.reverseBytes(baseValue) ^ first) - (first << (baseValue & 0x1f))) + (x ^ first);
        // Precedence: (rotateLeft((baseValue * first + (mat ^ first)) ^ first, 17) + baseValue) ^
        // mat.
        return Integer.rotateLeft(baseValue * first + (mat ^ first) ^ first, 17) + baseValue ^ mat;
    }

    /**
     * Multiplies each of at most the first 32 doubles by (1 to 128) / (|baseValue| + 1), with both
     * numbers taken from the running mix. Both factors are positive, so signs are kept: zero stays
     * zero, NaN stays NaN and an infinity keeps its sign. The mix absorbs the low 32 bits of each
     * value's bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int mixedValue = state;
        int swapped = Integer.bitCount(mixedValue);
        int acc = 820652453;
        int baseValue = swapped ^ 0x30ea29a5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] target = new double[len];
        int idx = 0;
        while (idx < len) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int t = (int) Double.doubleToLongBits(values[idx]);
            int sum = baseValue + (mixedValue ^ acc);
            int next = mixedValue + (acc - sum - mixedValue * mixedValue);
            int shift = acc & 0x1f;
            // Signed comparison of a rotated sum against 11.
            if (Integer.rotateRight(sum, shift) < 11) {
                acc += (sum & 0xad ^ (sum | sum)) + (acc >>> (state & 0x1f));
                Integer.lowestOneBit(next);
            } else {
                acc = next >>> shift;
            }
            baseValue = acc ^ state;
            mixedValue = next - next * acc;
            // The branch value is 0 to 3: 0 changes acc through a product, 1 subtracts a t-based
            // term from baseValue, 2 subtracts a t-based term from acc, and 3 adds a self-rotation
            // to baseValue.
            int branch = acc * t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            baseValue = Integer.bitCount(baseValue) ^ mixedValue;
                        } else {
                            baseValue += Integer.rotateRight(baseValue, baseValue & 0x1f);
                        }
                    } else {
                        acc -= baseValue - acc ^ (t + baseValue) * 723;
                    }
                } else {
                    baseValue -= (baseValue | mixedValue) ^ baseValue & 0x18d ^ (t ^ baseValue);
                }
            } else {
                acc += state ^ acc ^ baseValue * mixedValue;
            }
            // The mask gives 0 to 127, so scale is 1 to 128. Converting baseValue to double before
            // Math.abs avoids int overflow at Integer.MIN_VALUE. Example: scale 64 with baseValue
            // -3 gives denom 4, so 2.0 becomes 32.0.
            double scale = ((Integer.rotateLeft(acc, 1) + baseValue ^ mixedValue) & 0x7f) + 1.0d;
            double denom = Math.abs((double) baseValue) + 1.0d;
            target[idx] = values[idx] * scale / denom;
            idx++;
        }
        return target;
    }

    /**
     * Counts at most the first 32 items under keys made of the trimmed item (empty for null) plus
     * a one- or two-digit hex suffix from the running mix. Keys appear in first-seen order, and
     * equal items can split across keys when their suffixes differ.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652924;
        int baseValue = swapped ^ 0x30ea2b7c;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int idx = 0;
        while (idx < len) {
            String it = items[idx];
            int h = it == null ? 0 : it.hashCode();
            int low = Integer.lowestOneBit(baseValue) ^ mixedValue;
            mixedValue = mixedValue & 0x292 ^ (mixedValue | state) ^ low;
            int next;
            // The comparison uses the wrapped product; only when it equals the item's hash is
            // baseValue left unchanged here.
            if ((baseValue + mixedValue) * 619 != h) {
                next = (acc | state) ^ acc & 0x2dc;
                baseValue = mixedValue ^ state;
            } else {
                next = acc - (mixedValue - mixedValue + (acc + acc) * 883);
            }
            acc = next + (mixedValue >> (state & 0x1f));
            int tmp = 4;
            // Four passes of the post-decrement loop, for tmp = 3, 2, 1 and 0 inside the body.
            while (tmp-- > 0) {
                baseValue += mixedValue;
                mixedValue ^= (mixedValue >> (mixedValue & 0x1f)) - (state ^ baseValue);
            }
            baseValue ^= (state | acc) ^ acc & 0x2a1;
            String key = (items[idx] == null ? "" : items[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 1) + baseValue ^ mixedValue) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
            idx++;
        }
        return counts;
    }

    /**
     * Folds a matrix capped at 16 by 16 into a packed long, reading each row's capped cells from
     * right to left; null rows are skipped. For a 20-cell row, cols is 16, so cells 15 down to 0
     * are read.
     */
    public long foldMatrixRows(int[][] matrix) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652800;
        int baseValue = swapped ^ 0x30ea2b00;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                baseValue = Integer.bitCount(value) ^ mixedValue;
                // Signed comparison of a wrapping product. When it falls below acc, both acc and
                // baseValue are rebuilt; otherwise acc keeps its value for this cell.
                if (acc * baseValue < acc) {
                    acc = ((acc | mixedValue) ^ acc & 0x1d) + (acc - mixedValue);
                    baseValue = Integer.rotateRight(acc, mixedValue & 0x1f);
                }
                int biased = ((state | baseValue) ^ baseValue & 0x110) + (baseValue + acc) * 711 + (value + acc);
                // The rotation uses biased's own low five bits, and the unsigned shift uses
                // baseValue's.
                mixedValue = (Integer.rotateRight(biased, biased & 0x1f) ^ baseValue >>> (baseValue & 0x1f)) + biased;
            }
        }
        // High word rotateLeft(acc, 2) ^ mixedValue ^ baseValue; low word acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 2) ^ mixedValue ^ baseValue) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order into non-empty tokens, ending a token whenever the
     * lowest bit of the mixed word is clear. The result is an array, empty for null or empty text.
     */
    public String[] splitTokens(String text) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652552;
        int baseValue = swapped ^ 0x30ea2a08;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();

        StringBuilder piece = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = src.charAt(idx);
            // Compares acc, arithmetically shifted by its own low five bits, with the character
            // code.
            if (acc >> (acc & 0x1f) == c) {
                int sum = mixedValue + ((acc ^ c) + (Integer.reverseBytes(mixedValue) ^ baseValue));
                mixedValue = sum + (state * baseValue ^ sum >>> (c & 0x1f));
            } else {
                baseValue -= acc * mixedValue + (acc ^ baseValue);
            }
            int masked = (mixedValue | mixedValue) ^ mixedValue & 9;
            int offset = baseValue + state ^ masked;
            int spread = (mixedValue + offset) * 911 ^ acc - offset;
            int loop = 4;
            // Four passes; each subtracts the character's bit count XOR offset from spread and
            // XORs a rotated offset into acc.
            do {
                spread -= Integer.bitCount(c) ^ offset;
                acc ^= Integer.rotateLeft(offset, state & 0x1f);
            } while (--loop > 0);
            baseValue = offset - (spread - c);
            acc -= spread << (acc & 0x1f) ^ (state + acc) * 625;
            mixedValue = spread ^ spread * acc;
            piece.append(c);
            // Only bit 0 is tested, which is the loosest test among the splitters here.
            if (((Integer.rotateLeft(acc, 30) + baseValue ^ mixedValue) & 1) == 0) {
                tokens.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) {
            tokens.add(piece.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Reads the first 64 characters from the last one back to the first, so the returned segments,
     * joined, give those characters reversed. For "abc" the joined segments read "cba".
     */
    public String[] splitBySegments(String text) {
        int swapped = Integer.reverse(state);
        int acc = 820652523;
        int baseValue = swapped ^ 0x30ea29eb;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = src.charAt(limit - 1 - idx);
            int tmp = baseValue << (baseValue & 0x1f);
            int loop = 3;
            do {
                // Signed test on the wrapping double of baseValue. Three passes run, with
                // baseValue possibly changed between them.
                if (baseValue + baseValue < 22) {
                    tmp ^= tmp >> (acc & 0x1f);
                } else {
                    baseValue ^= baseValue - state;
                }
            } while (--loop > 0);
            baseValue = baseValue ^ baseValue ^ (tmp ^ acc);
            acc += (baseValue + c) * 261;
            int tmp2 = tmp ^ Integer.lowestOneBit(baseValue);
            // The branch value is 0 to 3: 0 subtracts from baseValue, 1 adds an acc term to
            // baseValue, 2 adjusts tmp2 by a shifted baseValue, and 3 adjusts tmp2 by acc.
            int tmp3 = (tmp2 + acc) * 119 & 3;
            if (tmp3 != 0) {
                if (tmp3 != 1) {
                    if (tmp3 != 2) {
                        if (tmp3 != 3) {
                            baseValue ^= Integer.rotateRight(tmp2, tmp2 & 0x1f);
                        } else {
                            tmp2 ^= tmp2 - acc + (baseValue - baseValue);
                        }
                    } else {
                        tmp2 -= ((baseValue | baseValue) ^ baseValue & 0x111) - (baseValue << (state & 0x1f));
                    }
                } else {
                    baseValue += (acc | baseValue) ^ acc & 0x3de;
                }
            } else {
                baseValue -= (tmp2 | tmp2) ^ tmp2 & 0x15;
            }
            cur.append(c);
            // A segment closes when bits 0 and 2 of the word are both clear.
            if (((Integer.rotateLeft(acc, 20) ^ tmp2 ^ baseValue) & 5) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Returns an array of min(length, 32) bytes, with seed ^ state as the starting mixedValue, and
     * advances the words by one round per position. Null data gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int mixedValue = seed ^ state;
        int baseValue = 0x30ea29a9 ^ Integer.reverseBytes(mixedValue);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int loop = 3;
            // Three rotations by the same amount s equal one rotation by 3 * s mod 32; s = 11
            // rotates by 1 in total.
            while (loop-- > 0) {
                mixedValue = Integer.rotateLeft(mixedValue, baseValue & 0x1f);
            }
            mixedValue += mixedValue * mixedValue;
            baseValue += baseValue + state;
            // Keeps the low eight bits of (rotateLeft(baseValue - state - state * baseValue, 7) +
            // baseValue) ^ mixedValue.
            result[i] = (byte) (Integer.rotateLeft(baseValue - state - state * baseValue, 7) + baseValue ^ mixedValue);
        }
        return result;
    }

    /**
     * Passes n through mixIntAlt on a newly created IntMixer2, then mixes that result with state;
     * no helper instance is kept between calls.
     */
    public int mixWithHelper(int n) {
        int helper = new IntMixer2().mixIntAlt(n);
        int mixedValue = state ^ helper;
        int baseValue = Integer.bitCount(mixedValue) ^ 0x30ea2957;
        int diff = baseValue - (state ^ baseValue ^ (Integer.reverse(mixedValue) ^ baseValue));
        int tmp = 820652375 - (mixedValue - helper);
        // Exactly one of diff and tmp is changed, depending on whether the two are equal.
        if (tmp != diff) {
            diff ^= (state + diff) * 173 - Integer.rotateRight(tmp, tmp & 0x1f);
        } else {
            tmp -= Integer.rotateRight(mixedValue, state & 0x1f) - tmp;
        }
        int sum = mixedValue + state;
        // Precedence: (rotateLeft(tmp, 17) - diff) ^ sum.
        return Integer.rotateLeft(tmp, 17) - diff ^ sum;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95, in order, with each
     * output depending on all earlier characters through acc and mixedValue. Null text gives an
     * empty string.
     */
    public String encodePrintable(String text) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652366;
        int baseValue = swapped ^ 0x30ea294e;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = src.charAt(idx);
            acc += (baseValue + mixedValue) * 117;
            int rotated = Integer.rotateRight(acc, mixedValue & 0x1f);
            int loop = 2;
            // Two passes, each XORing the same state and mixedValue term into acc.
            while (loop-- > 0) {
                acc ^= (state | mixedValue) ^ mixedValue & 0x13;
            }
            // The character's low five bits set how far acc is shifted left.
            baseValue = rotated + ((acc << (c & 0x1f)) - ((state | acc) ^ acc & 0x358));
            mixedValue += c * acc;
            // The low six bits plus 32 give 32 to 95; a masked value of 0 becomes a space.
            char ch = (char) (((Integer.rotateLeft(acc, 22) ^ mixedValue ^ baseValue) & 0x3f) + 32);
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Returns the greatest common divisor of the biased absolute inputs XORed with a mixing word.
     * The bias for x comes from mixed and the bias for y from product, after a three-way switch
     * adjusts low or product.
     */
    public long gcdCombine(int x, int y) {
        int mixedValue = x ^ y ^ state;
        int baseValue = 0x30ea2bc3 ^ Integer.bitCount(mixedValue);
        int product = mixedValue * baseValue;
        Integer.reverse(state);
        int low = Integer.lowestOneBit(x) ^ baseValue;

        // The switch value is 0 to 3: 0 and 1 adjust low, while 2 and 3 both fall to default,
        // which changes product instead.
        switch (product * x & 3) {
            case 0:
                low ^= (baseValue ^ x) + (Integer.highestOneBit(x) ^ product);
                break;
            case 1:
                low += Integer.rotateLeft(baseValue, product & 0x1f) - (Integer.lowestOneBit(low) ^ low);
                break;
            default:
                product += (Integer.reverseBytes(product) ^ baseValue) - (baseValue >> (x & 0x1f));
                break;
        }

        int spread = baseValue ^ (baseValue + baseValue) * 295;
        int mixed = low + (state ^ spread ^ (product + spread) * 711);

        Integer.rotateLeft(mixed, product & 0x1f);

        for (int i = 0; i < 4; i++) {
            spread ^= (mixed ^ mixed) + (state + mixed);
        }

        // Each bias is a low byte plus 1, so p and q are at least 1 and the loop ends with p >= 1.
        long p = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) y) + (product & 0xff) + 1L;

        // Euclid's algorithm on the biased absolute values
        while (q != 0L) {
            long t = p;
            p = q;
            q = t % q;
        }

        // Precedence: p ^ ((rotateLeft(product, 5) - spread) ^ mixed), with the int sign-extended
        // to long.
        return p ^ (Integer.rotateLeft(product, 5) - spread ^ mixed);
    }

    /**
     * Groups at most the first 32 values, in order, into buckets keyed 0 to 14, and stores v ^
     * baseValue. The LinkedHashMap orders keys by first use, not by number, unlike the TreeMap
     * variants.
     */
    public Map<Integer, List<Integer>> bucketByModuloLinked(int[] values) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652593;
        int baseValue = swapped ^ 0x30ea2a31;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            acc -= baseValue + baseValue - (mixedValue + v);
            int shifted = baseValue << (baseValue & 0x1f) ^ ((acc | acc) ^ acc & 0x247);
            int blend = mixedValue + ((acc + v) * 703 - (shifted ^ mixedValue));
            int aux = 3;
            // Parses as (blend - v) & 3: 0 adds into acc, 1 adds a rotation to shifted, 2
            // subtracts from shifted, and 3 adds a v-dependent term to blend.
            int branch = blend - v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            blend ^= Integer.reverseBytes(acc);
                        } else {
                            blend += (blend | acc) ^ blend & 0xdc ^ blend * v;
                        }
                    } else {
                        shifted -= (Integer.lowestOneBit(shifted) ^ shifted) - (acc + acc) * 995;
                    }
                } else {
                    shifted += Integer.rotateRight(blend, shifted & 0x1f) + ((blend | acc) ^ blend & 0x172);
                }
            } else {
                acc += shifted ^ blend ^ acc << (v & 0x1f);
            }
            mixedValue = blend ^ (Integer.reverseBytes(acc) ^ blend);
            baseValue = shifted - (mixedValue - state);
            // Three passes for aux = 3, 2 and 1; each XORs a term based on state, acc and a
            // self-rotation into mixedValue.
            do {
                mixedValue ^= (state ^ acc) - Integer.rotateRight(mixedValue, acc & 0x1f);
                acc -= mixedValue - mixedValue;
            } while (--aux > 0);
            // The sign bit is cleared before % 15, so the key is in 0 to 14.
            int key = ((Integer.rotateLeft(acc, 2) - baseValue ^ mixedValue) & 0x7fffffff) % 15;
            List<Integer> arr = map.get(key);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(key, arr);
            }
            arr.add(v ^ baseValue);
        }
        return map;
    }

    /**
     * Returns one byte per input byte for at most the first 32, with seed ^ state as the starting
     * mixedValue; null data gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] data, int seed) {
        int mixedValue = seed ^ state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652314;
        int baseValue = swapped ^ 0x30ea291a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // XORing acc with (highestOneBit(baseValue) ^ acc) leaves acc equal to baseValue's
            // highest set bit. For baseValue 0x50 that is 0x40; a negative baseValue gives
            // Integer.MIN_VALUE, and zero gives 0.
            acc ^= Integer.highestOneBit(baseValue) ^ acc;
            int loc = baseValue + (acc - acc ^ ((acc | acc) ^ acc & 0x168));
            baseValue = (loc ^ (Integer.lowestOneBit(state) ^ loc ^ (loc + b) * 207)) + (acc ^ mixedValue);
            int bump = 2;
            // Two passes; the post-decrement makes bump 1 in the first pass and 0 in the second.
            while (bump-- > 0) {
                // Signed comparison of a wrapping product with baseValue itself.
                if (mixedValue * baseValue > baseValue) {
                    mixedValue += acc ^ b ^ mixedValue * b;
                } else {
                    baseValue ^= baseValue - bump ^ acc >> (mixedValue & 0x1f);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 30) - baseValue ^ mixedValue);
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, in order, into a packed long, after reducing each value to
     * the XOR of its halves.
     */
    public long foldLongsAlt(long[] values) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652629;
        int baseValue = swapped ^ 0x30ea2a55;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < cap; idx++) {
            long v = values[idx];
            int lo = (int) (v ^ v >>> 32);
            int sum = baseValue + ((state | baseValue) ^ baseValue & 0x2e8);
            mixedValue -= acc + acc + (sum + mixedValue);
            baseValue = sum + (Integer.bitCount(sum) ^ mixedValue ^ acc - mixedValue);
            // The branch value is 0 to 3: 0 rebuilds mixedValue from baseValue, 1 mixes the folded
            // input lo into baseValue, and 2 and 3 both add into acc. lo enters the words only on
            // branch 1.
            int branch = ((baseValue | mixedValue) ^ baseValue & 0x3a8) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (baseValue | baseValue) ^ baseValue & 0x1db ^ (baseValue + acc) * 349;
                } else {
                    baseValue ^= (lo | acc) ^ acc & 0x120 ^ acc * mixedValue;
                }
            } else {
                mixedValue = (Integer.reverseBytes(baseValue) ^ baseValue) - Integer.rotateRight(baseValue, baseValue & 0x1f);
            }
        }
        // High word (rotateLeft(acc, 21) + baseValue) ^ mixedValue; low word acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 21) + baseValue ^ mixedValue) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of at most the first 32 doubles by (1 to 128) / (|baseValue| + 1) from the
     * running mix, so each value's sign is kept. The low 32 bits of each value's bit pattern feed
     * the mix.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820653204;
        int baseValue = swapped ^ 0x30ea2c94;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int spill;
            // The sum is multiplied with 32-bit wraparound before the equality test.
            if ((acc + bits) * 341 == 29) {
                acc -= (state | baseValue) ^ baseValue & 0x61 ^ Integer.rotateRight(acc, mixedValue & 0x1f);
                spill = baseValue << (state & 0x1f);
            } else {
                spill = state + acc;
            }
            int diff = baseValue - spill;
            int[] stack1 = new int[2];
            baseValue = diff ^ bits + acc;
            acc ^= state ^ mixedValue;
            stack1[0] = acc + acc;
            stack1[1] = (baseValue + baseValue) * 131;
            // Two rounds fold stack1[0] and stack1[1] into baseValue in that order.
            for (int k = 0; k < 2; k++) {
                baseValue += Integer.highestOneBit(state) ^ acc ^ (stack1[k] + baseValue) * 971;
            }
            mixedValue ^= Integer.rotateRight(baseValue, baseValue & 0x1f);
            // Masked to 0 to 127 and shifted up by 1, so the multiplier is 1 to 128.
            double scaled = ((Integer.rotateLeft(acc, 15) + baseValue ^ mixedValue) & 0x7f) + 1.0d;
            double denom = Math.abs((double) baseValue) + 1.0d;
            out[idx] = values[idx] * scaled / denom;
        }
        return out;
    }

    /**
     * Counts at most the first 32 items under keys made of the trimmed item (empty for null) plus
     * a hex suffix of 0 to 1f from the running words. Keys appear in first-seen order.
     */
    public Map<String, Integer> countStringKeys(String[] items) {
        int mixedValue = state;
        int acc = Integer.bitCount(mixedValue) ^ 0x30ea2aec;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String it = items[idx];
            int h = it == null ? 0 : it.hashCode();
            int[] alt = new int[4];
            int offset = mixedValue - (820652780 - mixedValue) - acc * 820652780;
            alt[0] = h ^ offset;
            alt[1] = acc * acc;
            alt[2] = (state | offset) ^ offset & 0x346;
            alt[3] = 820652780 >>> (offset & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds subtract the same rotated offset plus alt[k] ^ offset, for k = 0 to
                // 3.
                acc -= Integer.rotateRight(offset, state & 0x1f) + (alt[k] ^ offset);
            }
            mixedValue = (offset ^ acc) + (acc + offset) * 637;
            String key = (items[idx] == null ? "" : items[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(820652780, 23) + acc ^ mixedValue) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Like prefixKeys, it builds prefix + key + a hex suffix for each entry in the iteration order
     * of data, with a different mix. Null data gives an empty map, and null keys or values become
     * "null".
     */
    public Map<String, String> prefixEntryKeys(Map<String, String> data, String prefix) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652493;
        int baseValue = swapped ^ 0x30ea29cd;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int rotated = Integer.rotateLeft(acc, baseValue & 0x1f);
            int shift = h & 0x1f;
            int sum = acc + (rotated ^ Integer.rotateLeft(baseValue, shift));
            baseValue = (baseValue + baseValue) * 181;
            // The wrapping product is compared signed with 29, and the result decides whether
            // baseValue or sum absorbs the other.
            if (baseValue * mixedValue <= 29) {
                baseValue -= state + sum;
            } else {
                sum += baseValue;
            }
            int scaled = (sum + sum) * 483;
            acc = scaled - Integer.rotateRight(scaled, shift) + (baseValue - h ^ mixedValue + h);
            // The suffix is (rotateLeft(acc, 14) - baseValue) ^ mixedValue printed as unsigned
            // hex, 1 to 8 characters.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - baseValue ^ mixedValue);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty segments, closing a segment when bits
     * 0 and 2 of the mixed word are clear. Joining the segments gives those characters back; null
     * or empty text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652953;
        int baseValue = swapped ^ 0x30ea2b99;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            // The value is 0 to 3: 0 adds a square into baseValue, 1 rebuilds baseValue from the
            // character, 2 subtracts state + baseValue from baseValue, and 3 mixes acc into
            // mixedValue.
            switch (Integer.rotateRight(acc, baseValue & 0x1f) & 3) {
                case 0:
                    baseValue += baseValue * baseValue - (baseValue ^ baseValue);
                    break;
                case 1:
                    baseValue = mixedValue * acc ^ ((acc | ch) ^ acc & 0x2dc);
                    break;
                case 2:
                    baseValue -= state + baseValue;
                    break;
                default:
                    mixedValue ^= Integer.reverseBytes(acc) ^ baseValue;
                    break;
            }
            int sum = acc + (baseValue ^ ch);
            mixedValue += Integer.highestOneBit(baseValue) ^ sum ^ baseValue - sum;
            acc = sum - ((state | mixedValue) ^ mixedValue & 0x178);
            // The character enters again through (baseValue + ch) * 609.
            baseValue ^= (Integer.reverseBytes(baseValue) ^ mixedValue) + (baseValue + ch) * 609;
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 14) + baseValue ^ mixedValue) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, in order, into a packed long; each value is reduced to lo,
     * the XOR of its halves.
     */
    public long foldLongValues(long[] values) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652450;
        int baseValue = swapped ^ 0x30ea29a2;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            mixedValue = baseValue - state;
            for (int k = 0; k < 3; k++) {
                baseValue = acc * acc;
            }
            // lo's low five bits set the rotation amounts in the next line.
            int shift = lo & 0x1f;
            baseValue = baseValue ^ Integer.rotateLeft(baseValue, shift) ^ (state ^ acc) - Integer.rotateLeft(acc, shift);
            int shifted = baseValue << (acc & 0x1f);
            // Only when baseValue shifted by acc's low five bits equals lo does acc change;
            // otherwise mixedValue is rebuilt.
            if (shifted == lo) {
                int term = acc + (mixedValue >> (mixedValue & 0x1f));
                acc = baseValue * term - term * mixedValue ^ term;
            } else {
                mixedValue = baseValue + baseValue + shifted ^ mixedValue;
            }
        }
        // High word rotateLeft(acc, 2) ^ mixedValue ^ baseValue; low word acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 2) ^ mixedValue ^ baseValue) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups at most the first 32 values, read from the last of those back to index 0, into
     * buckets keyed 0 to 14. The TreeMap returns the keys in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByModuloSorted(int[] values) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820653013;
        int baseValue = swapped ^ 0x30ea2bd5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[limit - 1 - idx];
            int offset = baseValue - (baseValue + mixedValue) * 225;
            acc -= Integer.bitCount(v) ^ offset;
            int i = 3;
            // Three passes, each updating acc and then mixedValue from the value and offset.
            do {
                acc += (mixedValue + v) * 491 - (offset + acc);
                mixedValue -= (mixedValue ^ offset) - (Integer.highestOneBit(acc) ^ mixedValue);
            } while (--i > 0);
            int product = mixedValue * state;
            // With wrapping arithmetic, product - (product - state) equals state, so each stored
            // entry below is v ^ state.
            baseValue = product - (product - state);
            // Clearing the sign bit keeps the key in 0 to 14.
            int key = ((Integer.rotateLeft(acc, 9) ^ mixedValue ^ baseValue) & 0x7fffffff) % 15;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ baseValue);
        }
        return map;
    }

    /**
     * Mixes x, y and state into one int without loops. x also enters directly on the equality
     * branch.
     */
    public int mixIntPair(int x, int y) {
        int mixedValue = y ^ x ^ state;
        int swapped = Integer.bitCount(mixedValue);
        int acc = 820652849;
        int baseValue = swapped ^ 0x30ea2b31;
        int secondary;
        if ((Integer.lowestOneBit(820652849) ^ 0x30ea2b31) == mixedValue) {
            secondary = mixedValue - (((baseValue | baseValue) ^ baseValue & 0x272) - (820652849 - baseValue));
            acc = (x + baseValue) * 959;
        } else {
            // The shift comes from state's low five bits, so on this path secondary depends only
            // on state.
            secondary = 820652849 << (state & 0x1f);
        }
        int diff = acc - (baseValue - acc);
        int square = baseValue + baseValue * baseValue;
        int blend = square - diff + (square ^ diff) ^ square;
        // Precedence: secondary ^ (blend << (diff & 0x1f)) ^ (rotateLeft(diff, 6) - blend).
        return secondary ^ blend << (diff & 0x1f) ^ Integer.rotateLeft(diff, 6) - blend;
    }

    /**
     * Returns a running total over at most the first 32 inputs. Each element's code is added to
     * the sum of all earlier codes.
     */
    public long[] cumulativeMix(int[] values) {
        int mixedValue = state;
        int secondary = 0x30ea2c76 ^ Integer.bitCount(mixedValue);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        long last = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int sum = secondary + state;
            // The branch value is 0 to 3: 0 changes sum, 1 adds a sum-based delta to mixedValue,
            // and 2 and 3 reset mixedValue from secondary and add a masked delta.
            int branch = secondary * mixedValue & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    mixedValue = secondary >> (state & 0x1f);
                    delta = (secondary | secondary) ^ secondary & 0x286;
                } else {
                    delta = (secondary + secondary) * 917 + (sum & 0x27f ^ (sum | state));
                }
                mixedValue += delta;
            } else {
                sum -= (mixedValue + secondary) * 51 ^ (sum ^ state);
            }
            int next = secondary - (Integer.lowestOneBit(state) ^ secondary);
            for (int k = 0; k < 4; k++) {
                // Four rounds of arithmetic right shifts by mixedValue's and state's low five
                // bits.
                next = (next >> (mixedValue & 0x1f)) + (mixedValue >> (state & 0x1f));
            }
            secondary = next - (mixedValue * v - (next - v));
            // last is a long sum that wraps on overflow, so result[idx] is the sum of the first
            // idx + 1 codes. Each code packs rotateLeft(sum, 24) ^ mixedValue ^ secondary into the
            // high word and sum into the low word.
            last += (long) (Integer.rotateLeft(sum, 24) ^ mixedValue ^ secondary) << 32 ^ sum & 0xffffffffL;
            result[idx] = last;
        }
        return result;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces, closing a piece when the
     * three lowest bits of the mixed word are all clear. The result is an array, empty for null or
     * empty text.
     */
    public String[] splitOnMask(String text) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652919;
        int baseValue = swapped ^ 0x30ea2b77;
        String src = text == null ? "" : text;
        int mod = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < mod; idx++) {
            char ch = src.charAt(idx);
            int sum = mixedValue + (Integer.highestOneBit(acc) ^ baseValue);
            int value = acc ^ (Integer.lowestOneBit(sum) ^ acc);
            baseValue ^= state * value;
            mixedValue = sum ^ ((baseValue | baseValue) ^ baseValue & 0x2ff);
            int shift = ch & 0x1f;
            // The character's low five bits set the rotation. The result is 0 to 3: 0 subtracts
            // from value, 1 XORs a rotation into baseValue, 2 adjusts value, and 3 subtracts a
            // mixedValue term from baseValue.
            int branch = Integer.rotateLeft(value, shift) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    baseValue ^= Integer.rotateLeft(baseValue, shift);
                } else if (branch != 2) {
                    if (branch != 3) {
                        value = (baseValue | ch) ^ baseValue & 0x1ef;
                    } else {
                        baseValue -= state * mixedValue + Integer.rotateRight(mixedValue, shift);
                    }
                } else {
                    value -= baseValue - value ^ (mixedValue ^ baseValue);
                }
            } else {
                value -= state + baseValue;
            }
            int loop = 4;
            // The do-while runs its body four times, for loop = 4, 3, 2 and 1.
            do {
                if (mixedValue * value != 27) {
                    baseValue ^= (value >> (value & 0x1f)) + (mixedValue ^ value);
                } else {
                    value ^= (state | baseValue) ^ baseValue & 0x38 ^ (mixedValue ^ mixedValue);
                }
            } while (--loop > 0);
            acc = value ^ (Integer.lowestOneBit(state) ^ baseValue);
            buf.append(ch);
            // Bits 0, 1 and 2 must all be clear for the piece to close.
            if (((Integer.rotateLeft(acc, 1) ^ mixedValue ^ baseValue) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups at most the first 32 values, read from the last of those back to index 0, into
     * buckets keyed 0 to 3 in ascending order, storing v ^ baseValue.
     */
    public Map<Integer, List<Integer>> bucketByModuloFour(int[] values) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820653208;
        int baseValue = swapped ^ 0x30ea2c98;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[limit - 1 - idx];
            int offset = mixedValue - (state ^ acc);
            // Parses as (acc + v) & 3, so only the four numbered cases can be selected.
            switch (acc + v & 3) {
                case 0:
                    offset -= Integer.rotateRight(baseValue, offset & 0x1f);
                    break;
                case 1:
                    offset -= (baseValue | acc) ^ baseValue & 0x14a;
                    break;
                case 2:
                    acc ^= Integer.rotateRight(baseValue, offset & 0x1f);
                    break;
                case 3:
                    offset += offset - baseValue ^ baseValue >> (acc & 0x1f);
                    break;
                default:
                    acc += baseValue * baseValue;
                    break;
            }
            mixedValue = (offset ^ Integer.reverse(v)) + Integer.rotateRight(acc, baseValue & 0x1f)
                    - (acc * baseValue ^ Integer.rotateLeft(acc, acc & 0x1f));
            // Clearing the sign bit keeps the key in 0 to 3.
            int sort = ((Integer.rotateLeft(acc, 12) - baseValue ^ mixedValue) & 0x7fffffff) % 4;
            List<Integer> arr = map.get(sort);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(sort, arr);
            }
            arr.add(v ^ baseValue);
        }
        return map;
    }

    /**
     * Splits the first 64 characters in order into non-empty parts, closing a part when the three
     * lowest bits of the mixed word are clear; null or empty text gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820653200;
        int baseValue = swapped ^ 0x30ea2c90;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            int term = acc * state;
            int loop = 1;
            // Parses as (acc * state) & 3, so one of the four numbered cases runs.
            switch (term & 3) {
                case 0:
                    mixedValue += Integer.highestOneBit(acc) ^ acc;
                    break;
                case 1:
                    baseValue ^= mixedValue >> (baseValue & 0x1f);
                    break;
                case 2:
                    acc -= acc - ch ^ baseValue - baseValue;
                    break;
                case 3:
                    mixedValue = (baseValue | acc) ^ baseValue & 0x344;
                    break;
                default:
                    baseValue -= baseValue >> (state & 0x1f);
                    break;
            }
            // Precedence makes the right side acc ^ state ^ (acc - acc). XORing that into acc
            // leaves acc equal to state.
            acc ^= acc ^ state ^ acc - acc;
            int diff = mixedValue - (baseValue * mixedValue + (acc ^ baseValue));
            mixedValue = diff + (baseValue - state - (acc >>> (diff & 0x1f)));
            // Runs once, with loop already 0 inside, so the test asks whether the wrapping sum
            // mixedValue + acc is non-negative.
            while (loop-- > 0) {
                if (mixedValue + acc >= loop) {
                    mixedValue -= (Integer.highestOneBit(mixedValue) ^ baseValue) + ((state | baseValue) ^ baseValue & 0x73);
                } else {
                    baseValue ^= acc ^ acc;
                }
            }
            part.append(ch);
            if (((Integer.rotateLeft(acc, 25) - baseValue ^ mixedValue) & 7) == 0) {
                result.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            result.add(part.toString());
        }
        return result;
    }

    /**
     * Folds at most the first 32 longs, in order, into a packed long; lo, the XOR of each value's
     * halves, drives the shifts and rotations.
     */
    public long foldLongPairs(long[] values) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652589;
        int baseValue = swapped ^ 0x30ea2a2d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[idx];
            int lo = (int) (v ^ v >>> 32);
            baseValue -= Integer.reverse(mixedValue) ^ baseValue ^ (Integer.reverseBytes(lo) ^ acc);
            // Skipped only when acc is 0 or 1, because those are the only 32-bit ints with x * x
            // == x under wraparound.
            if (acc * acc != acc) {
                baseValue += Integer.rotateLeft(acc, mixedValue & 0x1f) - (mixedValue ^ mixedValue);
                mixedValue -= baseValue << (lo & 0x1f) ^ baseValue * baseValue;
            }
            int shifted = mixedValue >>> (baseValue & 0x1f);
            acc = shifted ^ (Integer.rotateLeft(shifted, lo & 0x1f) ^ shifted);
            int loop = 2;
            // Two passes, each XORing into baseValue and then into acc.
            do {
                baseValue ^= Integer.lowestOneBit(state) ^ mixedValue;
                acc ^= mixedValue + mixedValue + (acc + baseValue) * 513;
            } while (--loop > 0);
        }
        // High word rotateLeft(acc, 5) ^ mixedValue ^ baseValue; low word acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 5) ^ mixedValue ^ baseValue) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one derived int per input for at most the first 32, in input order; null input gives
     * an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int mixedValue = state;
        int acc = Integer.bitCount(mixedValue) ^ 0x30ea2c52;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            // Only when mixedValue and acc differ by the XOR pattern 4 does acc change; otherwise
            // mixedValue is set to state.
            if ((mixedValue ^ acc) == 4) {
                acc += -25266538 + mixedValue;
            } else {
                mixedValue -= mixedValue - state;
            }
            int blend = mixedValue ^ ((mixedValue | acc) ^ mixedValue & 0x139 ^ 820653138 + acc);
            mixedValue = blend - (acc + blend) * 535;
            acc += mixedValue * mixedValue - Integer.rotateLeft(820653138, acc & 0x1f);
            // Precedence: (rotateLeft(820652..., 7) + acc) ^ mixedValue, with the rotation fixed
            // for every element.
            result[idx] = Integer.rotateLeft(820653138, 7) + acc ^ mixedValue;
        }
        return result;
    }

    /**
     * Generates min(64, max(0, n)) packed longs. The loop index i enters the mix in three places,
     * so each position gets a different word even from equal starting values.
     */
    public List<Long> generateMixed(int n) {
        int mixedValue = state ^ n;
        int swapped = Integer.bitCount(mixedValue);
        int acc = 820652908;
        int baseValue = swapped ^ 0x30ea2b6c;
        List<Long> out = new ArrayList<>();
        int span = Math.min(64, Math.max(0, n));
        for (int i = 0; i < span; i++) {
            // Two rounds, each rebuilding mixedValue from baseValue, acc and i.
            for (int inner = 2; inner > 0; inner--) {
                int step = mixedValue + ((baseValue + acc) * 691 + (baseValue + i));
                mixedValue = step ^ (step + acc) * 665;
            }
            int diff = mixedValue - (acc >> (baseValue & 0x1f));
            acc = diff >>> (diff & 0x1f) ^ (acc ^ Integer.reverse(i));
            baseValue = diff ^ Integer.reverseBytes(acc);
            mixedValue = Integer.lowestOneBit(baseValue) ^ acc ^ (Integer.bitCount(acc) ^ acc);
            int inner = 3;
            // Three passes, each adding a masked baseValue term to acc and subtracting mixedValue
            // shifted by its own low bits.
            do {
                acc = acc + ((state | baseValue) ^ baseValue & 0x101) - (mixedValue << (mixedValue & 0x1f));
            } while (--inner > 0);
            out.add((long) (Integer.rotateLeft(acc, 3) + baseValue ^ mixedValue) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one derived int per input for at most the first 32, in input order; null input gives
     * an empty array.
     */
    public int[] sortAndMix(int[] values) {
        int mixedValue = state;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820652978;
        int baseValue = swapped ^ 0x30ea2bb2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int offset = baseValue - (acc - v - ((mixedValue | mixedValue) ^ mixedValue & 0x1fe));
            for (int k = 0; k < 4; k++) {
                // Four rounds of a signed comparison; acc is rotated only on the else path.
                if ((offset ^ mixedValue) >= acc) {
                    mixedValue -= offset >> (acc & 0x1f) ^ (state + mixedValue) * 749;
                } else {
                    acc = Integer.rotateLeft(acc, mixedValue & 0x1f);
                }
            }
            int sum = offset + acc * acc;
            int folded = sum ^ (Integer.rotateRight(acc, sum & 0x1f) ^ acc << (acc & 0x1f));
            baseValue = folded + ((v ^ acc) - (folded << (state & 0x1f)));
            acc ^= (Integer.bitCount(baseValue) ^ mixedValue) + (acc + baseValue);
            int inner = 2;
            do {
                // Two passes, for inner = 2 and 1, so the test compares baseValue and twice
                // baseValue with acc.
                if (baseValue * inner < acc) {
                    baseValue += (state + mixedValue) * 913;
                } else {
                    mixedValue += baseValue * baseValue;
                }
            } while (--inner > 0);
            result[idx] = Integer.rotateLeft(acc, 14) ^ mixedValue ^ baseValue;
        }
        return result;
    }

    /**
     * Mixes one int with state through a fixed sequence of steps. n enters both through mixedValue
     * and directly in the switch and shift.
     */
    public int mixSingle(int n) {
        int mixedValue = state ^ n;
        int baseValue = 0x30ea2c4d ^ Integer.reverse(mixedValue);
        int shifted = baseValue >> (state & 0x1f);
        int value;
        // Any value other than 0 or 1 takes the default case.
        switch ((shifted + shifted) * 385 & 3) {
            case 0:
                value = shifted + baseValue;
                break;
            case 1:
                value = shifted - (baseValue + n);
                break;
            default:
                value = baseValue + n;
                break;
        }
        value = value + (state ^ baseValue);
        int temp = baseValue - (baseValue << (n & 0x1f));
        int temp2 = mixedValue - (Integer.rotateLeft(temp, mixedValue & 0x1f) - (mixedValue + value));
        // Three rounds, each subtracting from temp2 and then folding temp2 and inner back into
        // value.
        for (int inner = 0; inner < 3; inner++) {
            temp2 -= Integer.highestOneBit(state) ^ value;
            value ^= temp2 + inner + (Integer.reverse(value) ^ temp2);
        }
        return Integer.rotateLeft(value, 14) - temp ^ temp2;
    }

    /**
     * Scans at most the first 32 values and returns the last index whose derived probe equals
     * target, or -1. Each value's low five bits feed the mix through the shift in helpers[1].
     */
    public int findIndexMixed(int[] values, int target) {
        int mixedValue = state ^ target;
        int swapped = Integer.reverse(mixedValue);
        int acc = 820653023;
        int baseValue = swapped ^ 0x30ea2bdf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idxFound = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int diff = acc - baseValue;
            int temp = mixedValue ^ diff;
            // 0 changes baseValue by a masked term, 1 adds baseValue - acc, and 2 and 3 both take
            // the default, which changes temp instead.
            switch (diff & 3) {
                case 0:
                    baseValue ^= ((baseValue | acc) ^ baseValue & 0x148) + (temp - temp);
                    break;
                case 1:
                    baseValue += baseValue - acc;
                    break;
                default:
                    temp += Integer.reverseBytes(acc) ^ baseValue;
                    break;
            }
            int[] helpers = new int[3];
            acc -= baseValue - temp ^ temp + baseValue;
            helpers[0] = Integer.reverseBytes(baseValue) ^ acc;
            helpers[1] = baseValue << (v & 0x1f);
            helpers[2] = Integer.bitCount(state) ^ temp;
            // Three rounds fold helpers[0] to helpers[2] into baseValue in order.
            for (int i = 0; i < 3; i++) {
                baseValue = (Integer.lowestOneBit(helpers[i]) ^ baseValue) - (baseValue & 0xed ^ (baseValue | acc));
            }
            mixedValue = temp + ((baseValue | temp) ^ baseValue & 0x146 ^ acc >> (baseValue & 0x1f));
            int probe = Integer.rotateLeft(acc, 31) - baseValue ^ mixedValue;
            // Later matches overwrite idxFound, so the last matching index is returned.
            if (probe == target) {
                idxFound = idx;
            }
        }
        return idxFound;
    }

    /**
     * Reads the first 64 characters from the last one back to the first into non-empty pieces, so
     * joining the pieces gives those characters reversed. A piece closes when bit 1 of the mixed
     * word is clear.
     */
    public List<String> splitOnCondition(String text) {
        int mixedValue = state;
        int swapped = Integer.reverseBytes(mixedValue);
        int acc = 820652838;
        int baseValue = swapped ^ 0x30ea2b26;
        String src = text == null ? "" : text;
        int mod = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < mod; idx++) {
            char ch = src.charAt(mod - 1 - idx);
            int value = acc - ((baseValue ^ mixedValue) - ((baseValue | acc) ^ baseValue & 0x81));
            for (int loop = 2; loop > 0; loop--) {
                // Re-evaluated in both passes. On the rotating path the character's low five bits
                // set the rotation.
                if (((state | mixedValue) ^ mixedValue & 0x348) != 14) {
                    mixedValue = Integer.rotateLeft(mixedValue, ch & 0x1f);
                } else {
                    value *= baseValue;
                }
            }
            // Compares mixedValue shifted left by state's low five bits with 28; on a match two
            // words are rebuilt instead of one.
            if (mixedValue << (state & 0x1f) == 28) {
                mixedValue ^= baseValue << (baseValue & 0x1f);
                value ^= mixedValue + value;
            } else {
                mixedValue ^= (baseValue + mixedValue) * 113;
            }
            baseValue ^= baseValue - baseValue;
            acc = value ^ (state + value) * 549;
            buf.append(ch);
            // Only bit 1 is tested, so the piece closes when that bit is clear.
            if (((Integer.rotateLeft(acc, 22) + baseValue ^ mixedValue) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

}
