/*
 * Turns strings, arrays, single ints, int pairs and maps into deterministic scrambled results:
 * token splits, printable encodings, byte and int arrays, selection-sorted derived values,
 * bucketed maps, string counts, bucket histograms and 64-bit hashes. Each method starts its own
 * local chain of mix, hash and acc values from constants and the state field, and returns a new
 * result. No method calls another method of this class, and none assigns state, so output depends
 * only on the arguments and on state at call time. Strings are cut to 64 characters, arrays to 32
 * elements and matrices to 16 by 16, while prefixMapKeys takes every entry; null arrays and
 * strings act as empty. mixViaHelper is the only method that delegates, to HashMixer8.
 */
package app.hash23;

import app.hash71.HashMixer8;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    public final long key;
    /**
     * Seed read by every method below. None of them assigns it, so repeated calls with the same
     * arguments give identical results until someone outside changes this public field, which then
     * changes every later output.
     */
    public int state = 424927;

    /**
     * key is fixed here and cannot change afterwards; state keeps its declared initial value until
     * a caller assigns it.
     */
    public HashMixer3() {
        this.key = 593502173L;
    }

    /**
     * Builds one long per iteration from a running chain of int variables, so each element depends
     * on all earlier iterations. The length argument is used twice: it is XORed into the starting
     * value and it is clamped to set how many elements are produced.
     */
    public List<Long> buildLongSequence(int length) {
        int mixed = this.state ^ length;
        int reversed = Integer.reverse(mixed);
        int hash = 593502692;
        int acc = reversed ^ 0x236021e4;
        List<Long> values = new ArrayList<>();
        // Clamps to 0..64: a negative length yields an empty list, 10 yields 10 elements and 200
        // yields 64.
        int count = Math.min(64, Math.max(0, length));

        for (int i = 0; i < count; i++) {
            // Counts down to zero; for count 3 the positions are 2, 1, 0. Integer.lowestOneBit(0)
            // is 0, so the last element's step gets no position bit.
            int position = count - 1 - i;
            int seed = this.state;
            int temp = mixed ^ acc - seed;
            int step = hash - (seed + acc ^ ((hash | seed) ^ hash & 0x280)) - (Integer.lowestOneBit(position) ^ acc);
            for (int round = 0; round < 3; round++) {
                // step - state equals step only when state is 0, so with a nonzero state each of
                // the three rounds takes the temp + acc branch and XORs temp with it.
                temp ^= step - this.state == step ? step - step + (step - position) : temp + acc;
            }
            // Masking with 3 keeps the two low bits of the product, so the selector is 0 to 3 and
            // each of the four branches can be taken.
            int selector = 3 & (step + position) * 769;
            if (selector == 0) {
                int current = this.state;
                temp += acc * current - Integer.rotateLeft(step, current & 0x1f);
            } else if (selector == 1) {
                acc = Integer.rotateRight(step, position & 0x1f);
            } else if (selector == 2) {
                step = temp - temp;
            } else {
                temp = acc * position;
            }
            // In two's complement arithmetic step - (step + temp) works out to -temp, even when
            // the sums overflow.
            hash = step - (step + temp);
            mixed = temp * temp;
            // Packs two ints into a long: the shifted high word is (rotateLeft(hash, 31) - acc) ^
            // mixed and the low word is hash. The 0xffffffffL mask matters because & binds tighter
            // than ^ and a negative hash would otherwise sign-extend; with hash = -1 the low word
            // becomes 0xFFFFFFFF and the high word stays intact.
            values.add(Long.valueOf((long) (Integer.rotateLeft(hash, 31) - acc ^ mixed) << 32 ^ hash & 0xffffffffL));
        }

        return values;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces whose concatenation reproduces
     * that prefix. Characters are appended but never enter the arithmetic, so cut points depend
     * only on position and state: two texts of equal length split at the same indexes.
     */
    public List<String> splitOnMask(String text) {
        int mix = this.state;
        int hash = Integer.reverse(mix) ^ 0x23602364;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are examined; anything beyond is dropped from the result,
        // and a null text gives an empty list.
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int step = hash + this.state * 593503076;
            Integer.rotateRight(593503076, step & 0x1f);
            for (int j = 0; j < 3; j++) {
                step += Integer.highestOneBit(593503076) ^ mix;
            }
            for (int round = 4; round > 0; round--) {
                int base = step + (1943497708 - step);
                step = base ^ (Integer.highestOneBit(mix) ^ base) - (base ^ round);
            }
            mix += Integer.rotateRight(593503076, step & 0x1f) ^ ((this.state | step) ^ step & 0x2b4);
            hash = step + (593503076 + mix);
            // Appending before the boundary test means the character that triggers a cut ends the
            // current token rather than starting the next one.
            current.append(ch);

            // a token ends wherever the mixed state hits the mask
            if (((Integer.rotateLeft(593503076, 11) + hash ^ mix) & 7) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the trailing characters that did not end on a boundary; without this the tail of
        // the text would be lost. Every stored token holds at least one character, so an empty
        // text returns an empty list.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens;
    }

    /**
     * Splits like splitOnMask but lets each character influence the cut points through
     * Integer.bitCount(ch), so characters with the same number of set bits, such as 'a' and 'b'
     * (three each), feed identical values into the mix.
     */
    public String[] splitByBits(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int hash = 593502318;
        int acc = bits ^ 0x2360206e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Operator precedence groups this as mix ^ ((bitCount(ch) ^ acc) - ((state | hash) ^
            // (hash & 0x179))), because subtraction binds tighter than XOR and & tighter than ^.
            int step = mix ^ (Integer.bitCount(ch) ^ acc) - ((this.state | hash) ^ hash & 0x179);
            acc += Integer.rotateRight(hash, hash & 0x1f) - (hash << (step & 0x1f));
            int seed = this.state;

            // The branch taken here decides whether hash is rebuilt from the character and acc or
            // only XORed with step, so it shapes every later boundary.
            if ((step + seed) * 679 <= acc) {
                // Because subtraction binds tighter than XOR this reduces to 0 ^ (step - seed),
                // that is step - seed.
                step = step - step ^ step - seed;
                hash = Integer.bitCount(ch) ^ acc;
            } else {
                hash ^= step;
            }

            int folded = step + ((this.state | acc) ^ acc & 0x3b5);
            for (int j = 0; j < 2; j++) {
                folded ^= hash << (acc & 0x1f);
            }
            int temp = folded ^ acc - folded;
            // temp ^ (temp ^ acc) cancels temp, leaving mix equal to acc; the boundary test below
            // therefore reduces to the rotated hash masked with 5.
            mix = temp ^ (temp ^ acc);
            current.append(ch);
            // A token ends when bits 0 and 2 of the combined value are both zero; the ending
            // character stays in the token just closed.
            if (((Integer.rotateLeft(hash, 10) ^ mix ^ acc) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Walks the first 64 characters from last to first, so tokens hold characters in reversed
     * order: for "abc" the characters are visited as c, b, a and the joined tokens read "cba". A
     * token ends when the low bit of the combined value is zero.
     */
    public String[] splitReversed(String text) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int hash = 593502637;
        int acc = swapped ^ 0x236021ad;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i starts at the last retained character; for text longer than 64
            // the walk starts at index 63, not at the end of the string.
            char ch = text.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Each pass either grows acc or folds acc + hash into mix; the comparison is
                // signed, so an overflowed negative product takes the first branch.
                if ((mix + acc) * 409 <= hash) {
                    acc += (mix + mix) * 819;
                } else {
                    int sum = acc + hash;
                    mix += sum ^ sum * 489;
                }
            }
            int step = hash + (mix + acc) * 627;
            hash = step ^ Integer.rotateLeft(step, step & 0x1f);
            int folded = acc - (mix - this.state);
            Integer.lowestOneBit(folded);
            for (int j = 0; j < 2; j++) {
                folded = Integer.rotateRight(folded, mix & 0x1f) - (hash - hash);
            }
            // The character enters here and in the mix update below, so unlike splitOnMask the cut
            // points depend on the text itself.
            acc = folded ^ (mix - ch ^ hash * folded);
            mix -= ((acc | mix) ^ acc & 0x3be) + (acc - ch);
            current.append(ch);
            if (((Integer.rotateLeft(hash, 26) ^ mix ^ acc) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines up to 32 longs into one 64-bit value. Null and empty arrays both skip the loop and
     * return the packing of the starting hash, acc and mix, so they hash alike.
     */
    public long hashLongsAlt(long[] values) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int hash = 593502216;
        int acc = swapped ^ 0x23602008;
        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Folds a long into an int by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int sum = this.state + hash;
            int blended = acc ^ Integer.reverse(acc) ^ sum;
            int seed = this.state;
            int step = mix ^ (hash ^ seed);

            // Masking with 3 gives 0..3; values 2 and 3 both fall into the last branch, which XORs
            // the folded element straight into hash.
            int selector = 3 & (hash + seed) * 161;
            if (selector == 0) {
                hash += (step + hash) * 85 ^ seed * blended;
            } else if (selector == 1) {
                step = Integer.rotateRight(step, folded & 0x1f) - (hash + blended) * 669;
            } else {
                hash = hash ^ folded ^ (blended ^ seed);
            }

            int temp = step ^ Integer.rotateRight(step, hash & 0x1f) + (hash ^ step);
            // (blended | blended) ^ (blended & 0x241) equals blended with bits 0x241 cleared, so
            // acc becomes blended plus that masked copy.
            acc = blended + ((blended | blended) ^ blended & 0x241);
            mix = temp + (temp + temp) * 429;
        }

        // Same packing as buildLongSequence: high word from the rotated hash, acc and mix, low
        // word is hash masked to 32 unsigned bits so its sign does not reach the high half.
        return (long) (Integer.rotateLeft(hash, 3) - acc ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Scans up to 32 values and reports the position whose derived value, not the raw element,
     * equals target. The target also seeds the chain, so the same array can give different answers
     * for different targets. Returns -1 when no position matches, including for a null or empty
     * array.
     */
    public int findIndex(int[] values, int target) {
        int mixed = this.state ^ target;
        int reversed = Integer.reverse(mixed);
        int hash = 593502570;
        int acc = reversed ^ 0x2360216a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            // A fresh three-element array per iteration holds the terms folded into mixed by the
            // following loop, one per round in index order.
            int[] terms = new int[3];
            int base = hash - Integer.rotateLeft(mixed, hash & 0x1f);
            mixed += acc - acc + (mixed - mixed);
            int sum = mixed + base;
            int step = base + (sum * 853 - sum * 323);
            terms[0] = (acc | acc) ^ acc & 0x340;
            terms[1] = Integer.rotateRight(step, acc & 0x1f);
            terms[2] = mixed - step;
            for (int j = 0; j < 3; j++) {
                mixed ^= (terms[j] + mixed) * 537 + (acc << (mixed & 0x1f));
            }
            int blended = acc ^ (Integer.reverse(value) ^ step ^ acc * mixed);
            int shift = mixed & 0x1f;
            hash = step - (Integer.rotateLeft(mixed, shift) ^ (Integer.reverseBytes(this.state) ^ mixed));
            // Compares the lowest set bit of the element, XORed with hash, against mixed; for
            // value 0 the lowest set bit is 0, so the test is just hash != mixed.
            if ((Integer.lowestOneBit(value) ^ hash) != mixed) {
                acc = blended + (Integer.rotateRight(blended, shift) - (mixed - value));
                hash -= Integer.rotateRight(mixed, this.state & 0x1f);
            } else {
                acc = blended + (blended - this.state);
            }
            // the last matching position wins
            if ((Integer.rotateLeft(hash, 24) + acc ^ mixed) == target) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from the low 32 bits of its IEEE 754 bit
     * pattern and the running state. The output array has length min(values.length, 32) and is
     * empty for null.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int hash = 593502617;
        int acc = bits ^ 0x23602199;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            // The int cast keeps only the low word of the bit pattern, which is zero for values
            // such as 1.0 (0x3FF0000000000000) and 2.0, so those contribute the same low value to
            // the mix.
            int low = (int) Double.doubleToLongBits(values[i]);
            acc += Integer.rotateLeft(acc, acc & 0x1f) + acc * low;
            int step = hash - (Integer.reverse(low) ^ mix ^ acc << (this.state & 0x1f));
            // Starting at 0 and counting down while round >= 0, the body runs exactly once.
            for (int round = 0; round >= 0; round--) {
                if (acc * step == round) {
                    acc ^= (step + acc) * 85 ^ Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    step += (step ^ mix) + (mix - step);
                }
            }
            hash = step + (step - step ^ (Integer.highestOneBit(step) ^ mix));
            // The numerator factor is 1..128 because of the 0x7f mask plus 1, and the divisor is
            // at least 1. Casting acc to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. Example: masked value 0 and acc = -3
            // turn 8.0 into 8.0 * 1.0 / 4.0 = 2.0. NaN stays NaN and 0.0 stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 21) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes, one per input, with seed XORed into state so different
     * seeds give different outputs for the same data.
     */
    public byte[] scrambleBytesAlt(byte[] data, int seed) {
        int mixed = seed ^ this.state;
        int bits = Integer.bitCount(mixed);
        int hash = 593503047;
        int acc = bits ^ 0x23602347;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            // Bytes are signed, so 0x80 enters the arithmetic as -128, not 128.
            byte value = data[i];
            int current = this.state;
            // Precedence makes this mixed + ((hash - value) ^ (hash >>> (current & 0x1f))); the
            // shift amount is kept to 0..31.
            int step = mixed + (hash - value ^ hash >>> (current & 0x1f));
            int diff = acc - (step + acc);
            acc = diff ^ ((diff | current) ^ diff & 0x22f) + ((current | diff) ^ diff & 0x9c);

            // The two low bits of the rotated acc choose one of four updates; the rotation amount
            // comes from hash, so the choice also depends on the previous byte's result.
            int selector = Integer.rotateRight(acc, hash & 0x1f) & 3;
            if (selector == 0) {
                hash ^= step - this.state;
            } else if (selector == 1) {
                step -= hash * step ^ ((acc | acc) ^ acc & 0x127);
            } else if (selector == 2) {
                // Integer.reverseBytes receives the sign-extended byte, so for a negative value
                // the three upper 0xFF bytes move to the low end: -128 (0xFFFFFF80) becomes
                // 0x80FFFFFF.
                step += (Integer.reverseBytes(value) ^ hash) + (step + acc);
            } else {
                step = (this.state | acc) ^ acc & 0x263;
            }

            int shifted = step << (step & 0x1f);
            hash += (acc >>> (acc & 0x1f)) + Integer.rotateRight(hash, value & 0x1f);
            mixed = shifted + (hash << (hash & 0x1f) ^ (hash + hash) * 477)
                    - (((hash | hash) ^ hash & 0x73) + (Integer.reverseBytes(hash) ^ hash));
            // The cast keeps only the low 8 bits of the mixed int, so output bytes span the full
            // signed range -128..127.
            out[i] = (byte) (Integer.rotateLeft(hash, 1) - acc ^ mixed);
        }

        return out;
    }

    /**
     * Scrambles one int with state: the loop runs once and picks between two rewrites of mixed,
     * and the result folds mixed with values derived from acc, the bit count and seed.
     */
    public int scrambleInt(int seed) {
        int mixed = this.state ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = bits ^ 0x236020a6;

        for (int round = 0; round < 1; round++) {
            // Precedence gives (state | mixed) ^ (mixed & 0x60); the comparison with 21 is signed,
            // so a result with the top bit set takes the else branch.
            if (((this.state | mixed) ^ mixed & 0x60) > 21) {
                mixed = 593502374 >> (seed & 0x1f) ^ acc - 593502374;
            } else {
                mixed -= Integer.bitCount(mixed) ^ mixed;
            }
        }

        int folded = acc ^ acc - this.state - bits;
        // The arithmetic shift >> copies the sign bit, so a negative folded stays negative for any
        // shift amount below 32.
        int shifted = folded >> (seed & 0x1f) ^ 0x53b7e302;
        return Integer.rotateLeft((shifted ^ mixed) + shifted * seed, 6) - folded ^ mixed;
    }

    /**
     * Derives an int from value and state through a fixed sequence: three rounds rework acc while
     * mixed and shifted stay fixed, then the result combines all three.
     */
    public int mixIntRounds(int value) {
        int seed = this.state ^ value;
        int reversed = Integer.reverse(seed) ^ 0x23602273;
        int acc = 593502835 - ((seed << (seed & 0x1f)) + (reversed + reversed));
        // seed ^ seed is zero, so rotated is the reversed value rotated right by the low five bits
        // of value.
        int rotated = Integer.rotateRight(reversed, value & 0x1f) - (seed ^ seed);
        int shifted = reversed + (acc << (reversed & 0x1f));
        int mixed = acc * shifted ^ rotated - ((Integer.reverse(acc) ^ rotated) - (value ^ shifted));
        for (int round = 0; round < 3; round++) {
            acc = ((acc ^ (mixed ^ acc) - (shifted << (shifted & 0x1f))) + this.state) * 115 - (Integer.reverseBytes(shifted) ^ mixed);
        }
        // Addition binds tighter than XOR: the result is mixed ^ (rotateLeft(acc, 7) + shifted).
        return mixed ^ Integer.rotateLeft(acc, 7) + shifted;
    }

    /**
     * Derives an int from value and state by picking one of four updates from a selector, then one
     * of two result formulas from a signed comparison, and XORs the chosen result with rotated acc
     * and delta.
     */
    public int mixIntSelect(int value) {
        int seed = this.state ^ value;
        int reversed = Integer.reverse(seed) ^ 0x236022a2;
        int acc = 0x236022a2 ^ (this.state + seed) * 919 - (seed + reversed) * 297;
        int delta = reversed - value;
        int offset = acc - acc ^ delta - delta;

        int selector = offset * offset & 3;
        if (selector == 0) {
            delta ^= offset + delta;
        } else if (selector == 1) {
            offset += Integer.highestOneBit(acc) ^ acc;
        } else if (selector == 2) {
            acc += acc ^ offset;
        } else {
            delta = (offset ^ acc) + Integer.rotateLeft(acc, value & 0x1f);
        }

        int result;
        // Reads as ((acc | delta) ^ (acc & 0x1f7)) > acc, a signed comparison.
        if (((acc | delta) ^ acc & 0x1f7) > acc) {
            result = delta - offset - (Integer.lowestOneBit(this.state) ^ acc);
            delta ^= (this.state + delta) * 297 - (result + delta) * 481;
        } else {
            result = (offset + offset) * 827 ^ offset;
        }
        return result ^ Integer.rotateLeft(acc, 2) ^ delta;
    }

    /**
     * Encodes up to 64 characters as the same number of printable characters; each output
     * character depends on its input character and every character before it through the running
     * mix, hash and acc.
     */
    public String encodeChars(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int hash = 593502764;
        int acc = reversed ^ 0x2360222c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            for (int round = 2; round > 0; round--) {
                // Compares the shifted acc with 2, then 1; only when it equals the round number
                // does hash take the other branch, where the old hash cancels and hash becomes
                // Integer.reverseBytes(mix).
                if (acc << (acc & 0x1f) != round) {
                    acc = (mix >>> (ch & 0x1f)) + (acc ^ hash);
                } else {
                    hash ^= Integer.reverseBytes(mix) ^ hash;
                }
            }
            acc += Integer.rotateRight(mix, mix & 0x1f) + Integer.rotateLeft(mix, acc & 0x1f);
            int folded = hash ^ (mix ^ ch);
            mix -= folded * folded + (acc + acc) * 993;
            hash = folded ^ acc >> (ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                int seed = this.state;
                // Both inner rounds use the same state value, so hash is multiplied by (1 - state)
                // twice and mix by (1 + state) twice, modulo 2^32.
                hash -= hash * seed;
                mix += seed * mix;
            }
            // printable characters from ' ' upwards
            sb.append((char) (((Integer.rotateLeft(hash, 30) + acc ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Maps up to 32 bytes to new bytes. mixed is set once from seed and state and is not
     * reassigned in the loop, so only hash and acc carry information from one byte to the next.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mixed = seed ^ this.state;
        int reversed = Integer.reverse(mixed);
        int hash = 593502772;
        int acc = reversed ^ 0x23602234;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte value = data[i];
            // Multiplies mixed by the signed byte; a zero byte removes that term, leaving hash
            // minus the rotated mixed.
            int step = hash - (mixed * value ^ Integer.rotateLeft(mixed, acc & 0x1f));
            acc = acc + (acc - step + (Integer.bitCount(step) ^ mixed)) ^ Integer.rotateRight(mixed, mixed & 0x1f);
            // The signed comparison sends every negative rotation into this branch as well as
            // small non-negative ones; the rotation amount comes from step, so the same mixed can
            // go either way.
            if (Integer.rotateLeft(mixed, step & 0x1f) < 16) {
                // mixed ^ mixed clears acc to zero, which also makes the rotation on the next line
                // one by zero bits.
                acc = mixed ^ mixed;
                hash = step - (Integer.rotateRight(mixed, acc & 0x1f) ^ this.state + mixed);
            } else {
                hash = step + (mixed * mixed + (Integer.bitCount(value) ^ mixed));
            }
            out[i] = (byte) (Integer.rotateLeft(hash, 26) - acc ^ mixed);
        }

        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes; the byte value picks the shift that chooses the branch,
     * and mixed, acc and hash all carry over to the next byte.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int mixed = seed ^ this.state;
        int swapped = Integer.reverseBytes(mixed);
        int hash = 593502835;
        int acc = swapped ^ 0x23602273;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte value = data[i];

            // Shift binds tighter than &, so this takes acc shifted right by value & 31 and keeps
            // two bits; selectors 2 and 3 share the last branch. A negative byte such as -1 still
            // gives a shift of 31.
            int selector = acc >>> (value & 0x1f) & 3;
            if (selector == 0) {
                mixed ^= (acc ^ hash) + ((hash | hash) ^ hash & 0x131);
            } else if (selector == 1) {
                acc += mixed - hash;
            } else {
                mixed ^= mixed * hash;
            }

            // Three rounds feed the rotated acc into mixed and reduce acc by acc ^ hash; each
            // round reads the acc left by the previous one.
            for (int round = 0; round < 3; round++) {
                mixed ^= Integer.rotateLeft(acc, acc & 0x1f);
                acc -= acc ^ hash;
            }

            int current = this.state;
            hash += hash << (current & 0x1f) ^ mixed * current;
            int temp = acc ^ mixed + value;
            mixed += temp + value - (temp ^ Integer.bitCount(current));
            acc = (value + mixed) * 253;
            out[i] = (byte) (Integer.rotateLeft(hash, 8) ^ mixed ^ acc);
        }

        return out;
    }

    /**
     * Encodes up to 64 characters, last to first, as printable characters; output character i
     * comes from input character length - 1 - i.
     */
    public String encodeReversed(String text) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int hash = 593502877;
        int acc = swapped ^ 0x2360229d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            for (int j = 0; j < 3; j++) {
                // The product is 0 for j = 0, so that pass takes the rotation branch; for j = 1
                // and 2 the character is folded into acc only when mix * j, a signed and possibly
                // overflowed product, reaches 5.
                if (mix * j >= 5) {
                    acc ^= ((acc | ch) ^ acc & 0x3d4) + hash * acc;
                } else {
                    acc = Integer.rotateRight(acc, j & 0x1f);
                }
            }
            // Arithmetic shift: for a negative acc with a nonzero shift this subtracts a negative
            // value and so raises acc, while a shift of 0 makes acc zero.
            acc -= acc >> (hash & 0x1f);
            mix -= hash ^ hash;
            hash -= mix + acc;
            // Masks to six bits and adds 32, so every output character lies between ' ' (32) and
            // '_' (95).
            sb.append((char) (((Integer.rotateLeft(hash, 31) ^ mix ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Replaces each of up to 32 inputs with a derived int that depends on the element and all
     * earlier ones, then sorts those derived values; the result is not a sorted copy of the input.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int hash = 593502279;
        int acc = reversed ^ 0x23602047;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = data[i];
            int base = mix - ((this.state | hash) ^ hash & 0x35f);
            int step = hash - (base >>> (base & 0x1f)) + Integer.rotateLeft(base, acc & 0x1f);
            acc -= acc ^ step;
            hash = step ^ Integer.rotateLeft(base, this.state & 0x1f);
            mix = base - (value ^ hash);
            out[i] = Integer.rotateLeft(hash, 20) ^ mix ^ acc;
        }

        // selection sort; descending puts the larger values first
        for (int k = 0; k < length; k++) {
            int best = k;
            for (int i = k + 1; i < length; i++) {
                // Strict comparison keeps the earliest of equal candidates as best. Ascending with
                // [5, 1, 3] picks index 1 first, giving [1, 5, 3], then [1, 3, 5].
                if (descending ? out[i] > out[best] : out[i] < out[best]) {
                    best = i;
                }
            }
            // When best equals k the swap writes the element back to itself. With at most 32
            // elements the nested loops make at most 496 comparisons.
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Same shape as sortInts with different mixing: derive up to 32 ints, then selection-sort them
     * with while loops.
     */
    public int[] selectionSort(int[] data, boolean descending) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int hash = 593502976;
        int acc = bits ^ 0x23602300;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int base = acc + (mix - mix);
            int step = hash + (mix + mix);
            for (int round = 2; round > 0; round--) {
                // Precedence reads (base ^ round) >= round; the chosen term is subtracted from mix
                // in each of the two rounds, with round taking the values 2 then 1.
                mix -= (base ^ round) >= round ? this.state + mix + ((base | step) ^ base & 0x20a) : step >>> (step & 0x1f);
            }
            int temp = step + (Integer.highestOneBit(mix) ^ step);
            int shift = temp & 0x1f;
            hash = temp + (Integer.rotateRight(base, shift) + (temp >>> shift));
            mix += hash + value - (mix ^ mix);
            // hash + base differs from hash exactly when base is nonzero, even with overflow, so
            // the else branch runs only for base == 0.
            if (hash + base != hash) {
                acc = base ^ (hash ^ hash);
                hash += this.state;
            } else {
                acc = value * mix + (base + base) * 523;
            }
            out[i] = Integer.rotateLeft(hash, 9) - acc ^ mix;
        }

        int outer = 0;
        while (outer < limit) {
            int inner = outer + 1;
            int best = outer;
            while (inner < limit) {
                // Same strict comparison as in sortInts; the minimum or maximum of the unsorted
                // tail is swapped into position outer.
                boolean take = descending ? out[inner] > out[best] : out[inner] < out[best];
                if (take) best = inner;
                inner++;
            }
            int tmp = out[outer];
            out[outer] = out[best];
            out[best] = tmp;
            outer++;
        }

        return out;
    }

    /**
     * Only the lowest set bit of each element enters the mix, so at one position 12 and 4 (both
     * lowest bit 4) give the same output for the same history. mix carries over between elements,
     * so equal low bits at different positions can still differ. The derived values are then
     * selection-sorted.
     */
    public int[] sortLowBitInts(int[] data, boolean descending) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            // Integer.lowestOneBit returns 0 for 0 and Integer.MIN_VALUE for Integer.MIN_VALUE, so
            // every int maps to one bit or none.
            int lowBit = Integer.lowestOneBit(data[i]) ^ 0x2360204c;
            // Precedence: (mix + state) ^ lowBit; mix from the previous element enters here,
            // chaining the outputs.
            int seed = mix + this.state ^ lowBit;
            int step = (seed + 593502284) * 339;
            mix = seed ^ 0x5131690;
            // Each of the three rounds adds the same constant to mix and XORs the new mix into
            // step.
            for (int round = 0; round < 3; round++) {
                mix += 593502284;
                step ^= mix;
            }
            out[i] = mix ^ Integer.rotateLeft(593502284, 18) + step;
        }

        for (int k = 0; k < length; k++) {
            int best = k;
            for (int i = k + 1; i < length; i++) {
                if (descending ? out[i] > out[best] : out[i] < out[best]) {
                    best = i;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to derived ints without sorting. Output i depends on input i and on mix,
     * which carries across elements, while acc is not reassigned during the call.
     */
    public int[] mixInts(int[] data) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int hash = 593502199;
        int acc = swapped ^ 0x23601ff7;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = data[i];
            int step = hash + (mix * mix ^ (Integer.reverse(this.state) ^ mix));
            mix = step - step + (mix ^ Integer.highestOneBit(this.state));
            for (int round = 0; round < 4; round++) {
                // (mix | mix) ^ (mix & 0x7a) is mix with bits 0x7a cleared; clearing bits other
                // than the sign bit never raises an int, so the test holds exactly when mix has
                // none of those bits set.
                if (((mix | mix) ^ mix & 0x7a) >= mix) {
                    mix ^= (acc ^ value) - Integer.rotateLeft(step, value & 0x1f);
                } else {
                    mix += (Integer.highestOneBit(step) ^ step) - (Integer.highestOneBit(mix) ^ mix);
                }
            }
            // hash is rebuilt from acc alone each iteration, and the three XORs with one value
            // below leave the effect of a single XOR, so the per-element variation in the output
            // comes from mix.
            hash = Integer.reverse(acc) ^ acc;
            Integer.rotateLeft(mix, this.state & 0x1f);
            for (int j = 0; j < 3; j++) {
                hash ^= (this.state + acc) * 691;
            }
            out[i] = Integer.rotateLeft(hash, 10) + acc ^ mix;
        }

        return out;
    }

    /**
     * Distributes up to 32 ints over buckets 0..8 and stores each as v ^ acc, with acc taken after
     * that element's mixing. The TreeMap returns buckets in ascending key order, lists keep input
     * order, and only buckets that received an element appear.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] data) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int hash = 593502245;
        int acc = reversed ^ 0x23602025;
        int length = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int[] terms = new int[4];
            int v = data[i];
            int step = hash + (acc - v);
            int sum = mix + v;
            int base = acc + sum * 875;
            terms[0] = (mix + mix) * 125;
            terms[1] = sum * 731;
            terms[2] = Integer.rotateLeft(mix, step & 0x1f);
            terms[3] = mix ^ base;
            for (int j = 0; j < 4; j++) {
                step += ((terms[j] | mix) ^ mix & 0x316) + step * step;
            }
            int seed = this.state;
            hash = step ^ step + step + (step ^ mix) ^ (base >> (mix & 0x1f) ^ base - seed);
            acc = base + ((mix ^ mix) - (hash - seed));

            // Subtraction binds tighter than &, so this is (acc - hash) & 3, a value from 0 to 3.
            int selector = acc - hash & 3;
            if (selector == 0) {
                hash ^= mix - acc + (Integer.highestOneBit(v) ^ mix);
            } else if (selector == 1) {
                acc += mix - acc + (acc ^ mix);
            } else if (selector == 2) {
                mix -= hash >> (seed & 0x1f);
            } else if (selector == 3) {
                acc -= Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                mix ^= Integer.rotateRight(mix, seed & 0x1f);
            }

            // Clearing the sign bit keeps the remainder non-negative; without it a value such as
            // -7 would give -7 % 9 = -7, a key outside 0..8.
            int bucket = ((Integer.rotateLeft(hash, 6) + acc ^ mix) & 0x7fffffff) % 9;
            // Each bucket's list is created the first time that bucket is hit, so empty buckets
            // never appear as keys.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }

        return map;
    }

    /**
     * Like groupIntsSorted but with three buckets, keys 0..2 in ascending order; each element is
     * stored as v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsByRemainder(int[] data) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int hash = 593503123;
        int acc = reversed ^ 0x23602393;
        int length = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int v = data[i];
            for (int round = 0; round < 1; round++) {
                acc = ((hash | hash) ^ hash & 0x15b) - Integer.rotateLeft(mix, this.state & 0x1f);
                // XORing hash with Integer.reverseBytes(state) ^ hash cancels the old hash, so
                // hash becomes Integer.reverseBytes(state) on every iteration, after acc has
                // already read the previous hash.
                hash ^= Integer.reverseBytes(this.state) ^ hash;
            }
            // The element enters the chain here; acc then feeds mix, hash and the bucket choice.
            acc ^= hash + v;
            int seed = this.state;
            int temp = mix - hash * seed ^ (hash << (hash & 0x1f)) + (hash + seed);
            mix = temp - temp + (Integer.highestOneBit(temp) ^ acc);
            hash = (mix ^ v) - (this.state ^ acc);

            int bucket = ((Integer.rotateLeft(hash, 3) + acc ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }

        return map;
    }

    /**
     * Reads up to 32 ints from the last retained one backwards and distributes them over buckets
     * 0..7. The LinkedHashMap orders buckets by the first element, in this reverse reading order,
     * that reached each, and the stored value is v ^ hash rather than v.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] data) {
        int mix = this.state;
        int hash = Integer.reverseBytes(mix) ^ 0x2360223f;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            // For arrays longer than 32 the reverse walk starts at index 31, not at the end.
            int v = data[length - 1 - i];
            int shift = mix & 0x1f;
            Integer.rotateLeft(hash, shift);
            Integer.rotateRight(hash, shift);
            for (int j = 0; j < 4; j++) {
                mix += 1780508349 - this.state;
            }
            hash = (hash + 593502783) * 907 + (593502783 - mix - (mix + mix));
            for (int round = 0; round < 2; round++) {
                int seed = this.state;
                // The left side depends only on state, so both rounds and every element take the
                // same branch; when state & 0x1f is 0 the values are equal and hash is multiplied
                // instead.
                if (593502783 >>> (seed & 0x1f) != 593502783) {
                    mix ^= (seed + mix) * 631 - Integer.rotateRight(mix, hash & 0x1f);
                } else {
                    hash += hash * mix;
                }
            }
            mix -= hash << (this.state & 0x1f);

            int bucket = ((Integer.rotateLeft(593502783, 14) - hash ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // This method has no acc, so the stored value is the element XORed with the hash that
            // chose its bucket.
            list.add(Integer.valueOf(v ^ hash));
        }

        return map;
    }

    /**
     * Spreads up to 32 ints over buckets 0..14 of a TreeMap, storing v ^ acc; the element feeds
     * acc and hash before a two-bit selector picks one of four extra updates.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] data) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int hash = 593502631;
        int acc = reversed ^ 0x236021a7;
        int length = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int v = data[i];
            // Precedence reads acc ^ (reverseBytes(v) ^ acc ^ (acc * v)); the two plain acc terms
            // cancel, leaving reverseBytes(v) ^ (acc * v).
            int temp = acc ^ (Integer.reverseBytes(v) ^ acc ^ acc * v);
            acc = temp + (temp + mix);
            hash += (hash + mix) * 969 + (Integer.reverse(v) ^ acc);
            int shift = mix & 0x1f;

            int selector = Integer.rotateLeft(acc, shift) & 3;
            if (selector == 0) {
                mix -= mix >>> (v & 0x1f);
            } else if (selector == 1) {
                hash += hash * mix;
            } else if (selector == 2) {
                acc = Integer.rotateLeft(hash, shift);
            } else if (selector == 3) {
                mix += hash * mix ^ ((hash | v) ^ hash & 0x4d);
            } else {
                mix ^= Integer.bitCount(mix) ^ mix ^ (mix + hash) * 273;
            }

            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int bucket = ((Integer.rotateLeft(hash, 3) ^ mix ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }

        return map;
    }

    /**
     * Counts up to 32 tokens by a key made of the trimmed token plus a one- or two-digit hex
     * suffix (0 to 1f) derived from the untrimmed token's hashCode and the running mix. Two equal
     * tokens are counted together only when their suffixes also match. The LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int hash = 593502470;
        int acc = reversed ^ 0x23602106;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String t = tokens[i];
            int tokenHash;
            // A null token contributes hash code 0 and an empty string to its key.
            if (t == null) {
                tokenHash = 0;
            } else {
                tokenHash = t.hashCode();
            }
            for (int round = 2; round >= 0; round--) {
                // Addition binds tighter than XOR, so the sum is XORed with highestOneBit(round):
                // 2, then 1, then 0 over the three rounds.
                hash = hash + (((mix | tokenHash) ^ mix & 0x3b3) + (mix - hash)) ^ Integer.highestOneBit(round);
            }
            acc = acc + (Integer.lowestOneBit(hash) ^ mix ^ mix * mix) - (mix - hash + (mix - mix));
            int temp = (this.state | hash) ^ hash & 0x29c;
            mix = temp + (((tokenHash | acc) ^ acc & 0x24d) - ((acc | temp) ^ acc & 0x2d8)) - ((acc | acc) ^ acc & 0x1e0);

            String raw = tokens[i];
            // Example: token " a " with a masked value of 26 gives the key "a1a"; a masked value
            // of 3 gives "a3".
            String token = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 30) - acc ^ mix) & 0x1f);
            Integer current = counts.get(token);
            // Starts at 1 for a new key and adds one to an existing count; put on an existing key
            // keeps its original position in the LinkedHashMap.
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            counts.put(token, total);
        }

        return counts;
    }

    /**
     * Same counting scheme as countHashedTokens with different mixing: keys are the trimmed item
     * plus a hex suffix in 0..1f, counts start at 1.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int hash = 593502435;
        int acc = bits ^ 0x236020e3;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String token = items[i];
            // hashCode is taken on the untrimmed item, so " x" and "x" share trimmed text but feed
            // different values into the suffix computation.
            int prev = token == null ? 0 : token.hashCode();
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds reads the hash from the previous one; the shift applied
                // to mix is set by state alone.
                hash = (hash ^ hash + acc) + (mix << (this.state & 0x1f));
            }
            acc ^= mix + acc - (prev ^ hash);
            hash ^= hash * hash ^ Integer.rotateRight(mix, this.state & 0x1f);
            mix ^= acc * hash;
            Integer.reverse(hash);
            for (int j = 0; j < 4; j++) {
                mix += this.state;
            }

            String raw = items[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 15) + acc ^ mix) & 0x1f);
            Integer prior = counts.get(key);
            int total = 1;
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            counts.put(key, total);
        }

        return counts;
    }

    /**
     * Third variant of the counting scheme; here the item's hashCode also picks the rotation
     * applied to hash.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int hash = 593502825;
        int acc = reversed ^ 0x23602269;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int base;
            if (item == null) {
                base = 0;
            } else {
                base = item.hashCode();
            }
            // The shifted hash is non-negative unless the shift is 0, so a negative acc normally
            // sends control to the else branch.
            if (hash >>> (acc & 0x1f) < acc) {
                hash = hash - (mix + mix - (acc ^ acc)) ^ mix * mix;
            } else {
                mix += hash << (mix & 0x1f) ^ (this.state ^ mix);
            }
            // The low five bits of the item's hashCode set the rotation, so items whose hash codes
            // agree in those bits rotate hash by the same amount.
            int shift = base & 0x1f;
            int rotated = Integer.rotateLeft(hash, shift);
            hash ^= rotated * hash;
            acc = Integer.rotateLeft(mix, shift) + (base + mix) * 593 + rotated;

            String raw = items[i];
            String displayKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 17) ^ mix ^ acc) & 0x1f);
            Integer prev = out.get(displayKey);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(displayKey, count);
        }

        return out;
    }

    /**
     * Encodes up to 64 characters as printable characters between ' ' and '_'; the characters are
     * read but their values never reach the arithmetic.
     */
    public String encodeLetters(String text) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int hash = 593503046;
        int acc = swapped ^ 0x23602346;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        // the output depends only on the length of the text
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            mix ^= Integer.reverseBytes(acc);
            int step = hash - Integer.rotateRight(mix, 0);
            int base = acc ^ (acc ^ acc);
            int temp = base ^ base;
            int folded = step ^ temp - (mix ^ step);
            int shift = base & 0x1f;

            // The unsigned shift by base's low five bits and & 3 give 0..3; for selector 3 no
            // branch runs, leaving base unchanged and temp at zero from base ^ base.
            int selector = folded >>> shift & 3;
            if (selector == 0) {
                base -= folded + folded - (folded + base) * 651;
                temp = folded;
            } else if (selector == 1) {
                base += Integer.rotateRight(folded, shift);
                temp = folded;
            } else if (selector == 2) {
                temp = (Integer.lowestOneBit(base) ^ base) + Integer.rotateRight(base, this.state & 0x1f) + folded;
            } else if (selector != 3) {
                mix = (folded >>> (folded & 0x1f)) + Integer.rotateLeft(mix, this.state & 0x1f);
                temp = folded;
            }

            // acc = base - (temp - base), which is 2 * base - temp in wrapping arithmetic.
            acc = base - (temp - base);
            hash = temp * mix - (temp ^ acc) ^ temp;
            out.append((char) (((Integer.rotateLeft(hash, 26) + acc ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Combines two ints and state into one. The loop's comparison has the same outcome in both
     * rounds: in the first branch the same amount is subtracted twice, in the second the amount
     * depends on round, 2 then 1.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ this.state;
        int reversed = Integer.reverse(mixed) ^ 0x236022a1;
        int acc = mixed - (reversed - this.state - first * 593502881);
        for (int round = 2; round > 0; round--) {
            acc -= (Integer.bitCount(this.state) ^ 0x236022a1) != reversed ? this.state + 593502881 : reversed - round ^ 0x23602200;
        }
        int folded = 0x236022a1 ^ Integer.rotateRight(acc, 1) + (Integer.reverse(reversed) ^ reversed);
        // Precedence: (rotateLeft(folded, 2) + (reversed - (acc - folded))) ^ acc.
        return Integer.rotateLeft(folded, 2) + (reversed - (acc - folded)) ^ acc;
    }

    /**
     * Mixes two ints with state, takes the greatest common divisor of two offset operands built
     * from them, and folds that divisor back together with the mixing values into a long.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ this.state;
        int acc = Integer.bitCount(mixed) ^ 0x2360207f;
        int step;

        // The product can overflow, so this signed test is not the same as mixed <= 0; for mixed =
        // 0 it holds and the first branch runs.
        if (mixed * 593502335 <= mixed) {
            int seed = this.state;
            step = 593502335 - ((593502335 + mixed) * 959 + (acc >> (seed & 0x1f)));
            acc -= ((acc | seed) ^ acc & 0x2b6) + mixed * step;
        } else {
            step = 593502335 - acc * first;
        }

        int spread = step + ((acc + first) * 887 - ((step | step) ^ step & 0x375));
        int folded = mixed ^ (spread >>> (spread & 0x1f)) - acc * acc;
        for (int round = 4; round > 0; round--) {
            // The rotation amount comes from spread; the else branch runs only when the rotated
            // folded equals 23.
            if (Integer.rotateLeft(folded, spread & 0x1f) != 23) {
                spread -= Integer.rotateRight(spread, folded & 0x1f) + (acc >> (first & 0x1f));
            } else {
                acc = folded - round;
            }
        }
        int result = folded + ((spread >> (spread & 0x1f)) + Integer.rotateLeft(folded, acc & 0x1f));

        // Euclid's algorithm on the two seeded operands
        long x = Math.abs((long) first) + (result & 0xff) + 1L;
        // Widening before Math.abs avoids overflow: Math.abs((long) Integer.MIN_VALUE) is
        // 2147483648. Adding 1..256 keeps both operands at least 1, so y starts nonzero and the
        // loop runs at least once.
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Example: x = 6, y = 8: 6 % 8 = 6 gives (8, 6), then (6, 2), then (2, 0), leaving the gcd
        // 2 in x.
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int expression result ^ (rotateLeft(spread, 14) - acc) is sign-extended to long
        // before the XOR, so a negative value flips all upper 32 bits of x.
        return x ^ (result ^ Integer.rotateLeft(spread, 14) - acc);
    }

    /**
     * Variant of gcdMix: low and high are derived and reworked, then their low bytes offset the
     * gcd operands in the same way.
     */
    public long gcdMixAlt(int first, int second) {
        int mixed = first ^ second ^ this.state;
        int reversed = Integer.reverse(mixed) ^ 0x2360210f;
        int folded = mixed ^ (Integer.bitCount(mixed) ^ 0x2360210f) + (Integer.lowestOneBit(mixed) ^ mixed);
        int spread = Integer.rotateRight(folded, 15) - (593502479 + folded);
        int low = folded - (this.state + spread);
        int high = low + reversed ^ spread - Integer.rotateLeft(reversed, spread & 0x1f);

        for (int j = 0; j < 3; j++) {
            // Shift binds tighter than the comparison: (high << (high & 0x1f)) > low, a signed
            // test repeated three times as high or low changes.
            if (high << (high & 0x1f) > low) {
                high = this.state * reversed;
            } else {
                low = ((low | reversed) ^ reversed & 0x211) - (this.state + reversed);
            }
        }
        Integer.rotateRight(low, first & 0x1f);
        Integer.rotateRight(low, this.state & 0x1f);
        for (int j = 0; j < 4; j++) {
            high ^= low;
        }

        // Euclid's algorithm on the two seeded operands
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        // As in gcdMix, the low byte of each mixing value plus one is added, so both operands are
        // at least 1.
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        while (y != 0L) {
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // Precedence: x ^ (low ^ (rotateLeft(high, 14) + reversed)), with the int part
        // sign-extended to long.
        return x ^ (low ^ Integer.rotateLeft(high, 14) + reversed);
    }

    /**
     * Passes data through a new HashMixer8 on each call, XORs the result with state, and derives a
     * fixed series of values from it.
     */
    public int mixViaHelper(int data) {
        int mixed = new HashMixer8().scrambleValue(data) ^ this.state;
        int reversed = Integer.reverse(mixed) ^ 0x2360200e;
        int acc = reversed + (reversed - 593502222) - (Integer.reverseBytes(593502222) ^ 0x2360200e);
        int step = (593502222 + mixed) * 743 ^ 0x6014aed2;
        Integer.rotateLeft(step, acc & 0x1f);
        // Each of the four rounds adds the same amount, so step grows by four times
        // Integer.reverse(state) ^ acc in wrapping arithmetic.
        for (int j = 0; j < 4; j++) {
            step += Integer.reverse(this.state) ^ acc;
        }
        int folded = acc + ((step | step) ^ step & 0x2f7);
        int shift;
        // Signed comparison of (mixed ^ step) with step; the chosen branch sets shift, whose low
        // five bits drive the final shift.
        if ((mixed ^ step) <= step) {
            int temp = step - (Integer.lowestOneBit(this.state) ^ mixed);
            shift = temp + ((Integer.reverse(temp) ^ folded) - (temp ^ mixed));
        } else {
            shift = folded + mixed - (this.state + mixed);
        }
        // The unsigned shift fills with zeros, so a negative mixed shifted by a nonzero amount
        // becomes non-negative before the rotation.
        return mixed ^ Integer.rotateLeft(mixed >>> (shift & 0x1f), 12) ^ folded;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with a four-round update per element driven by
     * the low 32 bits of its bit pattern; the factor is again 1..128 over a divisor of at least 1.
     */
    public double[] scaleDoublesByHash(double[] data) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int hash = 593502269;
        int acc = swapped ^ 0x2360203d;
        int total;
        if (data == null) {
            total = 0;
        } else {
            total = Math.min(data.length, 32);
        }
        double[] out = new double[total];

        for (int i = 0; i < total; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            for (int step = 0; step < 4; step++) {
                // lowestOneBit(step) for step 0..3 is 0, 1, 2, 1, so the comparison uses acc with
                // at most its two low bits flipped.
                if ((Integer.lowestOneBit(step) ^ acc) < acc) {
                    acc -= Integer.rotateRight(acc, mix & 0x1f) + (Integer.reverseBytes(bits) ^ mix);
                } else {
                    mix ^= (hash + mix) * 511;
                }
            }
            acc += (mix >>> (this.state & 0x1f)) + (hash - bits);
            int diff = acc - acc;
            mix -= acc * diff + ((mix | acc) ^ mix & 0x353);
            hash = diff - (Integer.rotateRight(acc, diff & 0x1f) + (mix >>> (bits & 0x1f)));
            // Signed test: the first branch runs when the byte-reversed acc XOR mix exceeds 1;
            // otherwise hash becomes 2 * hash + 1.
            if ((Integer.reverseBytes(acc) ^ mix) > 1) {
                mix -= (Integer.lowestOneBit(mix) ^ acc) - (mix + acc) * 379;
            } else {
                hash += hash + 1;
            }
            out[i] = data[i] * (((Integer.rotateLeft(hash, 17) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Counts up to 64 characters into eight buckets; each character adds 1 to 4 to one bucket, so
     * the bucket total lies between n and 4n for n characters, and an empty or null input returns
     * eight zeros.
     */
    public int[] hashCharsToBuckets(String input) {
        int mix = this.state;
        Integer.bitCount(mix);
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        int hash = 593503049;

        for (int i = 0; i < total; i++) {
            char c = input.charAt(i);
            int sum = mix + c;

            int selector = (sum + mix) * 933 & 3;
            if (selector == 0) {
                mix -= sum ^ mix ^ ((sum | c) ^ sum & 0x3e0);
            } else if (selector == 1) {
                hash -= (mix + hash) * 25;
            } else if (selector == 2) {
                hash -= Integer.rotateRight(sum, sum & 0x1f) - ((this.state | hash) ^ hash & 0x1bc);
            } else if (selector == 3) {
                mix *= hash;
            } else {
                mix -= hash - c;
            }

            int folded = (c | sum) ^ sum & 0x15f ^ (hash ^ sum) ^ sum;
            int seed;
            int round = 2;
            // The do-while runs its body twice, round 2 then 1, and assures the compiler that seed
            // is assigned before it is read after the loop.
            do {
                seed = this.state;
                // hash is shifted left by state's low five bits in each round, so a nonzero shift
                // fills its low bits with zeros.
                hash <<= seed & 0x1f;
                mix ^= folded + seed;
            } while (--round > 0);
            int shifted = folded << (seed & 0x1f);
            // Clearing the sign bit before % 8 keeps the index in 0..7; the increment (shifted &
            // 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(hash, 9) ^ mix ^ shifted) & 0x7fffffff) % 8] += (shifted & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 64 characters, last to first, together with seed and state into one int; an
     * empty or null text skips the loop and returns a value built from seed and state alone.
     */
    public int mixStringWithSeed(String text, int seed) {
        int mixed = seed ^ this.state;
        int bits = Integer.bitCount(mixed);
        int hash = 593502884;
        int acc = bits ^ 0x236022a4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int step;
            // Signed test on a possibly overflowing product; only this branch reads the character,
            // through the shift amount ch & 0x1f.
            if (hash * acc < acc) {
                hash = (acc << (mixed & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
                step = mixed + (acc << (ch & 0x1f));
            } else {
                step = mixed ^ (mixed ^ acc) - ((acc | mixed) ^ acc & 0x155);
            }
            int product = (hash + step + step) * 993;
            mixed = step ^ (acc >>> (step & 0x1f) ^ (acc + step) * 663);
            for (int j = 0; j < 2; j++) {
                // acc + j compares acc and then acc + 1 with product, so the two rounds can take
                // different branches.
                if (acc + j > product) {
                    acc = (acc >>> (this.state & 0x1f)) + ((acc | product) ^ acc & 0x18b);
                } else {
                    mixed = (product | product) ^ product & 0x292;
                }
            }
            hash = product ^ mixed;
        }

        return Integer.rotateLeft(hash, 6) + acc ^ mixed;
    }

    /**
     * Counts up to 64 characters, last to first, into nine buckets; each character adds 1 to 4,
     * taken from acc's low two bits, to the bucket picked by the mixed value.
     */
    public int[] hashCharsToNine(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int hash = 593502895;
        int acc = bits ^ 0x236022af;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] result = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int[] pair = new int[2];
            // Arithmetic shift by state's low five bits; pair holds the two terms added into acc
            // by the next loop.
            pair[0] = mix >> (this.state & 0x1f);
            int combined = hash | mix;
            pair[1] = hash & 0x303 ^ combined;
            for (int j = 0; j < 2; j++) {
                acc += Integer.rotateRight(mix, mix & 0x1f) + (pair[j] + mix);
            }
            int step = acc - (Integer.lowestOneBit(this.state) ^ mix);
            acc = step + (step + hash);
            int seed = this.state;

            int selector = mix - seed & 3;
            if (selector == 0) {
                hash += (mix & 0xc6 ^ combined) - Integer.rotateRight(mix, ch & 0x1f);
            } else if (selector == 1) {
                mix += (mix + mix) * 989 ^ (mix ^ acc);
            } else if (selector == 2) {
                mix += ch ^ hash;
            } else {
                mix = (seed + mix) * 39 - mix * ch;
            }

            // mix is replaced by acc shifted left, so whatever the selector branch did to mix
            // matters here only through its low five bits, which set this shift.
            mix = acc << (mix & 0x1f);
            result[((Integer.rotateLeft(hash, 4) - acc ^ mix) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }

        return result;
    }

    /**
     * Combines up to 32 longs into one 64-bit value; each long is folded to an int by XORing its
     * halves before mixing.
     */
    public long hashLongs(long[] items) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int hash = 593503132;
        int acc = bits ^ 0x2360239c;
        int length = items == null ? 0 : Math.min(items.length, 32);

        for (int i = 0; i < length; i++) {
            long value = items[i];
            int folded = (int) (value ^ value >>> 32);
            int step = hash + (this.state * acc + acc * mix);
            for (int j = 0; j < 4; j++) {
                Integer.rotateRight(step, step & 0x1f);
                mix = acc + acc;
            }
            int temp = mix ^ (step ^ step);
            // temp equals mix here, and temp + temp is 2 * temp modulo 2^32, so this test can hold
            // only for an even acc; when it fails, step becomes temp rotated by state's low five
            // bits.
            if (temp + temp == acc) {
                temp = step + step - (folded + acc) * 943;
            } else {
                step = Integer.rotateLeft(temp, this.state & 0x1f);
            }
            // (temp ^ temp) is zero, so hash = step + temp + step.
            hash = step + ((temp ^ temp) + (temp + step));
            mix = hash + hash;
        }

        return (long) (Integer.rotateLeft(hash, 17) ^ mix ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Like hashLongs but reads the retained longs from last to first and lets a selector from step
     * pick one of four updates before four further rounds.
     */
    public long hashLongsReversed(long[] items) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int hash = 593502545;
        int acc = bits ^ 0x23602151;
        int length;
        if (items == null) {
            length = 0;
        } else {
            length = Math.min(items.length, 32);
        }

        for (int i = 0; i < length; i++) {
            long value = items[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int step = hash + (acc * folded ^ mix - hash);
            mix += mix ^ mix;
            int shift = folded & 0x1f;

            // Arithmetic shift by the folded value's low five bits, then & 3, gives a selector of
            // 0..3.
            int selector = step >> shift & 3;
            if (selector == 0) {
                step = Integer.rotateLeft(step, shift) + (mix >> (acc & 0x1f));
            } else if (selector == 1) {
                mix += acc - mix;
            } else if (selector == 2) {
                int current = this.state;
                step ^= mix * current + (current + acc);
            } else if (selector == 3) {
                mix ^= (this.state + mix) * 235 + ((acc | step) ^ acc & 0x2a6);
            } else {
                mix += Integer.reverseBytes(folded) ^ step;
            }

            for (int j = 0; j < 4; j++) {
                // Precedence: (mix + folded) ^ (step >>> (acc & 0x1f)); each of the four rounds
                // also rebuilds step from acc.
                mix = mix + folded ^ step >>> (acc & 0x1f);
                step = (step + acc) * 389 ^ step * acc;
            }
            hash = step ^ step * acc;
            int seed = this.state;
            acc += acc - seed + (seed ^ mix);
        }

        return (long) (Integer.rotateLeft(hash, 23) ^ mix ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Hashes a matrix of at most 16 rows by 16 columns, row by row; null rows are skipped and
     * longer rows are cut to 16, so rows of different lengths can be passed.
     */
    public long hashMatrix(int[][] rows) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int hash = 593502374;
        int acc = bits ^ 0x236020a6;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int j = 0; j < columns; j++) {
                    int value = rows[i][j];
                    int step = hash - (acc + acc) * 271;
                    int seed = this.state;
                    // The selector depends only on mix and state, not on the element: selector 0
                    // grows acc, selector 1 subtracts one term from mix, and selectors 2 and 3
                    // subtract step - value.
                    int selector = mix >>> (seed & 0x1f) & 3;
                    if (selector != 0) {
                        mix -= selector != 1 ? step - value : ((step | mix) ^ step & 0x254) - (acc ^ mix);
                    } else {
                        acc += acc + seed;
                    }
                    hash = (step * value + (acc ^ acc) + mix) * 109;
                    mix += (acc + hash) * 747;
                    acc ^= (acc ^ seed) - (acc ^ hash);
                }
            }
        }

        return (long) (Integer.rotateLeft(hash, 19) - acc ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Copies every entry of src into a new LinkedHashMap in src's iteration order, with each key
     * rewritten as prefix + key + a hex suffix; the number of entries is not capped. A null src
     * gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int hash = 593502805;
        int acc = swapped ^ 0x23602255;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            if (hash > mix) {
                acc = Integer.lowestOneBit(acc) ^ mix;
            } else {
                mix = (mix >> (mix & 0x1f)) - Integer.rotateLeft(acc, hash & 0x1f);
            }
            int shifted = acc >> (hash & 0x1f);
            int step = mix + (shifted + shifted);
            if (step + step > acc) {
                step = acc + acc;
                hash -= (hash + step) * 815;
            } else {
                hash -= acc * hash + acc * step;
            }
            mix = step + (Integer.reverseBytes(this.state) ^ hash);
            acc = mix * hash + ((hash | hash) ^ hash & 0x7c);

            // toHexString writes the unsigned value without leading zeros in 1 to 8 digits, so 255
            // gives "ff"; if two entries produce the same output key, the later put replaces the
            // earlier value.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 1) ^ mix ^ acc);
            String val = String.valueOf(e.getValue());
            out.put(outKey, val);
        }

        return out;
    }

    /**
     * Counts up to 64 characters into fourteen buckets; each character adds 1 to 4, from acc's low
     * two bits, to the bucket chosen by the mixed value with its sign bit cleared.
     */
    public int[] hashCharsToInts(String txt) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int hash = 593502752;
        int acc = reversed ^ 0x23602220;
        if (txt == null) {
            txt = "";
        }
        int fill = Math.min(txt.length(), 64);
        int[] counts = new int[14];

        for (int i = 0; i < fill; i++) {
            char ch = txt.charAt(i);
            int step = mix + (hash - acc + (hash + mix) * 793);
            for (int round = 2; round > 0; round--) {
                // Precedence: ((acc | step) ^ (acc & 0x3b6)) >= round, a signed test checked with
                // round 2 then 1.
                if (((acc | step) ^ acc & 0x3b6) >= round) {
                    acc ^= (step ^ hash) - Integer.rotateRight(acc, hash & 0x1f);
                } else {
                    step ^= hash * step;
                }
            }
            int seed = this.state;
            mix = step ^ (Integer.rotateRight(step, seed & 0x1f) ^ ((acc | seed) ^ acc & 0x17e));
            // The character enters only here, as the rotation amount for mix, so characters with
            // the same low five bits, such as 'a' (97) and 'A' (65), rotate alike.
            hash += mix + acc - Integer.rotateRight(mix, ch & 0x1f);

            counts[((Integer.rotateLeft(hash, 9) + acc ^ mix) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }

        return counts;
    }
}
