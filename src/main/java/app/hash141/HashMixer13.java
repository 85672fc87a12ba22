/*
 * Turns ints, strings, int, long, double and byte arrays, and string maps into mixed ints and
 * longs, printable strings, split pieces, histograms, bucket maps, tallies and running totals, all
 * driven by the public seed. Each method is self-contained: it starts local left, right and state
 * registers from the seed and fixed constants, runs per-element mixing rounds that carry over from
 * one element to the next, and builds every output from a final rotate, add and XOR of those
 * registers. No method writes a field, so calls can come in any order and read only their
 * arguments and the current seed. chainedHash also routes its input through HashMixer8.mixInt.
 * Several methods walk their capped input from last to first, and the map-prefixing method applies
 * no size cap.
 */
package app.hash141;

import hashing.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, seed-driven mixing transforms over ints, strings, arrays and maps.
 * Inputs are capped (32 array elements, 64 characters) and null inputs are treated as empty.
 */
public final class HashMixer13 {

    /**
     * Every method reads this value as its starting key and none writes it, so each call works
     * from whatever value the field holds at that moment; reassigning it between calls changes the
     * basis of all later results.
     */
    public int seed = 639809;
    public final long salt;

    public HashMixer13() {
        this.salt = 546927548L;
    }

    /**
     * Rebuilds the map so each key becomes prefix + key + a hex tag taken from the running
     * registers, and each value becomes its String.valueOf text, so a null key or value turns into
     * the text "null". The LinkedHashMap follows the input's iteration order. When two entries
     * produce the same final key, the later put overwrites the earlier one, so the result can hold
     * fewer entries than the input.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int left = 546928165;
        int right = reverse ^ 0x20997625;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the fresh empty map before prefix is looked at.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int mix = state + (right >>> (left & 0x1f) ^ state * left);
            int rounds = 2;
            // Runs exactly two passes: the do-while tests after the body, so rounds goes 2, then
            // 1, and the decrement to 0 ends it.
            do {
                if (((right | rounds) ^ right & 0x199) < left) {
                    mix -= Integer.highestOneBit(left) ^ right;
                } else {
                    mix ^= mix - this.seed;
                }
            } while (--rounds > 0);
            // The key's hashCode enters left here, and left and state carry over to the next
            // entry, so a key's tag depends on its own text and on every key iterated before it.
            left ^= hashCode * mix;
            state = mix + Integer.rotateLeft(left, mix & 0x1f);
            // Integer.toHexString prints the int as unsigned hex with no leading zeros, so the tag
            // is 1 to 8 characters long; a mixed value of -1 gives "ffffffff" and 255 gives "ff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 23) - right ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Sorts the first 32 values into buckets 0 to 8 of a TreeMap, so buckets iterate in ascending
     * number and only buckets that received a value appear. Each list stores value ^ right, not
     * the original value, in visiting order.
     */
    public Map<Integer, List<Integer>> bucketIntegersTree(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int left = 546928154;
        int right = reverse ^ 0x2099761a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            // count - 1 - index walks backwards over the capped prefix: for a 40-element array
            // count is 32, so indexes 31 down to 0 are read and elements 32 to 39 are never seen.
            int value = values[count - 1 - index];
            if (Integer.rotateLeft(state, left & 0x1f) > right) {
                Integer.bitCount(state);
                state = right - this.seed;
            } else {
                left ^= right * left;
            }
            int mix = state - ((Integer.reverseBytes(state) ^ state) - (state >> (right & 0x1f)));
            int step = mix - (Integer.reverseBytes(mix) ^ left);
            int rounds = 3;
            // A count-down loop of three passes. next is computed before the exit test, so the
            // shift amounts used below are 2, 1 and 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                right = right + (left + left) - ((left | left) ^ left & 0x11a ^ left << (next & 0x1f));
                rounds = next;
            }
            int base = this.seed;
            state = step - (right + base) * 865;
            right = (right ^ (Integer.lowestOneBit(base) ^ state)) - (state + value) * 83;
            // Masking with 0x7fffffff clears the sign bit before % 9, so the bucket stays in 0 to
            // 8 even for a negative mixed int; without the mask, a value such as -5 would give -5
            // % 9 = -5.
            int bucket = ((Integer.rotateLeft(left, 14) + right ^ state) & 0x7fffffff) % 9;
            // A bucket's list is created the first time that bucket is hit, so the map never holds
            // empty lists.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ right);
        }
        return map;
    }

    /**
     * Produces one character per input character, reading the first 64 characters from last to
     * first. The result length is min(length, 64), and a null or empty text gives "".
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 546928005;
        int right = reverseBytes ^ 0x20997585;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int doubled = (state + state) * 229;
            int mix;
            // Compares the character code with seed + left. left can change at every step, so the
            // path taken for a character depends on the characters handled before it.
            if (this.seed + left != ch) {
                right += left + left ^ (Integer.reverseBytes(right) ^ left);
                mix = (left | right) ^ left & 0x2e0;
            } else {
                mix = doubled + (Integer.rotateLeft(doubled, doubled & 0x1f) - (left << (this.seed & 0x1f)));
            }
            int rounds = 2;
            do {
                int base = this.seed;
                if (right >> (base & 0x1f) < right) {
                    left -= (base + mix) * 651;
                } else {
                    mix += Integer.rotateRight(right, mix & 0x1f) - (mix - right);
                }
            } while (--rounds > 0);
            int base = this.seed;
            state = mix - (base ^ mix);
            right = right + left * right - (left ^ base) ^ Integer.rotateRight(left, left & 0x1f);
            // Keeping the low six bits and adding 32 puts every output character in code points 32
            // to 95, from space to underscore; a masked value of 0 yields ' ' and 63 yields '_'.
            builder.append((char) (((Integer.rotateLeft(left, 28) - right ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a running difference. acc starts at 0 and each element subtracts one packed 64-bit
     * word, so result[0] is minus the first word and result[i-1] - result[i] is element i's word.
     * The long arithmetic wraps silently on overflow.
     */
    public long[] cumulativeSubtractLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int left = 546928170;
        int right = bitCount ^ 0x2099762a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Three updates of right, driven only by left and state, run before the element's
            // value is folded in.
            for (int round = 0; round < 3; round++) {
                right = right - ((left | left) ^ left & 0x13b) - Integer.rotateLeft(state, state & 0x1f);
            }
            left += state + value - left * right;
            int mix = state ^ (state ^ state) - (Integer.lowestOneBit(value) ^ right);
            right = right + (left ^ left) - (this.seed + left + ((mix | value) ^ mix & 0x3a4));
            if ((Integer.reverseBytes(mix) ^ left) != mix) {
                left = (left ^ (value * left ^ mix << (left & 0x1f))) - (this.seed + mix) * 845;
            } else {
                right ^= right << (value & 0x1f);
            }
            state = mix + (right + right) * 779;
            // By precedence this is ((long) high << 32) ^ (left & 0xffffffffL): the high half is
            // the rotated mix and the low half is left read as unsigned, so a left of -1
            // contributes 0x00000000ffffffff instead of sign-extending over the high half.
            acc -= (long) (Integer.rotateLeft(left, 26) - right ^ state) << 32 ^ left & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Counts characters into six bins and adds a weight of 1 to 4 for each character, so over n
     * counted characters the bins sum to between n and 4n; a 64-character text gives a total
     * between 64 and 256.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[6];
        int left = 546928364;
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int mix = left ^ state;
            left = (Integer.lowestOneBit(state) ^ state) - (mix - mix);
            // highestOneBit keeps only the character's top set bit, so all codes that share it
            // (every code from 64 to 127, for example) affect the selector the same way. The & 3
            // limits the selector to four branches.
            int selector = (Integer.highestOneBit(ch) ^ mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix = Integer.lowestOneBit(state) ^ left;
                    } else {
                        mix ^= ch ^ state ^ state >>> (state & 0x1f);
                    }
                } else {
                    state += Integer.reverseBytes(mix) ^ left;
                }
            } else {
                left += (mix | state) ^ mix & 0x7b;
            }
            state -= left * left + (state + left) * 365;
            // The bin is the sign-cleared mixed value modulo 6, so it lies in 0 to 5, and the
            // weight (mix & 3) + 1 lies in 1 to 4.
            histogram[((Integer.rotateLeft(left, 9) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Folds two ints and the seed into one int through fixed constants, a four-pass loop and a
     * final branch. Argument order matters: combine(a, b) and combine(b, a) start from the same
     * mix, but first also enters acc and the later steps on its own, so the two results can
     * differ.
     */
    public int combine(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int result = 546927560;
        int right = reverseBytes ^ 0x209973c8;
        int acc = right + (seed * right ^ (Integer.reverse(mix) ^ right)) ^ 546927560 + first;
        int step = mix + ((mix ^ acc) + ((seed | mix) ^ mix & 0xc0));
        int rounds = 4;
        do {
            // The subtraction wraps, so a step far from the constant can land on either side of
            // this comparison.
            if (step - 546927560 <= 546927560) {
                acc -= (step | step) ^ step & 0x2df ^ step * first;
            } else {
                acc += Integer.rotateRight(acc, 8) ^ (seed + acc) * 981;
            }
        } while (--rounds > 0);
        // Either acc is reworked or result is replaced by constant + step. On the first path,
        // result keeps its starting constant into the final rotation.
        if ((Integer.reverseBytes(first) ^ acc) <= 546927560) {
            int temp = acc + (step + 546927560) * 759;
            acc = temp - 546927560 ^ temp >> (seed & 0x1f);
        } else {
            result = 546927560 + step;
        }
        return Integer.rotateLeft(result, 27) ^ step ^ acc;
    }

    /**
     * Cuts the reversed first 64 characters into consecutive pieces. Each character is appended to
     * the current piece, and the piece is closed when the mixed word has bits 0 and 2 clear.
     * Joining the pieces gives the capped text reversed. No piece is empty, and an empty input
     * returns an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 546927571;
        int right = reverseBytes ^ 0x209973d3;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(state) ^ right) < right) {
                    state -= left - this.seed;
                } else {
                    right -= state * right + (state ^ state);
                }
                rounds = next;
            }
            // All four terms are fixed before the loop, so every state update below uses left and
            // right as they were at this point, while state itself changes from pass to pass.
            int[] terms = {left * left, Integer.rotateLeft(state, right & 0x1f), left ^ left, left * right};
            for (int term = 0; term < 4; term++) {
                state += terms[term] ^ state ^ (state + state) * 661;
            }
            int base = this.seed;
            right -= state + base;
            int mix = left * state + (left ^ state);
            left = mix - mix * ch;
            state -= Integer.rotateLeft(left, base & 0x1f);
            builder.append(ch);
            // Mask 5 tests bits 0 and 2 together; if either bit is set, the current piece stays
            // open.
            if (((Integer.rotateLeft(left, 24) ^ state ^ right) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Sorts the first 32 values, read in forward order, into buckets 0 to 14 of a TreeMap. Each
     * list stores value ^ right in visiting order, and only buckets that were hit appear.
     */
    public Map<Integer, List<Integer>> bucketIntegersByFifteen(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int left = 546928408;
        int right = reverse ^ 0x20997718;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = this.seed;
            int mix = (state ^ base) + (state + value) * 663;
            // Compares the wrapping product right * left with the element; only an exact match
            // takes the first branch.
            if (right * left == value) {
                left ^= (left | value) ^ left & 0x54;
                right ^= right >> (base & 0x1f);
            } else {
                mix = Integer.rotateRight(left, mix & 0x1f);
            }
            left = (mix | left) ^ mix & 0xb2;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                left += mix * right;
                right -= left >>> (right & 0x1f);
                rounds = next;
            }
            state = mix - (right >>> (this.seed & 0x1f));
            // Clearing the sign bit before % 15 keeps the bucket in 0 to 14 for negative mixed
            // values.
            int bucket = ((Integer.rotateLeft(left, 3) + right ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ right);
        }
        return map;
    }

    /**
     * Mixes the two ints with the seed, adds 1 to 256 to each absolute value, runs Euclid's
     * remainder loop on the pair, and XORs the resulting greatest common divisor with the mixed
     * registers.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int right = Integer.reverseBytes(mix) ^ 0x20997587;
        int left = 0x20997587 ^ mix;
        // Single pass: rounds starts at 1, so the body runs once with next = 0.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((mix | right) ^ mix & 0x285) != mix) {
                right = (seed | mix) ^ mix & 0x3b8;
            } else {
                mix += Integer.rotateLeft(right, next & 0x1f);
            }
            rounds = next;
        }
        int step = (((seed | right) ^ right & 0x159) + Integer.rotateRight(left, left & 0x1f)) * left;
        int selector = left * right & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    right -= (left | step) ^ left & 0x34c;
                } else {
                    right ^= Integer.lowestOneBit(seed) ^ right;
                }
            } else {
                left -= (seed | step) ^ step & 0x14a;
            }
        } else {
            right += Integer.rotateLeft(right, right & 0x1f) + Integer.rotateLeft(right, seed & 0x1f);
        }
        // Casting to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Because of the added 1, both operands are at least 1, so no division by zero can occur
        // below. Example: first = -12 with step & 0xff = 3 gives 12 + 3 + 1 = 16.
        long dividend = Math.abs((long) first) + (step & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (left & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is mixed into the result
        while (true) {
            // Trace with 16 and 12: (16, 12) becomes (12, 4), then (4, 0). On the next pass
            // dividend becomes 0, so previous = 4, the gcd, is returned after mixing.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mixed
                // value flips all 32 high bits of the gcd.
                return previous ^ (step ^ Integer.rotateLeft(left, 30) ^ right);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Returns a running XOR: each slot is the XOR of the packed words of every element up to it,
     * so result[i] ^ result[i-1] recovers element i's word and result[0] is the first word itself.
     */
    public long[] cumulativeXorLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int left = 546927654;
        int right = reverse ^ 0x20997426;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The three shift amounts are taken from state before right is updated, so the loop
            // below rotates by values fixed at this point.
            int[] shifts = new int[3];
            int stateShift = state & 0x1f;
            shifts[0] = state >>> stateShift;
            shifts[1] = state >>> (this.seed & 0x1f);
            shifts[2] = state >>> (left & 0x1f);
            for (int round = 0; round < 3; round++) {
                right = Integer.rotateRight(right, shifts[round] & 0x1f) ^ (state & 0x15c ^ (state | state));
            }
            right = Integer.rotateRight(right, this.seed & 0x1f) + (right << (right & 0x1f));
            // & binds tighter than ^, so this is left ^ (left & 0x3c), which clears bits 2 to 5
            // and leaves bits 0 and 1; the selector is therefore simply left's low two bits.
            int selector = ((left | left) ^ left & 0x3c) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state = state >> stateShift ^ right >>> (right & 0x1f);
                    } else {
                        right += right - state ^ left * left;
                    }
                } else {
                    int valueShift = value & 0x1f;
                    state -= (left >>> valueShift) - (right >> valueShift);
                }
            } else {
                state = right * left;
            }
            int mix = left + (right + left) * 125;
            left = mix + (this.seed ^ mix);
            // Packs the rotated mix into the high 32 bits and left, unsigned, into the low 32 bits
            // before XORing the word into acc.
            acc ^= (long) (Integer.rotateLeft(left, 22) - right ^ state) << 32 ^ left & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Returns one long packed from the registers after one update round per counted element: the
     * high half is rotl(left, 28) ^ state ^ right and the low half is left read as unsigned. A
     * null or empty array skips the loop, so the result packs the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 546927676;
        int right = reverseBytes ^ 0x2099743c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int mix = left - (left - left);
            int step = mix * state ^ (Integer.reverse(mix) ^ state);
            if (right - 1 < step) {
                Integer.highestOneBit(folded);
            } else {
                Integer.rotateRight(step, this.seed & 0x1f);
            }
            left = (Integer.lowestOneBit(right) ^ right) + (state - this.seed);
            right += Integer.rotateRight(state, right & 0x1f);
            state -= Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateLeft(state, left & 0x1f);
        }
        return (long) (Integer.rotateLeft(left, 28) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Builds a 13-bin weighted histogram over the first 64 characters, read last to first. Each
     * character adds 1 to 4 to one bin, chosen as the sign-cleared mixed value modulo 13.
     */
    public int[] reverseCharHistogram(String text) {
        Integer.bitCount(this.seed);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[13];
        int left = 546928288;
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int rounds = 3;
            int base;
            int product;
            // Three passes, each clearing left's highest set bit, so left loses up to three of its
            // top bits (including the sign bit when negative); base and product reflect the final
            // pass.
            do {
                left ^= Integer.highestOneBit(left);
                base = this.seed;
                product = left * base;
            } while (--rounds > 0);
            int diff = left - base;
            int mix = product ^ ((product | left) ^ product & 0x116) + (left + ch);
            int step;
            // mix * mix wraps, so a possibly negative square is compared with diff.
            if (mix * mix >= diff) {
                step = diff + ((base + left) * 797 ^ mix - diff);
                left -= ((step | mix) ^ step & 0x373) + (ch ^ step);
            } else {
                step = diff + ((diff + diff) * 189 ^ mix * diff);
            }
            histogram[((Integer.rotateLeft(left, 9) ^ mix ^ step) & 0x7fffffff) % 13] += (3 & step) + 1;
        }
        return histogram;
    }

    /**
     * Mixes one int with the seed through two shift-and-subtract rounds and a final rotation. base
     * comes from the popcount of value ^ seed, which is 0 to 32, so inputs with the same popcount
     * share base and differ only through mix.
     */
    public int mixSingle(int value) {
        int[] shifts = new int[2];
        int mix = value ^ seed;
        int base = Integer.bitCount(mix) ^ 0x20997519;
        shifts[0] = base + base;
        shifts[1] = Integer.highestOneBit(546927897) ^ base;
        for (int round = 0; round < 2; round++) {
            // Java already masks int shift counts to five bits; the explicit & 0x1f makes the 0 to
            // 31 range visible.
            mix += (base >>> (shifts[round] & 0x1f)) - ((0x20997519 | mix) ^ 0x109);
        }
        int rotateRight = Integer.rotateRight(546927897, mix & 0x1f);
        return rotateRight - (seed + base) ^ Integer.rotateLeft(546927897
                + (546927897 + base ^ ((rotateRight | rotateRight) ^ rotateRight & 0x35)), 1) + base;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 546927771;
        int right = reverseBytes ^ 0x2099749b;
        // Only the first 32 elements are scanned, so a match at a later index still returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = (mix >>> (seed & 0x1f) ^ value) - ((left | left) ^ left & 0x14);
            int acc = step + ((right & 0x146 ^ right) + step) + (Integer.reverseBytes(value) ^ right ^ right * left);
            int selector = left * value & 3;
            if (selector != 0) {
                if (selector != 1) {
                    right = Integer.highestOneBit(value) ^ acc;
                } else {
                    left ^= acc - right;
                }
            } else {
                acc = Integer.rotateRight(acc, acc & 0x1f) ^ (acc ^ left);
            }
            mix = acc ^ (seed * left ^ right * acc);
            // found is overwritten on every match and the loop never breaks early, so the last
            // match wins: matches at 2 and 7 return 7. Each comparison also depends on the
            // elements before it through left, right and mix.
            if ((Integer.rotateLeft(left, 20) ^ mix ^ right) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Sorts the first 32 values into 12 buckets, 0 to 11, storing value ^ left. The LinkedHashMap
     * keeps buckets in the order each was first hit rather than in numeric order, and that order
     * is the result's iteration order.
     */
    public Map<Integer, List<Integer>> bucketIntegersOrdered(int[] values) {
        int state = this.seed;
        int left = 0x209976fc ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int acc = ((state | left) ^ state & 0x2a2) - this.seed * left;
            int mix = left - (state + left);
            // Three passes scale mix by the seed. (mix ^ mix) is zero and state does not change
            // inside the loop, so acc gains state + round on each pass: 3 * state + 3 in all, with
            // wrapping.
            for (int round = 0; round < 3; round++) {
                mix = (mix + this.seed) * 345;
                acc -= (mix ^ mix) - (state + round);
            }
            state ^= Integer.lowestOneBit(mix);
            int step = acc + ((acc | state) ^ acc & 0x2f2);
            if (((state | value) ^ state & 0x129) > mix) {
                left = ((mix ^ (mix ^ value)) + state) * 683;
            } else {
                left = mix - ((step + step) * 607 ^ state - value);
            }
            int bucket = ((Integer.rotateLeft(step, 25) ^ state ^ left) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ left);
        }
        return map;
    }

    /**
     * Returns min(length, 32) ints, one per position, each read from left, right and state as
     * those registers evolve from position to position.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 546927655;
        int right = reverseBytes ^ 0x20997427;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int mix = state - ((Integer.lowestOneBit(right) ^ left) + right * left);
            left -= Integer.rotateLeft(right, mix & 0x1f);
            int rounds = 4;
            do {
                // Four passes, with rounds running 4 down to 1. The ternary picks one of two terms
                // on each pass and XORs it into mix.
                mix ^= (left + rounds) * 759 < left ? mix - right : right + right - (left << (right & 0x1f));
            } while (--rounds > 0);
            state = mix ^ (left >>> (mix & 0x1f)) - ((mix | left) ^ mix & 0x186);
            result[index] = Integer.rotateLeft(left, 26) + right ^ state;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor: the numerator is 1 to 128 and the
     * denominator |right| + 1 is at least 1. A numerator of 64 with right = 1 gives 64 / 2, so the
     * input is multiplied by 32. NaN stays NaN, infinities keep their sign and zeros stay zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int left = 546927706;
        int right = bitCount ^ 0x2099745a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in the high word (sign, exponent, top mantissa bits) give the same bits
            // value.
            int bits = (int) Double.doubleToLongBits(values[index]);
            state ^= right + left;
            int mix = left - ((Integer.bitCount(this.seed) ^ left) - (bits + left) * 835);
            right ^= state * right;
            int rounds = 2;
            do {
                int base = this.seed;
                int step = mix ^ right * base - Integer.rotateRight(state, base & 0x1f);
                mix = step ^ (Integer.rotateRight(step, step & 0x1f) ^ right - state);
            } while (--rounds > 0);
            left = mix ^ ((state | state) ^ state & 0x287);
            // Taking the absolute value as a double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so the denominator lies between 1 and 2147483649.
            result[index] = values[index] * (((Integer.rotateLeft(left, 8) - right ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return result;
    }

    /**
     * Counts occurrences of keys built as trimmed text plus a hex tag from 0 to 1f; a null element
     * contributes empty text. The tag comes from registers that advance with each element, so
     * equal strings are counted together only when their tags match too.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int left = 546927674;
        int right = reverse ^ 0x2099743a;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = strings[index];
            if (item != null) {
                item.hashCode();
            }
            int base = this.seed;
            int selector = (right + base) * 983 & 3;
            int tally = 1;
            if (selector != 0) {
                if (selector != 1) {
                    right -= Integer.rotateRight(state, base & 0x1f) ^ left * state;
                } else {
                    state -= (left + state) * 141;
                }
            } else {
                right *= left;
            }
            int mix = left - (right + right) + ((right | right) ^ right & 0x172);
            state += state + right - (right ^ mix);
            left = mix - (right + mix);
            right += (state + right) * 615 ^ right - this.seed;
            String raw = strings[index];
            // The tag is the mixed value & 0x1f printed in hex, one or two characters from "0" to
            // "1f". The element " ab " with tag 10 becomes "aba".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 16) ^ state ^ right) & 0x1f);
            // A key seen before gets its previous tally plus one. put on an existing key keeps
            // that key's original position in the LinkedHashMap.
            Integer previous = map.get(key);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Passes value through HashMixer8.mixInt, mixes that result with the seed along one branch
     * picked from the low two bits of a right and mix combination, and finishes with two
     * rotations.
     */
    public int chainedHash(int value) {
        int hashed = new HashMixer8().mixInt(value);
        int mix = seed ^ hashed;
        int bitCount = Integer.bitCount(mix);
        int left = 546928407;
        int right = bitCount ^ 0x20997717;
        int selector = ((right | mix) ^ right & 0x10d) & 3;
        if (selector != 0) {
            if (selector != 1) {
                int offset;
                if (selector != 2) {
                    if (selector != 3) {
                        right ^= seed * mix;
                    } else {
                        offset = 546928407 + mix;
                        left = 546928407 - offset;
                    }
                } else {
                    offset = Integer.rotateRight(546928407, mix & 0x1f);
                    left = 546928407 - offset;
                }
            } else {
                right += mix + 546928407;
            }
        } else {
            right -= hashed + mix ^ (Integer.reverse(mix) ^ 0x20997717);
        }
        int step = left + (right << (mix & 0x1f) ^ Integer.rotateLeft(right, seed & 0x1f)) + mix - seed * mix;
        return Integer.rotateLeft(Integer.rotateLeft(mix, right & 0x1f) - (step - mix) ^ step, 10) ^ mix ^ right;
    }

    /**
     * Reduces two ints and the seed to one int. The test on Integer.reverse(first) ^ acc decides
     * whether step includes a squared product. Each of the three loop passes overwrites step from
     * acc and one term, so its final value comes from terms[2].
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        int right = Integer.reverse(mix) ^ 0x20997576;
        int acc = mix - (right ^ mix ^ mix - right);
        int base = right + (546927990 + right);
        int product = (acc + first) * 583 ^ (base + first) * 897;
        int step;
        if ((Integer.reverse(first) ^ acc) <= 18) {
            step = base + (product * product - Integer.rotateRight(acc, acc & 0x1f));
            acc ^= acc * step;
        } else {
            step = base + ((acc | product) ^ acc & 0x35);
        }
        int[] terms = {acc - first, product * step, Integer.bitCount(first) ^ step};
        for (int round = 0; round < 3; round++) {
            step = seed * acc + (acc - terms[round]);
        }
        return first + step ^ step ^ (acc ^ Integer.rotateLeft(product, 17));
    }

    /**
     * Returns min(length, 32) ints, each taken from left, right and state after that position's
     * update. The registers carry over, so each output depends on the updates at earlier
     * positions.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 546927926;
        int right = reverseBytes ^ 0x20997536;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = right + (state - state ^ ((right | right) ^ right & 0x13e));
            state -= (left + state) * 813;
            Integer.reverseBytes(value);
            for (int round = 0; round < 2; round++) {
                mix = Integer.reverseBytes(left) ^ state;
            }
            int step = left ^ state - this.seed;
            left = step ^ (Integer.reverseBytes(mix) ^ step);
            right = mix - (mix + 1) * 895;
            result[index] = Integer.rotateLeft(left, 20) + right ^ state;
        }
        return result;
    }

    /**
     * Emits one character from space to underscore for each of the first 64 characters, read last
     * to first. Each character enters right and then left directly, and both carry forward, so one
     * character's code affects every output character after it.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 546927967;
        int right = reverseBytes ^ 0x2099755f;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            right += (left | ch) ^ left & 0x3ac ^ ((right | ch) ^ right & 0x112);
            int base = this.seed;
            int mix = state ^ (right >> (base & 0x1f)) + (left << (base & 0x1f));
            int shifted = left - Integer.rotateLeft(right, mix & 0x1f);
            int step = shifted + (right + shifted) * 851;
            int acc = mix + right + (step + right);
            state = acc - step * acc;
            left = step + ((step >> (step & 0x1f)) + (ch + right) * 109);
            builder.append((char) (((Integer.rotateLeft(left, 8) ^ state ^ right) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int locateIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int left = 546928342;
        int right = reverse ^ 0x209976d6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // right drops by seed + mix before each element is mixed, so the match test for one
            // element depends on every element before it.
            right -= seed + mix;
            int rounds = 4;
            do {
                int step = mix & 7 ^ (mix | right) ^ left << (left & 0x1f);
                mix = step ^ (step >> (rounds & 0x1f) ^ step * left);
            } while (--rounds > 0);
            int keyed = left ^ value;
            for (int round = 0; round < 4; round++) {
                if ((right ^ keyed) >= mix) {
                    mix -= (keyed >> (keyed & 0x1f)) + (Integer.bitCount(value) ^ keyed);
                } else {
                    right = (mix ^ right) - (mix >> (right & 0x1f));
                }
            }
            left = keyed ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ right + right);
            // Later matches replace earlier ones and the loop has no early exit, so the last
            // matching index among the first 32 is returned.
            if ((Integer.rotateLeft(left, 26) ^ mix ^ right) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Tallies keys built as trimmed text plus a 0 to 1f hex tag. Here each string's hashCode (0
     * for null) steers the branch and the rotation, so the tag depends on the string's content as
     * well as on the elements before it.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] strings) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int left = 546928220;
        int right = reverse ^ 0x2099765c;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = strings[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mix = state - (Integer.rotateLeft(state, right & 0x1f) + (left ^ state));
            right ^= (Integer.reverse(this.seed) ^ mix) + (mix + mix) * 965;
            // Rotating right by the hash's low five bits before & 3 lets the string choose which
            // two bits of right become the selector.
            int selector = Integer.rotateRight(right, hash & 0x1f) & 3;
            int tally = 1;
            if (selector != 0) {
                if (selector != 1) {
                    mix -= (hash | left) ^ left & 0x288 ^ mix - right;
                } else {
                    right = left + left - (hash + left);
                }
            } else {
                right += right >>> (left & 0x1f);
            }
            state = mix + ((left | right) ^ left & 0x227);
            left += right * state - ((left | left) ^ left & 0x1d3);
            String raw = strings[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 7) ^ state ^ right) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Tallies keys built as trimmed text plus a 0 to 1f hex tag. The string's hashCode (0 for
     * null) feeds mix directly and then right and the final rotation, while the branch is picked
     * from state and right.
     */
    public Map<String, Integer> tagTrimmedStrings(String[] strings) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 546927637;
        int right = reverseBytes ^ 0x20997415;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = strings[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mix = left - (state + hash);
            // This parses as (state + right) & 3, so the selector is in 0 to 3.
            int selector = state + right & 3;
            int tally = 1;
            if (selector != 0) {
                if (selector != 1) {
                    int delta;
                    if (selector != 2) {
                        if (selector != 3) {
                            mix -= Integer.highestOneBit(right) ^ mix;
                        } else {
                            delta = right - state + (mix ^ mix);
                            state ^= delta;
                        }
                    } else {
                        delta = state << (mix & 0x1f);
                        state ^= delta;
                    }
                } else {
                    mix += mix + hash;
                }
            } else {
                mix = Integer.rotateRight(right, this.seed & 0x1f);
            }
            right ^= (right | hash) ^ right & 0x319;
            left = mix ^ (this.seed + state) * 837;
            state = Integer.rotateRight(state, state & 0x1f) ^ ((left | state) ^ left & 0x262)
                    ^ Integer.rotateRight(left, hash & 0x1f) + (Integer.reverse(this.seed) ^ left);
            String raw = strings[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 8) + right ^ state) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Returns min(length, 32) bytes. key is XORed with the seed to form the starting mix, so it
     * shifts every later register value, and each output byte is the low eight bits of the final
     * mixed int.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int left = 546928125;
        int right = reverse ^ 0x209975fd;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is signed, so inputs 0x80 to 0xff enter the arithmetic as -128 to -1
            // through sign extension.
            byte value = bytes[index];
            Integer.reverse(left);
            // left and right do not change inside this loop, so the four passes turn mix into 16 *
            // mix + 15 * (left + (left + right) * 669), modulo 2^32.
            for (int round = 0; round < 4; round++) {
                mix += mix + left + (left + right) * 669;
            }
            right ^= (right ^ value) - ((left | right) ^ left & 0x13);
            left = (left ^ ((seed | left) ^ left & 0x1c1) + (mix + value)) - (right - value);
            for (int round = 0; round < 4; round++) {
                if (left >>> (mix & 0x1f) >= round) {
                    left += right;
                } else {
                    mix -= (seed | mix) ^ mix & 0x215 ^ (left ^ mix);
                }
            }
            mix = left ^ right ^ right - seed;
            // The cast to byte keeps the low eight bits, so 0x1ff becomes (byte) 0xff, which is
            // -1.
            result[index] = (byte) (Integer.rotateLeft(left, 9) + right ^ mix);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters in order, starting from init ^ seed, so the same text under
     * different init values starts from different registers. With no characters, the result comes
     * straight from the starting registers.
     */
    public int hashStringWithSeed(String text, int init) {
        int mix = init ^ seed;
        int bitCount = Integer.bitCount(mix);
        int left = 546928442;
        int right = bitCount ^ 0x2099773a;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            if ((Integer.highestOneBit(ch) ^ left) == 5) {
                right = (seed + left) * 995 - (left - mix);
                mix += right - right;
            } else {
                right = Integer.rotateLeft(right, seed & 0x1f) + (right ^ seed);
            }
            int step = left ^ right - ch;
            int acc = step ^ (Integer.bitCount(seed) ^ step) + step * right;
            left = acc + (acc - right);
        }
        return Integer.rotateLeft(left, 9) - right ^ mix;
    }

    /**
     * Returns a running sum. acc starts at 0 and each element adds one packed word, with
     * rotl(left, 18) ^ state ^ right in the high half and left, unsigned, in the low half, so
     * result[i] - result[i-1] is element i's word modulo 2^64.
     */
    public long[] cumulativeSumLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int left = 546928409;
        int right = reverse ^ 0x20997719;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int mix = state ^ values[index] * left - (left >> (this.seed & 0x1f));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix + mix equals mix under wrapping arithmetic only when mix is 0, so the else
                // branch runs only for a zero mix.
                if (mix + mix != mix) {
                    left += Integer.rotateLeft(mix, right & 0x1f);
                } else {
                    right = (mix + next) * 561;
                }
                rounds = next;
            }
            int shift = right & 0x1f;
            int step = mix + (left >> shift);
            right = Integer.rotateRight(right, shift);
            int base = this.seed;
            state = step ^ (step ^ base) + (step >>> (step & 0x1f));
            left = right - left - (base + state) * 645;
            acc += (long) (Integer.rotateLeft(left, 18) ^ state ^ right) << 32 ^ left & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Sorts the first 32 values, visited last to first, into buckets 0 to 14 of a TreeMap, storing
     * value ^ right. The value also feeds left, and on one path state, before the bucket is
     * chosen.
     */
    public Map<Integer, List<Integer>> bucketReversedByFifteen(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int left = 546928424;
        int right = bitCount ^ 0x20997728;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int mix = state - (left * state ^ right - right);
            right ^= (left << (this.seed & 0x1f)) + (Integer.highestOneBit(mix) ^ mix);
            if (((mix | mix) ^ mix & 0x4e) > mix) {
                state = (mix ^ right) + (left + value) * 727;
                left += ((state | left) ^ state & 0xf1) - (right + right);
            } else {
                state = mix ^ right;
            }
            left += (left + value) * 945 - ((left | value) ^ left & 7);
            int bucket = ((Integer.rotateLeft(left, 16) + right ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ right);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters, read last to first, starting from init ^ seed. Each
     * character runs a three-pass step and acc loop, then a three-pass exchange between left and
     * mix, and the result is built from the registers left after the last character.
     */
    public int hashReversedWithSeed(String text, int init) {
        int mix = init ^ seed;
        int bitCount = Integer.bitCount(mix);
        int left = 546928020;
        int right = bitCount ^ 0x20997594;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // Under wrapping arithmetic mix - (mix - right) equals right, so each character's step
            // starts from right.
            int step = mix - (mix - right);
            int acc = (right ^ seed + step) + (left + ch);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc + left) * 155 >= acc) {
                    // The character's low five bits set the shift of left here; 'A' (65) shifts by
                    // 1.
                    step -= left << (ch & 0x1f) ^ seed + step;
                } else {
                    acc ^= seed + acc + (step - acc);
                }
                rounds = next;
            }
            right = acc + acc;
            mix = step + (left << (left & 0x1f));
            for (int round = 0; round < 3; round++) {
                mix -= ((left | mix) ^ left & 0x5c) - Integer.rotateLeft(left, right & 0x1f);
                left -= Integer.rotateRight(mix, seed & 0x1f);
            }
        }
        return Integer.rotateLeft(left, 11) + right ^ mix;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive non-empty pieces that
     * close when the mixed word has bits 0 and 2 clear, and returns them as an array.
     * Concatenating the array rebuilds the capped text.
     */
    public String[] splitToArray(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int left = 546927812;
        int right = reverse ^ 0x209974c4;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(left, state & 0x1f) == 30) {
                    int base = this.seed;
                    state -= (right << (base & 0x1f)) + base * right;
                } else {
                    left += (Integer.highestOneBit(state) ^ right) - right * next;
                }
                rounds = next;
            }
            int folded = right ^ state + state;
            int base = this.seed;
            int mix = folded ^ left - base + ((folded | base) ^ folded & 0x96);
            right = (mix ^ (base + mix) * 945)
                    + (Integer.rotateRight(left, ch & 0x1f) ^ Integer.rotateRight(state, this.seed & 0x1f));
            int passes = 2;
            do {
                if ((state ^ left) <= 17) {
                    left ^= right;
                } else {
                    left += (left | passes) ^ left & 0x26a ^ (Integer.reverseBytes(right) ^ right);
                }
            } while (--passes > 0);
            builder.append(ch);
            if (((Integer.rotateLeft(left, 8) - right ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // An empty input yields a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with the seed. The count-down loop below runs three passes, each either
     * updating right or resetting result, and the method returns from inside the loop once rounds
     * reaches 0.
     */
    public int scrambleInt(int value) {
        int mix = this.seed ^ value;
        int right = Integer.reverseBytes(mix) ^ 0x2099776b;
        int folded = mix ^ (Integer.reverse(right) ^ 0x2099776b ^ (this.seed ^ 0x2099776b));
        int acc = 546928491 - value ^ (folded + 546928491) * 455 ^ folded;
        Integer.reverse(546928491);
        for (int round = 0; round < 2; round++) {
            right = acc >>> (acc & 0x1f);
        }
        int diff = (Integer.reverseBytes(this.seed) ^ 0x2099776b) - (Integer.reverseBytes(this.seed) ^ right);
        int base = this.seed;
        int step = (diff + base) * 313 ^ right >> (right & 0x1f);
        int result = acc + ((Integer.reverse(base) ^ right) - (right >>> (this.seed & 0x1f)));
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // This is the only exit: after rounds 3, 2 and 1 have been processed, the fourth
                // test sees 0 and returns.
                return result ^ Integer.rotateLeft(step, 1) + right;
            }
            int shift = step & 0x1f;
            if (Integer.rotateLeft(step, shift) != result) {
                right ^= Integer.rotateRight(result, this.seed & 0x1f) - Integer.rotateRight(right, shift);
            } else {
                result = (right + step) * 629;
            }
            rounds = next;
        }
    }

    /**
     * Scales each of the first 32 doubles by a factor whose numerator is 1 to 128 and whose
     * denominator is |right| + 1. The low 32 bits of each double feed left, so the factor depends
     * on the values seen so far.
     */
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int left = 546927881;
        int right = reverse ^ 0x20997509;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int base = this.seed;
            int shifted = left << (right & 0x1f);
            int mix = state + (left - base ^ shifted);
            // << binds tighter than &, so this is (right << s) & 3. Any shift of 2 or more zeroes
            // both low bits and forces selector 0.
            int selector = right << (mix & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            left = shifted;
                        } else {
                            left += base ^ left ^ ((left | left) ^ left & 0x13a);
                        }
                    } else {
                        right += right * left + mix * left;
                    }
                } else {
                    left ^= mix ^ bits;
                }
            } else {
                right = right & 0x22b ^ (right | mix);
            }
            state = mix ^ right - left;
            left ^= bits * state ^ (left ^ bits);
            result[index] = values[index] * (((Integer.rotateLeft(left, 27) + right ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return result;
    }

    /**
     * Mixes one int with the seed. Whether acc - mix equals 1 decides which registers are
     * rewritten before the final rotation by 5.
     */
    public int rehashInt(int value) {
        int mix = seed ^ value;
        int acc = (Integer.reverseBytes(mix) ^ 0x20997410) * mix - (0x20997410 ^ mix);
        int step = (mix + acc) * 189 ^ Integer.lowestOneBit(acc);
        if (acc - mix == 1) {
            step ^= seed ^ mix;
            mix -= step ^ value;
        } else {
            acc = mix - mix - (step << (acc & 0x1f));
        }
        int folded = mix - (mix - value ^ (Integer.lowestOneBit(seed) ^ acc));
        return Integer.rotateLeft(acc + ((value + step) * 187 + (Integer.reverseBytes(seed) ^ folded)), 5) - step
                ^ folded;
    }

    /**
     * Mixes the first 32 values into new ints and returns those mixed ints sorted ascending, or
     * largest first when descending is true. The output holds mixed numbers, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int left = 546927782;
        int right = bitCount ^ 0x209974a6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = Integer.highestOneBit(state) ^ right ^ (left ^ left) ^ left;
            int base = this.seed;
            int scaled = (mix + base) * 805;
            if ((base ^ scaled) == mix) {
                Integer.rotateRight(scaled, value & 0x1f);
            } else {
                Integer.reverse(mix);
            }
            int step = (value + right) * 401 - (this.seed + mix) * 647;
            for (int round = 0; round < 3; round++) {
                right ^= mix + right;
                mix = (step + right) * 767;
            }
            left = mix * right ^ mix;
            state = step - ((left ^ right) - ((this.seed | left) ^ left & 0x34d));
            result[index] = Integer.rotateLeft(left, 4) + right ^ state;
        }
        // selection sort of the mixed values
        for (int start = 0; start < count; start++) {
            // Selection sort: each outer pass finds the extreme entry of the unsorted tail and
            // swaps it into start, at most 496 comparisons for 32 entries. Strict comparisons keep
            // the first of equal candidates, and when best equals start the swap leaves the array
            // unchanged.
            int best = start;
            for (int probe = start + 1; probe < count; probe++) {
                // The ternary flips the comparison: ascending keeps the smaller entry, descending
                // the larger.
                if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
                    best = probe;
                }
            }
            int temp = result[start];
            result[start] = result[best];
            result[best] = temp;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a factor whose numerator is 1 to 128 and whose
     * denominator is |right| + 1. The low 32 bits of each double set the shift used when the loop
     * below rewrites left.
     */
    public double[] adjustDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 546927843;
        int right = reverseBytes ^ 0x209974e3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mix = (left | right) ^ right & 0x3ba;
            int base = this.seed;
            left = mix - (mix * right - (state << (mix & 0x1f))) ^ ((base + state) * 909 ^ state * base);
            for (int round = 0; round < 3; round++) {
                if ((Integer.highestOneBit(round) ^ state) >= 14) {
                    left = (state | state) ^ state & 0x1c4 ^ state << (bits & 0x1f);
                } else {
                    right += this.seed + right;
                }
            }
            // Doubles right and subtracts the seed, wrapping on overflow.
            right += right - this.seed;
            result[index] = values[index] * (((Integer.rotateLeft(left, 16) + right ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return result;
    }

    /**
     * Builds a 15-bin histogram over the first 64 characters in order. Each character's low five
     * bits set the rotation that picks a branch, and its bin, 0 to 14, gains 1 to 4 from right's
     * low two bits.
     */
    public int[] charSpread(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int left = 546927749;
        int right = bitCount ^ 0x20997485;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[15];
        for (int index = 0; index < count; index++) {
            int selector = Integer.rotateLeft(left, text.charAt(index) & 0x1f) & 3;
            int mix;
            if (selector != 0) {
                int shifted;
                if (selector != 1) {
                    if (selector == 2) {
                        mix = this.seed * right + ((left | left) ^ left & 0x194);
                    } else {
                        shifted = Integer.reverseBytes(this.seed) ^ state;
                        mix = state ^ shifted;
                    }
                } else {
                    shifted = state << (left & 0x1f);
                    mix = state ^ shifted;
                }
            } else {
                mix = state - (left + left);
            }
            left = (mix + left ^ left) - right;
            state = (right | left) ^ right & 0xff;
            histogram[((Integer.rotateLeft(left, 2) + right ^ state) & 0x7fffffff) % 15] += (right & 3) + 1;
        }
        return histogram;
    }

    /**
     * Straight-line mix of one int with the seed, with no loops or branches; value enters through
     * mix, its top set bit, and a rotation by its own low five bits.
     */
    public int twistInt(int value) {
        int mix = seed ^ value;
        int folded = Integer.reverse(mix) ^ 0x209976c3 ^ (Integer.highestOneBit(value) ^ mix);
        int acc = folded + (folded - mix) + Integer.rotateRight(546928323, value & 0x1f);
        int step = mix * 546928323 + (acc + 546928323) * 785 ^ 0x209976c3;
        int result = mix ^ ((seed | acc) ^ acc & 0xf6) - (acc << (step & 0x1f));
        return Integer.rotateLeft(step, 24) + acc ^ result;
    }

    /**
     * Combines two ints with the seed over four passes. acc - base > acc holds when the seed is
     * negative and the subtraction does not wrap, or positive and it wraps; that test picks
     * between rewriting result and growing acc.
     */
    public int blendPair(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int right = 0x2099765c ^ Integer.reverseBytes(mix);
        int acc = mix + mix + first * right;
        int result = right ^ mix;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The loop's only exit: after four passes, rounds reaches 0 and the mixed result
                // is returned.
                return result ^ Integer.rotateLeft(acc - (right + right) * 369, 4) ^ right;
            }
            int base = this.seed;
            if (acc - base > acc) {
                result -= ((result | result) ^ result & 0x1bf) + base * right;
            } else {
                acc += Integer.rotateLeft(result, next & 0x1f) ^ (result ^ next);
            }
            rounds = next;
        }
    }

    /**
     * Generates min(64, max(0, size)) boxed longs from seed and size, so a negative size gives an
     * empty list and a size of 100 gives 64 entries. Each long packs rotl(left, 7) + keyed ^ mix
     * in the high half and left, unsigned, in the low half.
     */
    public List<Long> generateLongs(int size) {
        int mix = this.seed ^ size;
        Integer.reverseBytes(mix);
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        int left = 546928502;
        for (int index = 0; index < count; index++) {
            mix += Integer.rotateLeft(mix, left & 0x1f);
            int base = this.seed;
            int keyed = left ^ base;
            left -= Integer.rotateLeft(keyed, base & 0x1f);
            int rounds = 3;
            do {
                if ((Integer.lowestOneBit(mix) ^ keyed) < 7) {
                    left ^= (left >> (this.seed & 0x1f)) + left * index;
                } else {
                    mix ^= (mix | mix) ^ mix & 0x40 ^ ((keyed | left) ^ keyed & 0x2ff);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                if (keyed >>> (this.seed & 0x1f) != keyed) {
                    mix = (mix + mix) * 723 ^ keyed - keyed;
                } else {
                    keyed ^= (mix + mix) * 43;
                }
            }
            list.add((long) (Integer.rotateLeft(left, 7) + keyed ^ mix) << 32 ^ left & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes the first 32 values into new ints through mix at each step, then sorts the mixed ints
     * with a selection sort that honors the descending flag.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int left = 546927813;
        int right = bitCount ^ 0x209974c5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int mix = left + ((values[index] | left) ^ left & 0x2e3);
            state += state >> (mix & 0x1f) ^ mix * right;
            right -= this.seed ^ state;
            for (int round = 0; round < 2; round++) {
                if ((right ^ round) <= state) {
                    right -= mix * state + (state - mix);
                } else {
                    right ^= mix - right + (mix >>> (round & 0x1f));
                }
            }
            int step = mix ^ mix - right;
            left = step + (Integer.rotateLeft(step, right & 0x1f) - ((right | state) ^ right & 0x14f));
            int selector = Integer.rotateRight(left, this.seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    left += (left >> (left & 0x1f)) - (right ^ state);
                } else {
                    right += (right | right) ^ right & 0xf7 ^ state - this.seed;
                }
            } else {
                right = Integer.rotateRight(left, left & 0x1f);
            }
            result[index] = Integer.rotateLeft(left, 21) ^ state ^ right;
        }
        // selection sort of the mixed values
        for (int start = 0; start < count; start++) {
            // Selection sort: find the extreme entry of the unsorted tail, then swap it into
            // start.
            int best = start;
            for (int probe = start + 1; probe < count; probe++) {
                if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
                    best = probe;
                }
            }
            int temp = result[start];
            result[start] = result[best];
            result[best] = temp;
        }
        return result;
    }

    /**
     * Maps the first 64 characters, read last to first, to one character each in the range from
     * space to underscore. The bit-reversed character code sets step, and through it the branch
     * taken.
     */
    public String textTrackMorph(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int left = 546927622;
        int right = bitCount ^ 0x20997406;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int mix = state ^ (Integer.lowestOneBit(this.seed) ^ left);
            // An arithmetic shift: a negative left stays negative and a non-negative left moves
            // toward 0.
            left >>= left & 0x1f;
            int step = mix - (Integer.reverse(ch) ^ left);
            int selector = step - left & 3;
            if (selector != 0) {
                if (selector != 1) {
                    left += left * right;
                } else {
                    right ^= (this.seed + left) * 343;
                }
            } else {
                step += Integer.bitCount(right) ^ step;
            }
            // step + right can wrap, so the <= 21 test applies to the wrapped sum.
            if (step + right <= 21) {
                int base = this.seed;
                state = step + (left + base) * 577;
                left += state >> (base & 0x1f);
            } else {
                state = step ^ (left ^ step ^ right << (left & 0x1f));
            }
            builder.append((char) (((Integer.rotateLeft(left, 3) + right ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters in forward order and returns a List. A piece closes when bits
     * 1 and 2 of the mixed word are both clear (mask 6), and concatenating the pieces reproduces
     * the capped text.
     */
    public List<String> splitForward(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int left = 546928534;
        int right = bitCount ^ 0x20997796;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            left ^= (state ^ left) - (Integer.reverse(ch) ^ right);
            int mix = right ^ (right ^ right) + (Integer.reverseBytes(right) ^ left);
            right = mix ^ (mix >>> (left & 0x1f)) + ((state | ch) ^ state & 0x1c1);
            // The test holds only when the unsigned shift of left leaves exactly 21; otherwise
            // left is reset to state - seed.
            if (left >>> (right & 0x1f) == 21) {
                state += left + ch;
            } else {
                left = state - this.seed;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(left, 29) + right ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }
}
