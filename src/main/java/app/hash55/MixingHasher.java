/*
 * Provides integer, string, array and sequence mixers that all depend on the public seed field,
 * read when each method runs; no method writes seed or engineTag, so calls do not affect one
 * another. The string splitters read at most 64 characters, update three int registers per
 * character with wrapping arithmetic, and close a piece whenever a bit test on those registers
 * gives zero. The array methods handle at most 32 elements, and the grid digests handle 16 rows of
 * 16 values. The digests pack two ints into a long, and the generators build lists of at most 64
 * longs. A null input is treated as empty. hashInt also calls HashMixer.mixScalar before doing its
 * own mixing.
 */
package app.hash55;

import java.util.ArrayList;
import java.util.List;
import app.hash76.HashMixer;

/**
 * Numeric and text mixing helpers.
 */
public final class MixingHasher {

    /**
     * Public and mutable: a new value changes the output of every later call that reads it,
     * including calls on lists or arrays already built from the old value.
     */
    public int seed = 310273;
    /**
     * Set once in the constructor and fixed for the object's lifetime.
     */
    public final long engineTag;

    /**
     * seed keeps its field initializer, so two new instances produce identical results until one
     * of them has its seed changed.
     */
    public MixingHasher() {
        engineTag = 595202354L;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, scanning them from the last of those
     * characters back to the first. Joining the returned pieces gives that prefix reversed: for
     * example "abc" is scanned as c, b, a, and the pieces together spell "cba". An empty or null
     * input gives an empty list.
     */
    public List<String> splitText(String input) {
        int state = seed;
        int lane = 595202385;
        int mixer = Integer.reverse(state) ^ 0x237a1151;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks backward, so on input longer than 64 characters the scan
            // starts at index 63 and the tail past it is ignored.
            char ch = text.charAt(limit - 1 - i);
            // Two rounds per character; each round feeds the previous mixer into state, so the
            // rounds must run in this order.
            for (int round = 2; round > 0; round--) {
                mixer += (lane + ch) * 183 + (mixer ^ state);
                state += (Integer.highestOneBit(mixer) ^ state) + (mixer + state);
            }
            // XORing lane back in cancels it, so after this line lane holds the current mixer
            // value.
            lane ^= mixer ^ lane;
            state = ((state ^ lane + lane) - mixer * ch | mixer) ^ mixer & 0x3dc;
            mixer += Integer.rotateRight(lane, lane & 0x1f);
            // Masking with 3 keeps the product's low two bits and discards the sign, so op is a
            // value from 0 to 3.
            int op = (lane + state) * 659 & 3;
            if (op == 0) {
                lane ^= Integer.rotateLeft(lane, mixer & 0x1f) - (mixer >> (ch & 0x1f));
            } else if (op == 1) {
                mixer ^= (seed + state) * 951;
            } else if (op == 2) {
                lane -= state - lane;
            } else if (op != 3) {
                lane ^= state + state;
            } else {
                mixer ^= (lane + ch) * 767;
            }
            // The character is appended before the cut test, so a cut closes a piece that includes
            // it and no character is lost between pieces.
            current.append(ch);
            // Tests one bit (mask 2) of the mixed value: a zero bit ends the current piece, and a
            // set bit lets it keep growing.
            if (((Integer.rotateLeft(lane, 19) + mixer ^ state) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Whatever follows the last cut is kept as a final piece, but an empty builder is not
        // added, so the list never holds an empty string.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters into an array of pieces, scanning backward as splitText does
     * but with its own registers and a three-bit cut test. A null or empty source gives a
     * zero-length array.
     */
    public String[] splitTokens(String source) {
        int state = seed;
        int lane = 595202604;
        int mixer = Integer.reverse(state) ^ 0x237a122c;
        String safe = source == null ? "" : source;
        int length = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int idx = 0; idx < length; idx++) {
            char c = safe.charAt(length - 1 - idx);
            // Shift counts are masked to 0..31, which matches what Java does for int shifts
            // anyway, so the character's low five bits choose the shift.
            int step = mixer - ((state >> (c & 0x1f)) - mixer * lane);
            lane = (lane ^ Integer.lowestOneBit(state)) + (lane >> (state & 0x1f));
            int shifted = state - (state >>> (lane & 0x1f));
            int blended = shifted - ((step + c) * 699 ^ step - shifted);
            int folded = blended - (seed * blended + (lane + c));
            // Shift binds tighter than XOR, so step is shifted left by folded's low five bits
            // before it is XORed into folded.
            state = folded ^ step << (folded & 0x1f);
            mixer = step ^ state;
            word.append(c);
            // A cut needs the low three bits (mask 7) to be zero, so on typical data pieces run
            // longer than with the one-bit tests in splitText and splitParts.
            if (((Integer.rotateLeft(lane, 18) - mixer ^ state) & 7) == 0) {
                tokens.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) {
            tokens.add(word.toString());
        }
        // The list is copied into a String array of exactly the final size.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds the first 64 characters of text, read front to back, together with offset into one
     * int; offset enters through big before the first character is read. For empty or null text
     * the loop is skipped and the result comes from the starting values alone.
     */
    public int mixStringSeed(String text, int offset) {
        int big = offset ^ seed;
        int pivot = 595202613;
        int acc = Integer.bitCount(big) ^ 0x237a1235;
        String value = text == null ? "" : text;
        int size = Math.min(value.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = value.charAt(i);
            int x = acc + (Integer.rotateLeft(pivot, big & 0x1f) - (big + acc) * 511) + ch;
            // Subtracting seed leaves pivot unchanged only when seed is zero, so this branch is
            // taken only with a zero seed and the else branch runs for any other seed.
            if (pivot - seed == pivot) {
                int zero = big ^ big;
                // zero is 0, so this sets big to x.
                big = zero - (zero - x);
            } else {
                pivot -= ((x | x) ^ x & 0x27a) - (Integer.lowestOneBit(x) ^ big);
            }
            acc = (x ^ Integer.reverseBytes(x)) - (Integer.reverseBytes(seed) ^ big);
            big ^= pivot + acc + (big >> (seed & 0x1f));
            // Two rounds per character, each using the big value left by the previous round.
            for (int round = 0; round < 2; round++) {
                pivot -= acc * pivot ^ big + pivot;
                big ^= Integer.rotateLeft(big, acc & 0x1f);
            }
        }
        // Combines the three registers; which of them feeds the rotation decides how their bits
        // line up in the result.
        return Integer.rotateLeft(pivot, 30) ^ big ^ acc;
    }

    /**
     * Maps one int to another with no loop: a single branch picks how alt and salt are set, and
     * the rest is straight-line wrapping arithmetic.
     */
    public int mixSeed(int input) {
        int salt = seed ^ input;
        int fold = Integer.reverse(salt) ^ 0x237a1482;
        int alt;
        // The constant is shifted unsigned by salt's low five bits and then compared signed with
        // fold, so a negative fold always sends control to the else branch.
        if (595203202 >>> (salt & 0x1f) <= fold) {
            alt = Integer.rotateLeft(595203202, seed & 0x1f);
        } else {
            salt = (seed + fold) * 615;
            alt = fold + 1;
        }
        int blend = salt ^ alt;
        int mixed = fold ^ (Integer.reverse(fold) ^ blend) + (blend + 595203202) * 625;
        int spread = seed * mixed - Integer.rotateLeft(mixed, mixed & 0x1f);
        int bound = 595203202 - (Integer.bitCount(spread) ^ 0x237a1482);
        // The ternary picks either a shifted mixed or input + mixed. Its result is rotated left by
        // 10, then mixed is added and spread XORed in, because + binds tighter than ^.
        return Integer.rotateLeft(mixed * input < bound ? mixed >> (bound - ((bound | mixed) ^ bound & 0x3b4) & 0x1f) : input + mixed, 10) + mixed ^ spread;
    }

    /**
     * Builds mixed values from the first 32 numbers and returns them sorted; the array holds those
     * derived values rather than copies of the inputs. A null array gives an empty result.
     */
    public int[] sortInts(int[] numbers, boolean descending) {
        int state = seed;
        int lane = 0x237a1353 ^ Integer.bitCount(state);
        // The output length is taken from numbers, so numbers[i] below is always within bounds.
        int[] sorted = new int[numbers == null ? 0 : Math.min(numbers.length, 32)];

        for (int i = 0; i < sorted.length; i++) {
            int val = numbers[i];
            int probe = state + val - (lane << (state & 0x1f));
            int scaled = state + (probe + val) * 7;
            int mixed = probe + (probe * probe + (Integer.bitCount(val) ^ probe));
            // scaled - (seed + scaled) wraps down to -seed, so state after this line depends only
            // on seed.
            state = scaled - (seed + scaled);
            lane -= state ^ mixed;
            int result;
            if (mixed - mixed > 8) {
                result = lane + mixed - (Integer.reverseBytes(lane) ^ lane) ^ mixed;
                lane += (result + state) * 405 ^ ((lane | result) ^ lane & 0x30d);
            } else {
                result = state << (lane & 0x1f) ^ mixed;
            }
            // Each derived value depends on the lane and state left by earlier elements, so the
            // same input at a different position can map to a different value.
            sorted[i] = Integer.rotateLeft(result, 14) - lane ^ state;
        }

        // Insertion sort: each element moves left past every neighbour that belongs after it.
        // Equal values are not moved past one another, so the sort is stable. For ascending input
        // [3,1,2] the passes give [1,3,2] and then [1,2,3].
        for (int i = 1; i < sorted.length; i++) {
            int temp = sorted[i];
            int j = i - 1;
            // descending only flips the comparison; j >= 0 is checked first so sorted[-1] is never
            // read.
            while (j >= 0 && (descending ? sorted[j] < temp : sorted[j] > temp)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            // temp goes into the gap left by the last shift, or back to position i if nothing
            // moved.
            sorted[j + 1] = temp;
        }
        return sorted;
    }

    /**
     * Mixes one int through four rounds, each changing either second or third. input is used at
     * the start, inside the rounds and again in the final fold.
     */
    public int foldValue(int input) {
        int first = seed ^ input;
        int second = Integer.reverse(first) ^ 0x237a126c;
        int third = first - (first + 595202668) * 585;
        int fourth = 595202668 - second * third;
        for (int round = 0; round < 4; round++) {
            // & binds tighter than ^, so this is (second | third) ^ (second & 0x11e), compared
            // signed with second.
            if (((second | third) ^ second & 0x11e) > second) {
                second += (third | fourth) ^ third & 0x2eb ^ fourth - input;
            } else {
                third -= (second + second) * 427 ^ (Integer.highestOneBit(third) ^ third);
            }
        }
        int folded = Integer.reverse(input) ^ third ^ fourth;
        // third | third is third, so masked equals (third & 0xf0) ^ third, which is third with
        // bits 4 to 7 cleared.
        int masked = third & 0xf0 ^ (third | third);
        return Integer.rotateLeft(folded - (seed ^ second ^ (folded + masked) * 115), 31) ^ masked ^ second;
    }

    /**
     * Returns one scaled double per input (at most 32): the input is multiplied by a factor from 1
     * to 128 and divided by |x| + 1, where x is a mixed register that depends on earlier elements.
     * A zero input gives zero, and a NaN input gives NaN.
     */
    public double[] scaleDoubles(double[] numbers) {
        int w = seed;
        int y = 595202421;
        int x = Integer.reverse(w) ^ 0x237a1175;
        double[] output = new double[numbers == null ? 0 : Math.min(numbers.length, 32)];

        for (int i = 0; i < output.length; i++) {
            double d = numbers[i];
            // Casting the long to int keeps only the low 32 bits of the IEEE bit pattern, so two
            // doubles that differ only in their high word give the same bits value.
            int bits = (int) Double.doubleToLongBits(d);
            int term = y - y * bits;
            int shifted = term + w;
            x += ((w | term) ^ w & 0x245) - shifted;

            // op depends on w and seed alone, not on the current element directly.
            int op = Integer.rotateRight(w, seed & 0x1f) & 3;
            if (op == 0) {
                x -= w - x;
            } else if (op == 1) {
                w -= bits;
            } else if (op == 2) {
                w ^= shifted * 47;
            } else if (op == 3) {
                term ^= term * x + (w + x) * 99;
            } else {
                x += x ^ w;
            }

            // Rotating x before the signed compare means a result with its top bit set counts as
            // negative and takes the else branch.
            if (Integer.rotateRight(x, seed & 0x1f) >= 24) {
                w -= w - x;
                term += (term + w) * 81;
            } else {
                x -= (Integer.reverseBytes(term) ^ term) + x * term;
            }

            y = (term ^ bits) + (w ^ w);
            w += y + y - y * w;
            // The masked value is 0..127, so the multiplier is 1.0 to 128.0. For example, a mask
            // result of 5 with x = 3 gives d * 6.0 / 4.0 = 1.5 * d. Converting x to double before
            // Math.abs avoids overflow at Integer.MIN_VALUE.
            output[i] = d * (((Integer.rotateLeft(y, 16) - x ^ w) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return output;
    }

    /**
     * Splits the first 64 characters into pieces, but unlike most splitters here it reads them
     * front to back, so joining the pieces gives that prefix in its original order.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int lane = 595202791;
        int mixer = Integer.bitCount(state) ^ 0x237a12e7;
        String content = text == null ? "" : text;
        int len = Math.min(content.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = content.charAt(i);
            // The four probe values are fixed before the loop, so the later changes to mixer
            // inside the loop do not change them.
            int[] probes = { lane - seed, lane * lane, state + mixer, mixer * mixer };
            for (int p = 0; p < 4; p++) {
                // Each pass replaces mixer using the previous mixer, so only the last probe is
                // added directly; the earlier ones reach the result through the chain of mixer
                // values.
                mixer = (probes[p] + state) * 573 - (mixer - seed);
            }
            // The do-while runs three times, with pass equal to 3, 2 and then 1.
            int pass = 3;
            do {
                int shift = state & 0x1f;
                if (Integer.rotateRight(mixer, shift) >= state) {
                    lane ^= Integer.rotateLeft(lane, shift);
                } else {
                    state ^= Integer.rotateRight(state, pass & 0x1f);
                }
            } while (--pass > 0);
            mixer ^= Integer.bitCount(state) ^ lane;
            int rotated = Integer.rotateRight(state, mixer & 0x1f) ^ mixer << (seed & 0x1f);
            state = rotated ^ lane - rotated;
            part.append(c);
            // A piece ends when bit 2 (mask 4) of the combined value is zero.
            if (((Integer.rotateLeft(lane, 17) ^ state ^ mixer) & 4) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the index of the last position whose mixed value equals target, or -1 if none does.
     * It compares derived values, not the array elements themselves, and only the first 32
     * positions are checked.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int pivot = 595203113;
        int acc = Integer.bitCount(mix) ^ 0x237a1429;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < limit; i++) {
            int item = values[i];
            // Wrapping multiplication makes this comparison depend on overflow, so it is not a
            // plain test of pivot against item.
            if ((pivot + item) * 289 > item) {
                pivot += mix;
                mix -= mix * acc;
            } else {
                acc = (pivot + mix) * 179 - (acc & 0x13b ^ (acc | acc));
            }
            int masked = pivot - ((mix | pivot) ^ mix & 0x37a);
            int rotated = masked ^ Integer.rotateRight(acc, masked & 0x1f);
            // rotated ^ rotated is zero, so acc becomes acc - mix.
            acc = acc - mix + (rotated ^ rotated);
            mix -= acc << (acc & 0x1f) ^ rotated + item;
            pivot = rotated ^ (seed ^ mix) + (rotated - item);
            // There is no break, so a later match overwrites result, and the loop always runs to
            // limit.
            if ((Integer.rotateLeft(pivot, 25) ^ mix ^ acc) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Produces one output byte per input byte (at most 32), derived from a running state seeded by
     * override and seed. An input byte only affects its own output byte and the ones after it.
     */
    public byte[] xorBytes(byte[] data, int override) {
        int acc = override ^ seed;
        int lead = 595203096;
        int bKey = Integer.reverseBytes(acc) ^ 0x237a1418;
        byte[] payload = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < payload.length; i++) {
            byte pick = data[i];
            // pick is a signed byte, so negative bytes are sign-extended, but only the low five
            // bits choose the rotation.
            int cKey = acc + Integer.rotateRight(bKey, pick & 0x1f);
            if (lead * cKey <= 16) {
                // Integer.highestOneBit of a negative pick is Integer.MIN_VALUE, because the sign
                // bit is its highest set bit.
                lead = Integer.highestOneBit(pick) ^ bKey;
                bKey ^= cKey;
            } else {
                cKey = cKey & 0x37e ^ (cKey | cKey);
            }
            acc = (cKey ^ (Integer.reverseBytes(seed) ^ cKey ^ cKey >>> (seed & 0x1f))) + bKey * pick;
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            bKey = rotated ^ (pick + rotated) * 599;
            // The cast keeps the low eight bits of the combined int.
            payload[i] = (byte) (Integer.rotateLeft(lead, 9) - bKey ^ acc);
        }
        return payload;
    }

    /**
     * Returns one printable character per input character (at most 64), built from the input read
     * back to front. For example, 3 characters give a 3-character string, and an empty or null
     * word gives "".
     */
    public String hashToText(String word) {
        int left = seed;
        int mix = 0x237a1252 ^ Integer.reverse(left);
        String input = word == null ? "" : word;
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = input.charAt(size - 1 - i);
            int bias = left ^ mix;
            int blend = bias + (seed ^ mix ^ bias + mix);
            int pass = 4;
            // Four passes, pass going 4, 3, 2, 1; each pass's rotation uses the blend from before
            // the loop.
            do {
                left -= Integer.rotateRight(left, blend & 0x1f);
                mix += Integer.bitCount(left) ^ left;
            } while (--pass > 0);
            left -= mix * blend - (left - blend) - ch;
            // Masking to 0..63 and adding 32 keeps each output character between code 32 (space)
            // and 95 (underscore).
            out.append((char) (((Integer.rotateLeft(blend, 20) - mix ^ left) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, scanned back to front, into an array of pieces. The
     * registers change at every character, so the cut points depend on the whole scanned suffix.
     */
    public String[] splitSegments(String segment) {
        int state = seed;
        int lane = 595202795;
        int mixer = Integer.bitCount(state) ^ 0x237a12eb;
        String source = segment == null ? "" : segment;
        int span = Math.min(source.length(), 64);
        List<String> store = new ArrayList<>();
        StringBuilder line = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char c = source.charAt(span - 1 - i);
            // The rotation amount comes from state itself, so this step alone can change a large
            // part of state's bits.
            state ^= Integer.rotateLeft(state, state & 0x1f);
            // c is widened to int; the product wraps, and the signed compare with lane picks which
            // register is updated.
            if (state * c >= lane) {
                lane -= (mixer - (((lane | state) ^ lane & 0x18e) + (lane + state) * 451) ^ Integer.bitCount(c))
                        + ((seed | lane) ^ lane & 0x48);
            } else {
                state ^= (mixer >> (c & 0x1f)) - (mixer + seed);
            }
            int rotated = Integer.rotateRight(lane, state & 0x1f);
            mixer = rotated - (Integer.reverse(lane) ^ rotated);
            line.append(c);
            // Mask 6 tests bits 1 and 2 together: a piece ends only when both are zero.
            if (((Integer.rotateLeft(lane, 7) - mixer ^ state) & 6) == 0) {
                store.add(line.toString());
                line = new StringBuilder();
            }
        }

        if (line.length() > 0) {
            store.add(line.toString());
        }
        return store.toArray(new String[store.size()]);
    }

    /**
     * Returns the first 64 characters, scanned back to front, as a list of pieces; a piece is cut
     * when the low two bits of the combined value are both zero.
     */
    public List<String> splitRuns(String value) {
        int state = seed;
        int lane = 595203203;
        int mixer = Integer.reverse(state) ^ 0x237a1483;
        String sequence = value == null ? "" : value;
        int limit = Math.min(sequence.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = sequence.charAt(limit - 1 - i);
            // Three checks per character; the first branch runs only when the wrapped product is
            // 21 or less, and otherwise mixer is updated.
            for (int v = 3; v > 0; v--) {
                if ((state + lane) * 393 <= 21) {
                    lane = (seed + state) * 185;
                } else {
                    mixer = mixer + seed ^ state - state;
                }
            }
            int doubled = mixer + mixer;
            // op takes the low two bits of the product; the last branch handles both 2 and 3.
            int op = doubled * 509 & 3;
            if (op == 0) {
                state = (state + lane) * 931 ^ doubled * 411;
            } else if (op == 1) {
                mixer = lane - seed - (Integer.highestOneBit(state) ^ lane);
            } else {
                state += state + state ^ (state + ch) * 403;
            }
            lane += mixer + state + (mixer ^ Integer.lowestOneBit(state));
            mixer = (state << (seed & 0x1f)) - ((state | state) ^ state & 0x187);
            state -= (seed + state) * 465 - (lane + state);
            run.append(ch);
            if (((Integer.rotateLeft(lane, 19) ^ state ^ mixer) & 3) == 0) {
                groups.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) {
            groups.add(run.toString());
        }
        return groups;
    }

    /**
     * Folds at most 32 longs into one long. The high word is mixed from all three registers and
     * the low word is the final lane. A null or empty array gives a value that depends only on
     * seed.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int lane = 595202810;
        int mixer = Integer.reverse(state) ^ 0x237a12fa;
        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long input = values[i];
            // XOR of the high and low halves, cast to int, so both halves of each long affect
            // mixer.
            mixer ^= (int) (input ^ input >>> 32);
            // Four checks per value, with v shifting the threshold by 0..3; each check may change
            // mixer or state, and later checks use those changes.
            for (int v = 0; v < 4; v++) {
                if (lane + v > mixer) {
                    mixer ^= Integer.rotateRight(lane, lane & 0x1f) + (lane + lane);
                } else {
                    state = state + state ^ (mixer + mixer) * 289;
                }
            }
            int step = (state + mixer) * 263 + (lane + seed);
            lane = step + (Integer.reverseBytes(mixer) ^ step);
            state = mixer >> (step & 0x1f);
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (lane &
        // 0xffffffffL). The mask stops a negative lane from sign-extending into the high word, so
        // the low 32 bits equal lane.
        return (long) (Integer.rotateLeft(lane, 25) + mixer ^ state) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Digests at most 16 rows of at most 16 values each into a long; each row is read right to
     * left, and null rows are skipped.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int lane = 595202923;
        int mixer = Integer.reverse(state) ^ 0x237a136b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // cols - 1 - col walks from the last kept column back to index 0, so only the
                // first 16 entries of a longer row are read.
                int value = rows[r][cols - 1 - col];
                int shift = value & 0x1f;
                int delta = Integer.rotateRight(lane, shift) - Integer.rotateRight(state, shift);
                int sum = lane + state;
                int blend = (delta ^ ((state | delta) ^ state & 0x398)) - (state ^ lane ^ sum * 377);
                // mode takes bits from lane's doubled product, so it changes from cell to cell as
                // lane changes.
                int mode = (lane + lane) * 111 & 3;
                if (mode != 0) {
                    // mode 2 and 3 use the value-based form, while mode 1 uses seed and the
                    // highest set bit of blend.
                    blend -= mode != 1 ? value + blend - ((lane | blend) ^ lane & 0xb4) : seed + blend + (Integer.highestOneBit(blend) ^ state);
                } else {
                    lane ^= Integer.rotateRight(lane, shift) ^ sum * 75;
                }
                // Parsed as (lane | state) ^ (lane & 0x265), then compared signed with state.
                if (((lane | state) ^ lane & 0x265) >= state) {
                    int folded = (seed ^ blend) - (Integer.highestOneBit(lane) ^ blend);
                    lane = folded ^ (folded + folded) * 735 - seed * state;
                } else {
                    blend ^= Integer.rotateRight(lane, state & 0x1f);
                }
                mixer = (Integer.reverse(lane) ^ state) - (state ^ blend) ^ blend;
            }
        }
        // The same packing as the other digests: high word from the rotated lane, state and mixer,
        // low word equal to lane.
        return (long) (Integer.rotateLeft(lane, 11) ^ state ^ mixer) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Digests at most 32 longs into a long; each value is folded to an int, and three derived
     * steps then update state before mixer and lane take in the result.
     */
    public long digestLongArray(long[] nums) {
        int state = seed;
        int lane = 595202642;
        int mixer = Integer.reverseBytes(state) ^ 0x237a1252;
        int bound = nums == null ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < bound; i++) {
            // A fresh three-slot buffer is made for each element, so no step values carry over
            // between elements.
            int[] buffer = new int[3];
            long value = nums[i];
            int bit = (int) (value ^ value >>> 32);
            int sum = state + lane;
            buffer[0] = sum * 867;
            buffer[1] = sum * 417;
            buffer[2] = lane ^ bit;
            // All three steps subtract from state in order, each using the current lane.
            for (int x = 0; x < 3; x++) {
                int step = buffer[x];
                state -= (step | lane) ^ lane & 0x2d2 ^ (lane + step) * 965;
            }
            mixer = mixer + ((lane + lane) * 763 ^ (seed ^ state)) ^ state * lane;
            lane ^= Integer.reverse(bit) ^ mixer ^ mixer + bit;
            state ^= ((state | mixer) ^ state & 0x308) - (mixer + state) * 461;
        }
        // Low 32 bits equal lane; the high word combines lane rotated by 29 with state and mixer.
        return (long) (Integer.rotateLeft(lane, 29) ^ state ^ mixer) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Builds up to 32 derived values from source and returns them ordered by selection sort. A
     * null source gives an empty array.
     */
    public int[] selectionSortInts(int[] source, boolean descending) {
        int state = seed;
        int lane = Integer.reverseBytes(state) ^ 0x237a1466;
        int[] arr = new int[source == null ? 0 : Math.min(source.length, 32)];

        for (int i = 0; i < arr.length; i++) {
            int item = source[i];
            int alpha = state ^ state - 595203174;
            int tmp = lane - Integer.rotateRight(alpha, lane & 0x1f);
            int loops = 2;
            do {
                // Two passes with loops equal to 2 and then 1; the shift amount comes from alpha's
                // own low five bits.
                if (alpha << (alpha & 0x1f) >= tmp) {
                    alpha ^= 595203174 - item;
                } else {
                    alpha = ((tmp | loops) ^ tmp & 0x3d5) - seed * 595203174;
                }
            } while (--loops > 0);
            lane = Integer.rotateLeft(595203174, 6) ^ tmp - seed;
            // Three rounds in a row, each using the lane left by the previous round.
            for (int k = 0; k < 3; k++) {
                lane -= lane ^ 0x237a1466;
            }
            state = Integer.rotateLeft(595203174, seed & 0x1f) ^ lane ^ 595203174 - lane;
            arr[i] = Integer.rotateLeft(595203174, 11) ^ state ^ lane;
        }

        // Selection sort: for each position it finds the smallest (or largest when descending)
        // remaining value and swaps it in. For [5,2,9] ascending the steps are: swap 5 with 2,
        // leave 5 in place, and end with [2,5,9].
        for (int i = 0; i < arr.length; i++) {
            int bestIndex = i;
            for (int j = i + 1; j < arr.length; j++) {
                // A strict comparison keeps the first of several equal candidates; the swap can
                // still move equal values out of their original order.
                boolean better = descending ? (arr[j] > arr[bestIndex]) : (arr[j] < arr[bestIndex]);
                if (better) {
                    bestIndex = j;
                }
            }
            // The swap also runs when bestIndex equals i, which leaves the array unchanged.
            int swap = arr[i];
            arr[i] = arr[bestIndex];
            arr[bestIndex] = swap;
        }
        return arr;
    }

    /**
     * Maps one int to another through a single branch and straight-line arithmetic; value is used
     * in several steps, including as the final multiplier in scaled.
     */
    public int scrambleInt(int value) {
        int alpha = seed ^ value;
        int beta = 595203266;
        int gamma = Integer.bitCount(alpha) ^ 0x237a14c2;
        // The wrapped product must equal exactly 31 for this branch; otherwise gamma is just
        // rotated and added to itself.
        if (gamma * value == 31) {
            beta = 0xf1fbbbf4 ^ 595203266 >> (value & 0x1f);
            alpha = beta >> (gamma & 0x1f);
        } else {
            gamma += Integer.rotateRight(gamma, 2);
        }
        int mixer = gamma - (beta ^ value);
        int blend = alpha + (beta - alpha ^ (mixer + alpha) * 461);
        int spread = mixer - blend * blend;
        // Multiplying by value makes scaled zero whenever value is zero.
        int scaled = (blend - ((seed ^ spread) + (beta >>> (value & 0x1f)))) * value;
        return Integer.rotateLeft(beta, 8) - spread ^ scaled;
    }

    /**
     * Returns the first 64 characters, scanned back to front, as a list of pieces cut when bits 1
     * and 2 of the combined value are both zero.
     */
    public List<String> splitGroups(String source) {
        int state = seed;
        int lane = 595203241;
        int mixer = Integer.reverseBytes(state) ^ 0x237a14a9;
        String content = source == null ? "" : source;
        int end = Math.min(content.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder segment = new StringBuilder();

        for (int i = 0; i < end; i++) {
            char c = content.charAt(end - i - 1);
            // The multiply wraps on overflow, and mixer is updated before any other register at
            // each character.
            mixer = (mixer + lane) * 91;
            int merged = mixer | c;
            int folded = lane ^ (mixer & 0x12c ^ merged ^ (Integer.bitCount(mixer) ^ mixer));
            int selector = Integer.reverseBytes(seed) ^ state;
            // op comes from seed and state; values 2 and 3 both take the last branch.
            int op = selector & 3;
            if (op == 0) {
                state -= mixer - state + (folded >> (state & 0x1f));
            } else if (op == 1) {
                state -= state >>> (state & 0x1f);
            } else {
                folded -= (merged ^ mixer & 0xbe) + ((state | c) ^ state & 0x2a7);
            }
            state += (Integer.reverse(state) ^ mixer) + (mixer - state);
            lane = (folded ^ Integer.highestOneBit(state)) - (state - mixer);
            // Three rounds; the mixer update keeps only some of mixer's bits and then ORs in seed,
            // and the next round's lane update uses it.
            for (int p = 0; p < 3; p++) {
                lane -= (lane | c) ^ lane & 0x39f ^ (mixer + seed) * 503;
                mixer = mixer & 0x24b ^ (mixer | seed);
            }
            segment.append(c);
            if (((Integer.rotateLeft(lane, 4) ^ state ^ mixer) & 6) == 0) {
                pieces.add(segment.toString());
                segment = new StringBuilder();
            }
        }

        if (segment.length() > 0) {
            pieces.add(segment.toString());
        }
        return pieces;
    }

    /**
     * Hashes one int: mixScalar from HashMixer runs first on a new HashMixer made for the call,
     * and its result is then mixed with seed through a three-slot buffer and two short loops.
     */
    public int hashInt(int value) {
        int[] buffer = new int[3];
        HashMixer helper = new HashMixer();
        int base = helper.mixScalar(value);
        int alpha = seed ^ base;
        Integer.reverse(alpha);
        int kappa = seed ^ alpha;
        int phi = 595202436 + (alpha + alpha);
        int iota = phi * phi - (alpha ^ Integer.lowestOneBit(phi));
        // base's low five bits set the shift, so this slot depends on the helper's output.
        buffer[0] = iota << (base & 0x1f);
        buffer[1] = (iota + iota) * 505;
        buffer[2] = Integer.reverse(phi) ^ phi;
        // Each slot is added to phi, multiplied and XORed into kappa, in slot order.
        for (int q = 0; q < 3; q++) {
            kappa ^= (buffer[q] + phi) * 335;
        }
        // Three checks; the else branch sets phi to iota plus the round number, and the checks
        // that follow use that phi.
        for (int w = 0; w < 3; w++) {
            if (((kappa | phi) ^ kappa & 0x1d7) >= phi) {
                kappa += seed + kappa;
            } else {
                phi = iota + w;
            }
        }
        return Integer.rotateLeft(phi, 29) ^ iota ^ kappa;
    }

    /**
     * Generates min(size, 64) longs and none for zero or negative size. Each long packs a mixed
     * high word with u2 as the low word.
     */
    public List<Long> generateLongs(int size) {
        int u1 = seed ^ size;
        int u2 = 595202471;
        int u3 = Integer.reverse(u1) ^ 0x237a11a7;
        List<Long> output = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, size));

        for (int i = 0; i < rounds; i++) {
            int w1 = u2 + (u1 + u2 ^ Integer.rotateRight(u3, seed & 0x1f));
            // The low two bits of w1 - u3 choose the case; default covers 3.
            switch (w1 - u3 & 3) {
                case 0:
                    u1 = u1 + seed + (u3 + seed) * 627;
                    break;
                case 1:
                    // Shifts by the position index, wrapped to 0..31.
                    u3 ^= w1 << (i & 0x1f);
                    break;
                case 2:
                    u1 ^= u3 - seed;
                    break;
                default:
                    // XORing w1 into itself cancels, so this sets w1 to u1.
                    w1 ^= w1 ^ u1;
                    break;
            }
            int w2 = w1 ^ (w1 * i ^ (w1 ^ u1));
            u1 -= ((w2 | w2) ^ w2 & 0x318) - (u3 ^ w2);
            u2 = w2 + (u3 - u1 + (u3 ^ Integer.highestOneBit(u3)));
            u3 = Integer.rotateRight(u1, seed & 0x1f);
            // Packing as in the digests: the masked u2 fills the low 32 bits without sign
            // extension.
            output.add((long) (Integer.rotateLeft(u2, 20) - u3 ^ u1) << 32 ^ u2 & 0xffffffffL);
        }
        return output;
    }

    /**
     * Digests at most 16 rows of 16 values each, reading the rows and the values in each row front
     * to back; null rows are skipped.
     */
    public long digestNested(int[][] grid) {
        int state = seed;
        int lane = 595203135;
        int mixer = Integer.reverse(state) ^ 0x237a143f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] linear = grid[r];
            if (linear == null) {
                continue;
            }
            int cols = Math.min(linear.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][c];
                int step;
                // state ^ state is zero, so this branch runs when lane is zero or negative.
                if ((state ^ state) >= lane) {
                    step = lane + (mixer + mixer - lane * lane);
                    mixer -= Integer.lowestOneBit(seed) ^ mixer ^ ((mixer | mixer) ^ mixer & 0x8f);
                } else {
                    step = lane - lane * value;
                }
                mixer ^= (mixer | state) ^ mixer & 0x2b7;
                // step - step is zero, so doubled equals step, and state takes in twice step.
                int doubled = step - (step - step);
                state ^= doubled + doubled;
                lane = doubled ^ Integer.rotateRight(mixer, value & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(lane, 27) ^ state ^ mixer) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Returns the first 64 characters, scanned back to front, as a list; a piece ends whenever the
     * low bit of the combined value is zero.
     */
    public List<String> splitTokenList(String input) {
        int state = seed;
        int lane = 595203162;
        int mixer = Integer.reverseBytes(state) ^ 0x237a145a;
        String target = input == null ? "" : input;
        int span = Math.min(target.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char ch = target.charAt(span - 1 - i);
            mixer += lane * ch;
            int rotated = Integer.rotateLeft(state, mixer & 0x1f);
            int probe = rotated + (state + seed) * 361;
            // The doubled and scaled probe wraps, so the test is against its signed overflowed
            // value.
            if ((probe + probe) * 197 < 1) {
                mixer ^= seed;
            } else {
                // An unsigned shift, so lane moves toward zero and becomes non-negative after the
                // first shift.
                lane >>>= 1;
            }
            // state is taken from lane and seed alone, without its previous value.
            state = lane + seed;
            word.append(ch);
            if ((1 & (Integer.rotateLeft(lane, 22) + mixer ^ state)) == 0) {
                tokens.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) {
            tokens.add(word.toString());
        }
        return tokens;
    }

    /**
     * Same search pattern as indexOfMatch with its own registers: it returns the last index whose
     * derived value equals probe, or -1, and checks at most 32 entries.
     */
    public int findIndex(int[] array, int probe) {
        int mix = seed ^ probe;
        int pivot = 595202988;
        int acc = Integer.reverseBytes(mix) ^ 0x237a13ac;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int hit = -1;

        for (int i = 0; i < len; i++) {
            int v = array[i];
            int blend = mix ^ v;
            // The wrapped product is compared with acc itself; the else branch runs only when the
            // two are equal.
            if ((acc + pivot) * 933 != acc) {
                blend = (blend + acc) * 539;
                acc ^= Integer.reverse(blend) ^ acc;
            } else {
                pivot ^= ((seed | blend) ^ blend & 0x311) + acc * acc;
            }
            int rotated = blend ^ Integer.rotateLeft(blend, acc & 0x1f) - (Integer.lowestOneBit(v) ^ acc);
            pivot ^= Integer.rotateLeft(pivot, rotated & 0x1f) ^ (rotated + pivot) * 807;
            mix = rotated * pivot;
            // There is no early exit, so a later match replaces an earlier one in hit.
            if ((Integer.rotateLeft(pivot, 25) - acc ^ mix) == probe) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Digests at most 32 longs into a long, reading them from the last kept element back to the
     * first.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int lane = 595202480;
        int mixer = Integer.reverseBytes(state) ^ 0x237a11b0;
        int size = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < size; i++) {
            long source = values[size - 1 - i];
            // The folded long chooses only how far state is shifted, using its low five bits.
            int folded = mixer + (lane ^ state) + (state >>> ((int) (source ^ source >>> 32) & 0x1f));
            int shift = state & 0x1f;
            mixer = folded + (folded * folded + Integer.rotateLeft(folded, shift));
            // Three checks; lane is updated unless the wrapped product equals the round number k.
            for (int k = 0; k < 3; k++) {
                if ((mixer + state) * 803 != k) {
                    lane -= (seed + lane) * 271;
                } else {
                    mixer = lane * state ^ lane + k;
                }
            }
            // slot comes from the low two bits of (state | mixer) ^ (state & 0x3dc); the last
            // branch handles slot 3.
            int slot = ((state | mixer) ^ state & 0x3dc) & 3;
            if (slot == 0) {
                lane ^= state + mixer;
            } else if (slot == 1) {
                mixer ^= seed * state + (lane << shift);
            } else if (slot == 2) {
                state += lane - seed ^ (Integer.highestOneBit(lane) ^ lane);
            } else {
                state ^= (Integer.bitCount(state) ^ state) + ((lane | lane) ^ lane & 0xb8);
            }
        }
        return (long) (Integer.rotateLeft(lane, 16) ^ state ^ mixer) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Generates min(count, 64) longs, or none for zero or negative count; back counts down from
     * fill - 1 to 0 while i counts up.
     */
    public List<Long> generateSeq(int count) {
        int mix = seed ^ count;
        int lane = 595202587;
        int acc = Integer.bitCount(mix) ^ 0x237a121b;
        List<Long> out = new ArrayList<>();
        int fill = Math.min(64, Math.max(0, count));

        for (int i = 0; i < fill; i++) {
            int back = fill - 1 - i;
            int w = mix - ((lane | back) ^ lane & 0x115);
            // Compares the self-rotated w with w using a signed compare; which branch runs decides
            // how lane and w change.
            if (Integer.rotateLeft(w, w & 0x1f) > w) {
                int shift = acc & 0x1f;
                w ^= (back ^ lane) - (lane >> shift);
                lane = acc * acc - Integer.rotateLeft(lane, shift);
            } else {
                lane -= (seed + acc) * 611 + (lane << (back & 0x1f));
            }
            int kept = w + (w - w);
            mix = kept - (kept - seed);
            acc = Integer.rotateLeft(acc, lane & 0x1f);
            // Each entry's low 32 bits are the lane at that step; the high word adds acc to the
            // rotated lane and XORs in mix.
            out.add((long) (Integer.rotateLeft(lane, 1) + acc ^ mix) << 32 ^ lane & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the first 64 characters, scanned back to front, as a list of pieces; a piece closes
     * when bit 1 of the combined value is zero.
     */
    public List<String> splitParts(String text) {
        int state = seed;
        int lane = Integer.reverseBytes(state) ^ 0x237a1190;
        String target = text == null ? "" : text;
        int span = Math.min(target.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char ch = target.charAt(span - 1 - i);
            state ^= (Integer.bitCount(seed) ^ 0x237a1190) - (lane - seed);
            int mixed = lane - (state ^ 0x237a1190 ^ Integer.rotateRight(lane, 16));
            for (int loop = 0; loop < 2; loop++) {
                state += mixed >>> (ch & 0x1f);
                mixed = (0x237a1190 | loop) ^ 0x10;
            }
            lane = mixed - (seed + state);
            buffer.append(ch);
            // Only lane and state vary in this test; the rotated constant is the same at every
            // character.
            if (((Integer.rotateLeft(595202448, 6) - lane ^ state) & 2) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            result.add(buffer.toString());
        }
        return result;
    }

    /**
     * Counts characters into 11 buckets: each of the first 64 characters, scanned back to front,
     * adds 1 to 4 to one bucket. The bucket totals add up to between n and 4n for n scanned
     * characters; for "ab" the total is 2 to 8. Empty input gives all zeros.
     */
    public int[] countBuckets(String text) {
        int state = seed;
        int lane = 595203222;
        int mixer = Integer.reverseBytes(state) ^ 0x237a1496;
        String content = text == null ? "" : text;
        int cap = Math.min(content.length(), 64);
        int[] stats = new int[11];

        for (int i = 0; i < cap; i++) {
            char ch = content.charAt(cap - 1 - i);
            // lane - lane is zero, so this is state ^ rotateLeft(state, mixer's low five bits).
            int rotated = state ^ (lane - lane ^ Integer.rotateLeft(state, mixer & 0x1f));
            state = rotated ^ Integer.highestOneBit(rotated);
            if (lane - mixer <= mixer) {
                int shift = state & 0x1f;
                mixer = mixer * state + Integer.rotateLeft(mixer, shift);
                lane += state * ch + Integer.rotateLeft(lane, shift);
            } else {
                // Shifting mixer left by state's low five bits drops its high bits.
                mixer <<= state & 0x1f;
            }
            int folded = (Integer.reverse(seed) ^ mixer) + (lane ^ Integer.lowestOneBit(mixer));
            lane = folded - (folded - seed ^ (ch + state) * 237);
            // Clearing the sign bit before % 11 keeps the index between 0 and 10; the amount added
            // is mixer's low two bits plus one.
            stats[((Integer.rotateLeft(lane, 26) ^ state ^ mixer) & 0x7fffffff) % 11] += (mixer & 3) + 1;
        }
        return stats;
    }

    /**
     * Returns one scaled double per input (at most 32): each input is multiplied by a factor from
     * 1 to 128 and divided by |mixer| + 1, with the registers carried from element to element.
     */
    public double[] transformDoubles(double[] source) {
        int state = seed;
        int lane = 595203099;
        int mixer = Integer.reverse(state) ^ 0x237a141b;
        double[] results = new double[source == null ? 0 : Math.min(source.length, 32)];

        for (int i = 0; i < results.length; i++) {
            double raw = source[i];
            // Only the low 32 bits of the double's bit pattern are used as extracted.
            int extracted = (int) Double.doubleToLongBits(raw);
            int gamma = lane ^ (Integer.lowestOneBit(extracted) ^ lane);
            int delta = mixer ^ (mixer + extracted ^ ((gamma | extracted) ^ gamma & 0x2f6));
            mixer = delta + ((gamma + state) * 453 ^ delta * gamma);
            // Three rounds, each subtracting from mixer and changing gamma using the same state.
            for (int iter = 0; iter < 3; iter++) {
                mixer -= state + state + ((mixer | extracted) ^ mixer & 0x75);
                gamma ^= (state | state) ^ state & 0x127;
            }
            state += Integer.highestOneBit(extracted) ^ gamma;
            // The low two bits of the doubled and scaled state choose the case; default covers 3.
            int pick = (state + state) * 133 & 3;
            switch (pick) {
                case 0:
                    mixer = state ^ gamma;
                    mixer += (gamma + gamma) * 785;
                    break;
                case 1:
                    state += Integer.lowestOneBit(mixer) ^ state;
                    break;
                case 2:
                    mixer += Integer.rotateRight(mixer, mixer & 0x1f) - (seed ^ state);
                    break;
                default:
                    state -= Integer.highestOneBit(extracted) ^ mixer ^ seed * state;
                    break;
            }
            lane = gamma ^ (Integer.bitCount(seed) ^ state) + (extracted + mixer) * 875;
            // The masked term is 0..127, giving a multiplier from 1.0 to 128.0; the divisor is at
            // least 1, so a finite input gives a finite result.
            results[i] = raw * (((Integer.rotateLeft(lane, 23) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return results;
    }

    /**
     * Generates min(size, 64) longs, or none for zero or negative size; each long's low 32 bits
     * are u2 at that step.
     */
    public List<Long> generateSequence(int size) {
        int u1 = seed ^ size;
        int u2 = 595203284;
        int u3 = Integer.reverseBytes(u1) ^ 0x237a14d4;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, size));

        for (int i = 0; i < len; i++) {
            // u1 - (u1 ^ i) is the wrapped difference between u1 and u1 with i's bits flipped.
            int w0 = u1 - (u1 ^ i);
            int sum = u2 + u3;
            // The product wraps; this branch runs when it is no greater than the step index.
            if (sum * 19 <= i) {
                u3 ^= (u2 >>> (u3 & 0x1f)) + (u3 + w0);
                w0 += u3 * w0;
            } else {
                u2 ^= sum * 603 ^ u3 + u3;
            }
            int w1 = w0 + ((w0 | w0) ^ w0 & 0x256);
            u3 -= u2 * seed + Integer.rotateLeft(u3, seed & 0x1f);
            u2 += Integer.rotateRight(w1, seed & 0x1f);
            u1 = Integer.rotateRight(u3, w1 & 0x1f) - (u3 + i) * 199;
            // Three checks; u3 is replaced unless u1 - u3 equals k, in which case u2 takes in
            // twice u1.
            for (int k = 0; k < 3; k++) {
                if (u1 - u3 != k) {
                    u3 = (u3 ^ Integer.highestOneBit(seed)) + (u2 - seed);
                } else {
                    u2 += u1 + u1;
                }
            }
            out.add((long) (Integer.rotateLeft(u2, 17) + u3 ^ u1) << 32 ^ u2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps one int to another: three compare rounds adjust pivot or mix, then the low two bits of
     * a masked value choose one last update.
     */
    public int mixValue(int value) {
        int mix = seed ^ value;
        int pivot = 595202563;
        int acc = Integer.reverseBytes(mix) ^ 0x237a1203;
        int loop = 3;
        do {
            // An unsigned shift of mix compared signed with pivot, so a negative pivot can never
            // send control to the else branch.
            if (mix >>> (seed & 0x1f) > pivot) {
                pivot += pivot >> (pivot & 0x1f);
            } else {
                mix += pivot - mix - acc * loop;
            }
        } while (--loop > 0);
        int folded = mix ^ mix - acc;
        // slot is 0..3 from the low two bits of (acc | value) ^ (acc & 0x3c2).
        int slot = 3 & ((acc | value) ^ acc & 0x3c2);
        if (slot == 0) {
            folded = (pivot | seed) ^ pivot & 0x300;
        } else if (slot == 1) {
            int swapped = Integer.reverseBytes(acc) ^ pivot;
            pivot = Integer.rotateLeft(pivot, pivot & 0x1f) + swapped;
        } else if (slot == 2) {
            pivot -= folded * pivot;
        } else {
            acc ^= acc * pivot;
        }
        int mixed = folded ^ ((folded | acc) ^ folded & 0x118) - ((seed | folded) ^ folded & 0x133);
        // The inner rotation uses value's low five bits, so value affects the result here as well
        // as through mix.
        return Integer.rotateLeft(pivot + Integer.rotateLeft(acc, value & 0x1f), 6) - acc ^ mixed;
    }

    /**
     * Hashes the first 64 characters, read back to front, with extra mixed into the starting
     * register; empty or null input returns a value from the starting registers.
     */
    public int hashStringWithSeed(String input, int extra) {
        int mix = extra ^ seed;
        int pivot = 595202519;
        int acc = Integer.bitCount(mix) ^ 0x237a11d7;
        String stream = input == null ? "" : input;
        int size = Math.min(stream.length(), 64);

        for (int i = 0; i < size; i++) {
            char pick = stream.charAt(size - 1 - i);
            pivot += pivot - pivot;
            int linger = 2;
            // Runs twice: linger is decremented in the condition, so the body sees 1 and then 0.
            while (linger-- > 0) {
                if ((acc + acc) * 175 < linger) {
                    mix -= Integer.rotateLeft(pivot, pivot & 0x1f);
                } else {
                    pivot ^= (mix | linger) ^ mix & 0x2ed;
                }
            }
            int square;
            // The compare is signed, and acc - pick can wrap, so large values may take either
            // branch.
            if (acc - pick <= mix) {
                square = mix * mix;
                acc -= pivot ^ pivot;
            } else {
                square = mix - (acc + mix) * 799;
            }
            mix = square + ((acc ^ pick) - acc * pivot);
            int blend = acc ^ Integer.rotateLeft(pivot, mix & 0x1f) + (acc - mix);
            acc = blend - ((Integer.highestOneBit(mix) ^ blend) - (pick + blend) * 915);
        }
        return Integer.rotateLeft(pivot, 16) ^ mix ^ acc;
    }

    /**
     * Splits the first 64 characters, read front to back, into an array; joining the pieces gives
     * that prefix in order. A piece closes when bit 1 of the combined value is zero.
     */
    public String[] splitPieces(String source) {
        int lane = 595203159;
        int mixer = Integer.reverseBytes(seed) ^ 0x237a1457;
        String input = source == null ? "" : source;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // mixer ^ mixer is zero, so base equals lane - mixer.
            int base = lane - mixer ^ (mixer ^ mixer);
            int acc = mixer + seed * base;
            int roll = base >> (c & 0x1f);
            // Four rounds; the first branch replaces acc, and the second lowers base using acc and
            // roll.
            for (int r = 0; r < 4; r++) {
                if (base >> (roll & 0x1f) <= 19) {
                    acc = Integer.lowestOneBit(seed) ^ roll;
                } else {
                    base -= (acc << (r & 0x1f)) + Integer.rotateLeft(roll, base & 0x1f);
                }
            }
            int steps = 1;
            // Runs once, with steps already decremented to 0 inside the body.
            while (steps-- > 0) {
                if ((base ^ steps) == acc) {
                    base += (seed | base) ^ base & 0x15;
                } else {
                    acc ^= (acc ^ base) + (roll - steps);
                }
            }
            lane = (base ^ roll) - acc * c;
            mixer = acc + (seed * roll - (roll + acc) * 861);
            buf.append(c);
            if (((Integer.rotateLeft(lane, 14) + mixer ^ roll) & 2) == 0) {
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
     * Maps each of the first 32 items to a mixed int carried through lane and mixer from one
     * element to the next. A null source gives an empty array.
     */
    public int[] mapInts(int[] source) {
        int lane = 595202454;
        int mixer = Integer.reverseBytes(seed) ^ 0x237a1196;
        int[] mapped = new int[source == null ? 0 : Math.min(source.length, 32)];

        for (int i = 0; i < mapped.length; i++) {
            int item = source[i];
            int pair = mixer ^ lane;
            // pair ^ pair is zero, so low is the lowest set bit of lane, or zero when lane is
            // zero.
            int low = pair ^ pair ^ Integer.lowestOneBit(lane);
            int spread;
            if (lane * mixer >= 14) {
                spread = (low + low) * 227 - (low ^ mixer);
                mixer -= low * low;
            } else {
                spread = mixer ^ low;
            }
            int diff = spread - Integer.rotateLeft(spread, seed & 0x1f);
            int rounds = 4;
            // Four rounds; each one replaces low using the previous low and the fixed diff.
            do {
                int folded = low + (Integer.reverse(low) ^ low);
                low = (seed ^ folded) - (diff >>> (folded & 0x1f));
            } while (--rounds > 0);
            // item enters only here, through an OR with low, so it affects the next element's
            // registers as well.
            lane = (low | item) ^ low & 0xf5 ^ (mixer ^ low);
            mapped[i] = Integer.rotateLeft(lane, 7) ^ low ^ mixer;
        }
        return mapped;
    }

    /**
     * Returns one mixed int per input (at most 32); the registers carry from element to element,
     * so the outputs depend on position.
     */
    public int[] transformInts(int[] source) {
        int state = seed;
        int lane = 595202936;
        int mixer = Integer.reverse(state) ^ 0x237a1378;
        int[] transformed = new int[source == null ? 0 : Math.min(source.length, 32)];

        for (int i = 0; i < transformed.length; i++) {
            int item = source[i];
            // + binds tighter than ^, so sum is state ^ (2 * lane).
            int sum = state ^ lane + lane;
            int flipped = Integer.reverse(lane) ^ sum;
            int shift = sum & 0x1f;
            int blend = mixer + (flipped + Integer.rotateRight(sum, shift));
            // The low two bits of (lane | item) ^ (lane & 0x308) choose op, so item affects which
            // update runs.
            int op = ((lane | item) ^ lane & 0x308) & 3;
            if (op == 0) {
                Integer.highestOneBit(blend);
            } else if (op == 1) {
                Integer.rotateRight(sum, shift);
            } else if (op == 2) {
                lane -= sum + seed ^ (Integer.lowestOneBit(item) ^ blend);
            } else if (op != 3) {
                lane += sum * lane ^ sum >> shift;
            }
            mixer = blend ^ (Integer.highestOneBit(lane) ^ lane);
            int product = mixer * lane;
            state = product + ((lane >>> (product & 0x1f)) + (product + lane) * 495);
            transformed[i] = Integer.rotateLeft(lane, 4) + mixer ^ state;
        }
        return transformed;
    }

    /**
     * Returns one character per input character (at most 64), read back to front, with each output
     * code between 32 and 95 like hashToText.
     */
    public String encodeText(String source) {
        int state = seed;
        int lane = 595203136;
        int mixer = Integer.reverse(state) ^ 0x237a1440;
        String value = source == null ? "" : source;
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - i - 1);
            // Expands to state - ch + seed, because lane appears with both signs.
            int shifted = lane + (state - ch - (lane - seed));
            lane = shifted + (((mixer | shifted) ^ mixer & 0x381) - (shifted >>> (seed & 0x1f)));
            // Three passes with pass 2, 1, 0; each pass sets state from product, pass and lane.
            for (int pass = 2; pass >= 0; pass--) {
                int product = seed * mixer ^ ((mixer | lane) ^ mixer & 4);
                state = product + pass ^ (lane ^ product);
            }
            int rotated = state + Integer.rotateLeft(mixer, seed & 0x1f);
            state = rotated ^ ((ch + lane) * 133 ^ ((lane | rotated) ^ lane & 0x35c));
            // The six-bit mask plus 32 gives a code from 32 to 95.
            out.append((char) (((Integer.rotateLeft(lane, 15) + mixer ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one output byte per input byte (at most 32), keyed by key and seed; the registers
     * carry forward, so each byte depends on the bytes before it.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int lane = 595203047;
        int acc = Integer.reverseBytes(mix) ^ 0x237a13e7;
        byte[] output = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < output.length; i++) {
            byte input = data[i];
            lane -= (acc + seed) * 147 + (seed ^ acc);
            int base = mix + (Integer.reverseBytes(0) ^ mix ^ (lane ^ mix));
            // The byte's low five bits are the shift amount; sign extension of negative bytes does
            // not change those bits.
            int shift = input & 0x1f;
            int sum = base + ((lane >>> shift) - (lane ^ acc));
            int blend = sum ^ (Integer.rotateLeft(acc, lane & 0x1f) ^ lane + sum);
            int shifted = acc >>> shift;
            mix = blend ^ ((shifted + lane) * 797 ^ (Integer.reverseBytes(shifted) ^ shifted));
            acc = shifted - (seed ^ lane);
            // The cast keeps the low eight bits of the mixed value.
            output[i] = (byte) (Integer.rotateLeft(lane, 2) - acc ^ mix);
        }
        return output;
    }

    /**
     * Maps nonce and seed to one int: two rounds adjust acc, and a chain of folds then combines
     * acc, mix and nonce.
     */
    public int mixKey(int nonce) {
        int mix = seed ^ nonce;
        int acc = Integer.reverseBytes(mix) ^ 0x237a13aa;
        int pass = 2;
        do {
            if (998943972 >= pass) {
                acc += Integer.rotateRight(595202986, acc & 0x1f);
            } else {
                mix -= 595202986 << (mix & 0x1f);
            }
        } while (--pass > 0);
        // acc - acc is zero, so this XORs the constant with acc rotated by its own low five bits.
        int folded = 0x237a13aa ^ Integer.rotateRight(acc, acc & 0x1f) + (acc - acc);
        int blend = acc - (folded - nonce - (folded + mix));
        int spread = folded - (Integer.lowestOneBit(mix) ^ blend);
        int tail = mix + ((mix >>> (spread & 0x1f)) - (mix - seed));
        // Parsed as rotateLeft(spread, 13) ^ (tail + (seed * tail + (tail - spread))) ^ blend,
        // because + binds tighter than ^.
        return Integer.rotateLeft(spread, 13) ^ tail + (seed * tail + (tail - spread)) ^ blend;
    }
}
