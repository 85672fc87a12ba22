/*
 * Splits strings into chunks, scrambles int, byte and double arrays, counts strings, buckets ints,
 * sorts derived ints and hashes ints, strings, arrays and matrices into int or long values, with
 * every routine driven by the instance field seed. Each method keeps its working values in local
 * variables started from seed and fixed constants, and writes no field of this class. Mixing uses
 * shifts, rotations, xors and wrapping int multiplication. Strings are capped at 64 characters,
 * arrays at 32 elements, matrices at 16 by 16 and generated lists at 64 entries, and null strings,
 * arrays, maps and matrices count as empty. Except for mixPair, long results put a mixed int in
 * the high 32 bits and an accumulator in the low 32 bits.
 */
package app.hash54;

import app.hash112.IntMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {

    /**
     * Every method reads this value, either as a starting state or as an extra mixing term. It is
     * public and not final, so a caller that changes it between calls gets different results for
     * the same input.
     */
    public int seed = 51660;
    /**
     * Final, so the single assignment in the constructor fixes it for the life of the instance.
     */
    public final long salt;

    public HashMixer6() {
        salt = 231450969L;
    }

    /* -------------------- splits text (up to 64 chars) into chunks -------------------- */
    public List<String> chunkString(String s) {
        // Cuts the first 64 characters of s, kept in order, into consecutive chunks that
        // concatenate back to that prefix. state, acc and mix carry over from one character to the
        // next, so a cut can depend on earlier characters as well as the current one. The same
        // string and seed always give the same chunks. A null or empty string gives an empty list,
        // and a 100-character string contributes only its first 64 characters.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 231451646;
        int mix = reversed ^ 0xdcbabfe;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            // Java's & binds more loosely than arithmetic, so this is (mix * mix) & 3, a branch
            // selector in 0..3 taken after the wrapping multiply.
            int sel = mix * mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += mix ^ mix ^ state - acc;
                        } else {
                            state ^= ch;
                        }
                    } else {
                        int tmp = this.seed + acc;
                        state = (state ^ Integer.bitCount(ch)) + tmp;
                    }
                } else {
                    state ^= Integer.highestOneBit(mix) ^ acc ^ mix >> (ch & 0x1f);
                }
            } else {
                acc ^= acc + acc - (mix + acc);
            }
            int seedValue = this.seed;
            // Parses as mix - ((mix | seedValue) ^ (mix & 0x340)), because & binds tighter than ^.
            int step = mix - ((mix | seedValue) ^ mix & 0x340);
            state ^= acc << (state & 0x1f);
            // The subtraction wraps before the signed comparison, so this is not the same test as
            // seedValue >= 0. With acc = 10 and the default seed 51660 the left side is -51650 and
            // the first branch runs. With acc near Integer.MIN_VALUE the subtraction wraps to a
            // large positive number and the else branch runs.
            if (acc - seedValue <= acc) {
                acc += (Integer.bitCount(step) ^ state) - (state + acc);
                step -= state - acc;
            } else {
                state ^= step + state;
            }
            acc ^= (step ^ state) - Integer.rotateLeft(acc, acc & 0x1f);
            mix = step - step * ch;
            // The character joins the current chunk before the cut test, so each chunk ends with
            // the character that triggered the cut and is never empty.
            sb = sb.append(ch);
            // A cut happens when the two low bits of the combined value are zero. Both acc and mix
            // were just updated from ch, so the same character can cut in one string and not in
            // another.
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters left after the last cut. The length check stops an empty string
        // from being added when the final character already closed a chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /* -------------------- splits reversed text (up to 64 chars) into an array of chunks -------------------- */
    public String[] hashChunksArray(String s) {
        // Uses the same chunking scheme as chunkString, but reads the first 64 characters back to
        // front with its own mixing path and returns an array. For "abcd" the characters are
        // visited d, c, b, a, so a possible result is ["dc", "ba"]. The chunks always concatenate
        // to the reversed prefix.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 231451596;
        int mix = bits ^ 0xdcbabcc;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // limit - 1 - pos walks from index limit - 1 down to 0. For a 70-character string the
            // walk starts at index 63, so characters 64 to 69 are never read.
            char ch = s.charAt(limit - 1 - pos);
            int shift = acc & 0x1f;
            int step;
            // >> is an arithmetic shift by the low five bits of acc (0 to 31), so a negative mix
            // stays negative. The first branch runs only when the shifted value equals state
            // exactly.
            if (mix >> shift == state) {
                step = (state >> shift) + (mix >> (this.seed & 0x1f));
                mix += mix << (ch & 0x1f);
            } else {
                step = state * ch - (state ^ state);
            }
            int rotated = acc + Integer.rotateLeft(mix, ch & 0x1f);
            int mixed = step + (step * rotated + (Integer.bitCount(step) ^ mix));
            int carry = rotated + (rotated - this.seed + (rotated ^ rotated));
            int folded = carry - (mixed * carry ^ (Integer.highestOneBit(ch) ^ mixed));
            // All products here wrap in 32 bits. Mixing ch in twice, once through the multiply and
            // once through the xor, lets each character reach both the high and the low bits of
            // acc.
            acc = folded + ((folded + ch) * 833 ^ (folded ^ ch));
            state = mixed * mix ^ (mix ^ 1 ^ ((acc | 1) ^ acc & 0x381));
            sb = sb.append(ch);
            // The mask 6 tests bits 1 and 2 rather than the two lowest bits, so the cut points
            // differ from a mask of 3 even for the same state.
            if (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Passing a presized array lets toArray fill it directly. An empty list gives a
        // zero-length array, never null.
        return out.toArray(new String[out.size()]);
    }

    /* -------------------- hashes a pair of integers through a gcd loop -------------------- */
    public long mixPair(int x, int y) {
        // Derives two positive longs from x and y and runs Euclid's algorithm on them. The
        // greatest common divisor comes back xored with a term built from low. Only low, which
        // comes from base, feeds the loop's starting value and the final xor.
        int base = x ^ y ^ this.seed;
        int rev = Integer.reverse(base) ^ 0xdcbac0e;
        int shifted = base - -352092160;
        int state = this.seed;
        int low = shifted - (Integer.highestOneBit(231451662) ^ shifted);
        int mixed = rev ^ ((0xdcbac0e | x) ^ 4) + ((0xdcbac0e | state) ^ 0xc) ^ (state + shifted) * 779 + (0xdcbac0e ^ x)
                ^ ((low | 0xdcbac0e) ^ low & 0x1e8) + 231451654;
        int offset = mixed - (231451662 + mixed);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, as int abs would. Adding (low & 0xff) + 1 keeps first at least 1.
        long first = Math.abs((long) x) + (low & 0xff) + 1L;
        // second is |y| + 15, so it is at least 15 and the first modulo never divides by zero.
        long second = Math.abs((long) y) + 14 + 1L;
        // Each pass turns (first, second) into (second, first % second) until the new divisor is
        // zero, and prev then holds the gcd. With first 12 and second 18 the pairs run (18, 12),
        // (12, 6), (6, 0), and the return sees prev = 6. Both values start positive and the
        // remainder keeps shrinking, so the loop ends.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression parses as low ^ (rotated constant - offset). It is widened to
                // long with sign extension before the xor with prev, so a negative value sets all
                // upper 32 bits of the result.
                return prev ^ (low ^ Integer.rotateLeft(231451662, 13) - offset);
            }
            second = prev % first;
        }
    }

    /* -------------------- scrambles an integer -------------------- */
    public int scramble(int n) {
        // Xors n with seed, builds acc and mix, and then runs four rounds that either subtract
        // from or add to acc depending on a signed comparison. The result combines acc with mix.
        int base = this.seed ^ n;
        int acc = Integer.reverse(base) ^ 0xdcbacc0;
        int state = this.seed;
        int mix = (base ^ 231451840 - n + (acc ^ state) ^ (acc ^ state))
                + (Integer.rotateRight(acc, acc & 0x1f) + (this.seed + 231451840));
        for (int round = 0; round < 4; round++) {
            // Parses as ((acc | round) ^ (acc & 0x101)) >= acc, because & binds tighter than ^.
            // The signed comparison with the current acc picks the branch for each round.
            if (((acc | round) ^ acc & 0x101) >= acc) {
                acc -= mix + n - (acc + acc);
            } else {
                // Java masks an int shift count to its low five bits, and seed & 0x1f makes that
                // explicit. With the default seed 51660 the shift is 12.
                acc += (231451840 << (this.seed & 0x1f)) + acc * 231451840;
            }
        }
        // + binds tighter than ^, so this returns (rotated constant + acc) ^ mix.
        return Integer.rotateLeft(231451840, 18) + acc ^ mix;
    }

    /* -------------------- counts trimmed strings with a hex suffix -------------------- */
    public Map<String, Integer> countTcStrings(String[] strings) {
        // Counts keys made from each of the first 32 strings, trimmed, with a hex suffix appended.
        // The suffix comes from running state that mixes in the string's hashCode and every
        // earlier entry, so the same text at different positions can land under different keys. A
        // null array gives an empty map. Keys keep first-seen order because the map is a
        // LinkedHashMap.
        int state = this.seed;
        Integer.reverse(state);
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 231451099;
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            int hash;
            // A null element contributes hash 0 here and becomes the empty string in its key
            // further down.
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            Integer.highestOneBit(hash);
            // Parses as (state - acc) & 3. Values 0, 1 and 2 each change acc or state, and 3
            // leaves both untouched for this element.
            int sel = state - acc & 3;
            int value = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        state *= state;
                    }
                } else {
                    state ^= Integer.lowestOneBit(this.seed);
                }
            } else {
                acc ^= (this.seed + state) * 577;
            }
            int mixed = (acc ^ state) - (hash + state) * 781;
            // (mixed ^ mixed) is zero, so acc is (mixed + state) * 957 with wrapping.
            acc = (mixed + state) * 957 + (mixed ^ mixed);
            int low = Integer.lowestOneBit(acc) ^ state;
            String raw = strings[idx];
            // The suffix is the low five bits, 0 to 31, which Integer.toHexString prints as "0" to
            // "1f". So " a " may become "a7" or "a1c".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((low ^ (Integer.rotateLeft(acc, 14) ^ state)) & 0x1f);
            // The first time a key is seen it stores 1, and each repeat stores the previous count
            // plus 1, so a key seen three times ends at 3.
            Integer prev = counts.get(key);
            if (prev != null) {
                value = 1 + prev.intValue();
            }
            counts.put(key, value);
        }
        return counts;
    }

    /* -------------------- turns reversed text into printable noise -------------------- */
    public String scrambleText(String s) {
        // Emits one printable character for each of the first 64 characters of s, read back to
        // front. The output length is min(length, 64), and null or "" gives "".
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 231451207;
        int mix = reversed ^ 0xdcbaa47;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int next = acc + (state * this.seed + (Integer.reverseBytes(ch) ^ acc));
            // Parses as (mix - ch) ^ mix.
            mix = mix - ch ^ mix;
            int step = (mix | ch) ^ mix & 0x347;
            // Parses as ((step | mix) ^ (step & 0x187)) != next. Almost any value takes the first
            // branch, and the else branch runs only on an exact match.
            if (((step | mix) ^ step & 0x187) != next) {
                step += (step + ch) * 721 - ((this.seed | mix) ^ mix & 0x116);
                acc = next - (mix + mix) * 485;
            } else {
                acc = next + (mix - next + (mix >>> (mix & 0x1f)));
            }
            state = step + step * mix;
            // Two rounds, each xoring acc with a rotation of mix and then setting mix to 2 * mix +
            // seed with wrapping.
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateLeft(mix, mix & 0x1f) - (acc ^ ch);
                mix += this.seed + mix;
            }
            // Masking with 0x3f gives 0 to 63, and adding 32 maps that to code points 32 to 95,
            // space through underscore. For example, a masked value of 33 becomes 65, which is
            // 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /* -------------------- mixes a list of ints -------------------- */
    public int[] mixInts(int[] input) {
        // Produces one int per input element, for the first 32 elements only. state, acc and mix
        // carry from element to element, so changing one input changes its own output and can
        // change every later output. A null array gives an empty array.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 231451825;
        int mix = reversed ^ 0xdcbacb1;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            state += (acc ^ value) - (state ^ value);
            // Parses as mix - ((value | state) ^ (state & 0x139) ^ ((state + acc) * 329)), because
            // & binds tighter than ^ and * tighter than both.
            int step = mix - ((value | state) ^ state & 0x139 ^ (state + acc) * 329);
            int folded = step ^ (Integer.highestOneBit(step) ^ step ^ state * acc);
            acc -= folded + folded - (this.seed ^ folded);
            mix = folded - ((acc | folded) ^ acc & 0x110);
            for (int round = 0; round < 2; round++) {
                mix -= (Integer.lowestOneBit(mix) ^ mix) - (state - state);
            }
            // Evaluates as (rotateLeft(acc, 26) - mix) ^ state.
            output[idx] = Integer.rotateLeft(acc, 26) - mix ^ state;
        }
        return output;
    }

    /* -------------------- mixes up to 32 bytes with a key -------------------- */
    public byte[] mixBytes(byte[] data, int field) {
        // Maps each of the first 32 bytes to one output byte keyed by field and seed, with acc and
        // mix carried across bytes. b is sign-extended in int arithmetic, so a byte of -1 acts as
        // 0xffffffff in the | below and has lowest set bit 1.
        int mix = field ^ seed;
        int acc = 0xdcbab3e ^ Integer.bitCount(mix);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // Parses as (seed | acc) ^ (acc & 0x184).
            int masked = (seed | acc) ^ acc & 0x184;
            // Only the low five bits of b choose the rotation, so bytes 5 and 37 rotate acc by the
            // same amount.
            int shift = b & 0x1f;
            int step = mix - (masked ^ Integer.rotateRight(acc, shift));
            int low = acc ^ acc ^ (Integer.lowestOneBit(b) ^ step);
            int rounds = 2;
            // This do-while runs exactly twice, with rounds equal to 2 and then 1.
            do {
                // The test is true when low is negative, or when low is within rounds of
                // Integer.MAX_VALUE so that the addition wraps. For example, low -5 gives -3 < 2,
                // which is true, and low 7 gives 9 < 2, which is false.
                if (low + rounds < rounds) {
                    acc += (Integer.highestOneBit(step) ^ low) + (low + step);
                } else {
                    acc = ((low | step) ^ low & 0x366) + (acc ^ Integer.highestOneBit(seed));
                }
            } while (--rounds > 0);
            mix = step + ((acc << shift) - (acc >>> (seed & 0x1f)));
            int accShift = acc & 0x1f;
            int rotated = Integer.rotateLeft(mix, accShift) + ((acc | acc) ^ acc & 0x5e);
            int folded = ((b | acc) ^ acc & 0x276) - (rotated << accShift) ^ rotated;
            // Each of the four rounds compares a rotation of folded by seed's low bits with folded
            // itself, and xors acc with one of two values depending on the result.
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateRight(folded, seed & 0x1f) >= folded ? mix << (folded & 0x1f)
                        : Integer.rotateRight(folded, folded & 0x1f) + (Integer.bitCount(acc) ^ acc);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(folded, 8) ^ mix ^ acc);
        }
        return out;
    }

    /* -------------------- derives ints and insertion-sorts them -------------------- */
    public int[] sortInts(int[] array, boolean descending) {
        // First fills up to 32 slots with derived ints from running state, acc and mix, then sorts
        // those slots in place with insertion sort. The order is ascending unless descending is
        // true. A null array gives an empty array.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 231451950;
        int mix = bits ^ 0xdcbad2e;
        int count;
        if (array == null) {
            count = 0;
        } else {
            count = Math.min(array.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = array[idx];
            // Parses as mix += ((state - mix * mix) >> (acc & 0x1f)) ^ (Integer.reverse(seed) ^
            // acc). The subtraction comes before the arithmetic shift.
            mix += state - mix * mix >> (acc & 0x1f) ^ (Integer.reverse(this.seed) ^ acc);
            state = (this.seed | mix) ^ mix & 0x39d;
            for (int round = 0; round < 4; round++) {
                if (mix + state != state) {
                    state ^= acc + acc;
                } else {
                    acc += state - this.seed ^ Integer.rotateRight(acc, mix & 0x1f);
                }
            }
            output[idx] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        // Elements before idx are already ordered, and current slides left past every strictly
        // larger value, or strictly smaller value when descending. Ties therefore never move, and
        // equal values keep their order. Ascending [3, 1, 2]: idx 1 moves 1 to the front to give
        // [1, 3, 2], then idx 2 moves 2 past 3 to give [1, 2, 3].
        for (int idx = 1; idx < count; idx++) {
            int current = output[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? output[pos] < current : output[pos] > current); pos--) {
                output[pos + 1] = output[pos];
            }
            // The scan stops one slot left of the insertion point, or at -1, so pos++ lands on the
            // gap left by the shifts.
            pos++;
            output[pos] = current;
        }
        return output;
    }

    /* -------------------- splits reversed text (up to 64 chars) into an array of chunks -------------------- */
    public String[] reversedChunksArray(String s) {
        // Uses the same reversed chunking as hashChunksArray, cutting when the two low bits of the
        // combined value are zero, and returns an array. The chunks concatenate to the reversed
        // first 64 characters.
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0xdcbac90;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int step = acc - (acc - 231451792);
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                // A nonzero int shifted left by 1 to 31 bits can never equal itself, so this
                // branch runs only when seed's low five bits are zero, that is, when seed is a
                // multiple of 32. The default 51660 has low bits 12, so all three rounds take the
                // else branch.
                if (231451792 << (seedValue & 0x1f) == 231451792) {
                    state = ((state | 0xdcbac90) ^ 0x80) + ((seedValue | 0xdcbac90) ^ 0x90);
                } else {
                    step ^= state >>> 16 ^ (step + state) * 191;
                }
            }
            int seedValue = this.seed;
            // All products wrap in 32 bits, and the result becomes the base for state and the cut
            // test below.
            acc = step + (step + seedValue) * 927 - (seedValue + 231451792) * 253;
            state = (state ^ ch) - (231451792 + acc);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(231451792, 12) - acc ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /* -------------------- derives one int per input slot -------------------- */
    public int[] deriveInts(int[] input) {
        // Produces one int per slot of the first 32 input slots. Each output comes from acc and
        // state as carried from the previous slot. A null array gives an empty array.
        int state = this.seed;
        Integer.reverseBytes(state);
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] output = new int[count];
        int acc = 231451262;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            // Equals acc ^ (acc & 0x384), which is acc with the bits of 0x384 cleared. For
            // example, acc = 0x384 gives 0.
            int masked = (acc | acc) ^ acc & 0x384;
            int shift = state & 0x1f;
            // Parses as rotateRight(state, shift) ^ (acc + masked) ^ acc.
            int rotated = Integer.rotateRight(state, shift) ^ acc + masked ^ acc;
            acc = rotated + masked + Integer.rotateLeft(rotated, shift) ^ rotated;
            state = (this.seed + masked) * 875;
            int step = masked - (masked >>> (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Parses as step -= (step - state) ^ (lowestOneBit(seed) ^ state). lowestOneBit
                // gives 0 or a single set bit.
                step -= step - state ^ (Integer.lowestOneBit(this.seed) ^ state);
            }
            // Parses as state ^ (rotateLeft(acc, 31) - step). Rotating left by 31 is the same as
            // rotating right by 1.
            output[idx] = state ^ Integer.rotateLeft(acc, 31) - step;
        }
        return output;
    }

    /* -------------------- scrambles a list of ints -------------------- */
    public int[] scrambleInts(int[] input) {
        // Produces one int per element of the first 32, with state, acc and product feeding each
        // other across elements. The signed test on acc ^ product decides whether the element's
        // value goes into acc directly.
        int state = this.seed;
        int acc = 0xdcbab35 ^ Integer.reverseBytes(state);
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int seedValue = this.seed;
            int product = state * seedValue;
            // The first branch adjusts product and state and keeps acc. The second replaces acc
            // with product * value minus a state term, which is where the input most directly
            // enters acc.
            if ((acc ^ product) >= acc) {
                product -= state - product;
                // (acc | acc) ^ acc & 0x36e equals acc with the bits of 0x36e cleared, and >> by
                // state's low five bits keeps the sign.
                state -= state >> (state & 0x1f) ^ ((acc | acc) ^ acc & 0x36e);
            } else {
                acc = product * value - (state - seedValue);
            }
            state += (acc | value) ^ acc & 0x1d0;
            int sum = acc + (value ^ product);
            Integer.highestOneBit(seedValue);
            // Each round sets state to 2 * state - product with wrapping. For example, state 5 and
            // product 3 give 7, 11 and then 19.
            for (int round = 0; round < 3; round++) {
                state -= product - state;
            }
            // sum + (sum + sum) is 3 * sum with wrapping.
            acc = sum + (sum + sum);
            output[idx] = Integer.rotateLeft(product, 13) - acc ^ state;
        }
        return output;
    }

    /* -------------------- returns the last index whose mixed state equals the given value -------------------- */
    public int lastMatchIndexInts(int[] input, int value) {
        // Walks up to 32 items, advancing state, acc and mix each step, and records the index
        // whenever the derived value equals value. A later match overwrites found, so matches at 2
        // and 5 return 5. No match, a null array or an empty array returns -1.
        int mix = this.seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 231451233;
        int state = reversed ^ 0xdcbaa61;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int item = input[idx];
            Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.reverseBytes(mix);
            }
            // sel 0 rewrites mix, sel 1 subtracts a product from state, and sel 2 and 3 share the
            // first branch, which rebuilds state from shifts.
            int sel = Integer.rotateLeft(state, acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = (state >> (state & 0x1f)) + Integer.rotateLeft(mix, this.seed & 0x1f);
                } else {
                    state -= (state + mix) * 553 ^ acc * acc;
                }
            } else {
                int seedValue = this.seed;
                mix = (mix & 0x26b ^ (mix | seedValue)) + (state >> (seedValue & 0x1f));
            }
            // Parses as state - acc. Together with the next lines it ties state, acc and mix to
            // one another before the comparison.
            int diff = state - acc;
            int sum = state + (diff + mix);
            state = sum - (sum ^ mix);
            int folded = diff - (mix - state);
            acc = folded - (Integer.rotateLeft(mix, folded & 0x1f) ^ this.seed * state);
            // Parses as (rotateLeft(acc, 25) ^ mix ^ state) == value, compared as exact 32-bit
            // equality.
            if ((Integer.rotateLeft(acc, 25) ^ mix ^ state) == value) {
                found = idx;
            }
        }
        return found;
    }

    /* -------------------- scrambles an integer -------------------- */
    public int scrambleInt(int value) {
        // Scrambles a single int keyed by seed with straight-line mixing. The loop below runs its
        // body once.
        int mix = value ^ seed;
        int acc = (0xdcbaa76 ^ Integer.bitCount(mix)) + (Integer.highestOneBit(mix) ^ mix ^ 0xdcbaa14);
        int state = 694353762 - acc + (Integer.reverseBytes(mix) ^ mix ^ (seed + acc) * 107);
        int shift = mix & 0x1f;
        int step = acc + (Integer.rotateRight(mix, shift) + acc * acc);
        int folded = step ^ state - step - ((state | state) ^ state & 0x31);
        int rounds = 1;
        // rounds-- > 0 tests 1 and then decrements, so the body runs once with rounds already 0
        // inside it, and the next test sees 0 and stops.
        while (rounds-- > 0) {
            // Parses as state -= ((folded - state) >= mix ? rotateLeft(folded, shift) : state -
            // rounds - (state ^ folded)). The subtraction wraps before the signed comparison.
            state -= folded - state >= mix ? Integer.rotateLeft(folded, shift) : state - rounds - (state ^ folded);
        }
        int tail = folded + (Integer.rotateRight(mix, folded & 0x1f) + (mix ^ state));
        return mix ^ Integer.rotateLeft(state, 10) ^ tail;
    }

    /* -------------------- scales doubles by factors derived from their bits -------------------- */
    public double[] scaleDoubles(double[] values) {
        // Multiplies each of the first 32 values by k / (|acc| + 1), where k is 1 to 128 and acc
        // comes from running state mixed with the value's bits. The result has one entry per value
        // read, and a null array gives an empty array.
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0xdcbaa2e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Values whose low
            // mantissa half is zero, such as 1.0 or 0.5, therefore all give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 4;
            // Runs the body four times. Each pass subtracts the mixed bits from acc and folds acc
            // into state.
            while (rounds-- > 0) {
                acc -= 0xdcbaa2e ^ bits;
                state += acc ^ state;
            }
            int mixed = acc ^ ((0xdcbaa2e | bits) ^ 0x22c);
            int rotated = Integer.rotateLeft(state, bits & 0x1f);
            for (int round = 0; round < 3; round++) {
                mixed -= (rotated ^ bits) - rotated * rotated;
                rotated += ((mixed | rotated) ^ mixed & 0x1e8) + mixed * rotated;
            }
            acc = mixed - (bits ^ 0xfde8a6a);
            state = rotated + (231451182 + acc ^ (rotated ^ rotated));
            // Masking to 0 to 127 and adding 1.0 gives a multiplier of 1 to 128. |acc| + 1 is
            // computed in double, so it is at least 1 even for Integer.MIN_VALUE, where it is
            // 2147483649. Value 10 with multiplier 3 and acc -4 gives 10 * 3 / 5 = 6.0. 0.0 stays
            // zero, and NaN and infinities carry through the arithmetic unchanged.
            output[idx] = values[idx] * (((Integer.rotateLeft(231451182, 9) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return output;
    }

    /* -------------------- hashes a pair of integers -------------------- */
    public int combineInts(int x, int y) {
        // Hashes x and y with seed by building four parts from rev and step and folding each part
        // into acc. The result then combines acc, step and a tail.
        int[] parts = new int[4];
        int base = y ^ x ^ this.seed;
        int rev = Integer.reverseBytes(base) ^ 0xdcbabe9;
        int state = this.seed;
        int step = base + x - (rev + state);
        int acc = 0xdcbabe9 ^ (step ^ rev) - (state + step) * 323;
        int doubled = rev + rev;
        parts[0] = doubled * 597;
        parts[1] = rev + step;
        parts[2] = Integer.rotateRight(rev, step & 0x1f);
        parts[3] = doubled * 843;
        for (int idx = 0; idx < 4; idx++) {
            // lowestOneBit gives 0 or one set bit, and the expression parses as lowestOneBit(part)
            // ^ step ^ (seed + step).
            acc += Integer.lowestOneBit(parts[idx]) ^ step ^ this.seed + step;
        }
        // >> by seed's low five bits keeps the sign. Parses as rev - ((acc >> shift) ^ (acc -
        // step)).
        int tail = rev - (acc >> (this.seed & 0x1f) ^ acc - step);
        return Integer.rotateLeft(acc, 15) ^ step ^ tail;
    }

    /* -------------------- prefixes the keys of a map and appends a hex suffix -------------------- */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        // Copies in into a new LinkedHashMap in in's iteration order. Each key becomes prefix +
        // key + the hex of a running mixed int, and each value becomes its String.valueOf form. A
        // null map gives an empty map, and a null prefix counts as "".
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 231451483;
        int mix = reversed ^ 0xdcbab5b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null" before hashCode is called. Values go
            // through the same conversion further down.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Parses as ((acc | hash) ^ (acc & 0x1a0)) & 3. sel 2 and 3 share the first branch.
            int sel = ((acc | hash) ^ acc & 0x1a0) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= (Integer.bitCount(hash) ^ acc) - (this.seed + acc);
                } else {
                    acc += (Integer.bitCount(acc) ^ mix) + (acc - this.seed);
                }
            } else {
                mix ^= (state + mix) * 495 ^ (this.seed ^ mix);
            }
            acc -= acc * acc;
            int seedValue = this.seed;
            int mixed = state ^ (acc + seedValue) * 393;
            state = mixed ^ seedValue + mixed;
            mix -= mix * mix;
            // toHexString prints the int as unsigned without leading zeros, using 1 to 8 digits,
            // so -1 gives "ffffffff". If two entries produce the same output key, the later put
            // replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /* -------------------- accumulates a running sum of mixed longs -------------------- */
    public long[] cumulativeLongs(int[] input) {
        // Each result entry is the running wrapping sum of one packed long per input element, so
        // res[i] includes contributions from elements 0 through i. A null array gives an empty
        // array.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 231451544;
        int mix = reversed ^ 0xdcbab98;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        long[] res = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int step = mix ^ this.seed + acc;
            for (int round = 0; round < 4; round++) {
                // Adding state to step and comparing it with step is a signed test that also
                // catches wrap-around. For example, state negative without overflow takes the
                // first branch.
                if (step + state < step) {
                    state -= acc & 0x273 ^ (acc | acc) ^ ((step | value) ^ step & 0x22e);
                } else {
                    acc ^= step * step;
                }
            }
            mix = acc - acc;
            state += acc >>> (state & 0x1f);
            // Parses as total += ((long) mixed << 32) ^ (acc & 0xffffffffL). The mask keeps acc as
            // an unsigned low half: acc = -1 gives 0x00000000ffffffff, not all ones that would
            // flip the high half. The sum wraps silently on overflow.
            total += (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            res[idx] = total;
        }
        return res;
    }

    /* -------------------- accumulates a running xor of mixed longs -------------------- */
    public long[] hashLongs(int[] in) {
        // Works like cumulativeLongs, but each packed long is xored into the running total instead
        // of added, so out[i] is the xor of the packed values for elements 0 through i.
        int reversed = Integer.reverse(seed);
        int acc = 231451564;
        int mix = reversed ^ 0xdcbabac;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = in[idx];
            int square = acc * acc;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            acc = acc + seed ^ rotated;
            int sum = acc + value;
            int rounds = 3;
            // sum * 171 wraps, and its low two bits pick one of the branches below.
            int sel = sum * 171 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            square ^= (mix ^ mix) + (Integer.highestOneBit(acc) ^ square);
                        } else {
                            square = sum;
                        }
                    } else {
                        // <<= shifts mix by the low five bits of square, so a square ending in 0
                        // leaves mix unchanged.
                        mix <<= square & 0x1f;
                    }
                } else {
                    acc = mix << shift;
                }
            } else {
                mix = (mix + acc) * 575;
            }
            // Runs three times, and rounds is 2, 1 and then 0 inside the body.
            while (rounds-- > 0) {
                mix ^= mix - square ^ square * value;
                square ^= acc + rounds;
            }
            mix -= acc - acc + (value + square) * 697;
            // Packs the same way as cumulativeLongs, with the mixed int high and acc's unsigned
            // bits low, but combines with xor.
            total ^= (long) (Integer.rotateLeft(acc, 31) + mix ^ square) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /* -------------------- returns the last index whose mixed state equals the target -------------------- */
    public int lastMatchIndex(int[] list, int target) {
        // Returns the last index among the first 32 whose derived value equals target, or -1 when
        // there is none or the array is null or empty. Unlike lastMatchIndexInts, each element
        // value steers both the branch and the shifts.
        int mix = seed ^ target;
        int acc = 0xdcbaa28 ^ Integer.bitCount(mix);
        int count = list == null ? 0 : Math.min(list.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = list[idx];
            int low = Integer.lowestOneBit(seed) ^ acc;
            // Parses as (acc + value) & 3.
            int sel = acc + value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix ^= (seed + acc) * 577;
                    } else {
                        low ^= (Integer.bitCount(mix) ^ low) - (acc + acc) * 683;
                    }
                } else {
                    acc ^= acc - acc;
                }
            } else {
                acc += (mix << (mix & 0x1f)) + (mix >>> (value & 0x1f));
            }
            // (acc + acc) * 147 is acc * 294 with wrapping.
            acc ^= (acc + acc) * 147;
            int shift = value & 0x1f;
            // Parses as mix ^ ((low * mix) ^ (mix << shift)) ^ (low ^ low). The shift uses the
            // value's low five bits.
            mix = mix ^ (low * mix ^ mix << shift) ^ (low ^ low);
            // A later equal result overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(low + Integer.rotateLeft(acc, shift), 5) + acc ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /* -------------------- hashes a string with a given integer -------------------- */
    public int hashStringWithSeed(String s, int key) {
        // Folds the first 64 characters of s, in order, into state, acc and mix keyed by key and
        // seed, and returns one int. Null and "" give the same result, which is built from the
        // starting values alone.
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 231451768;
        int state = reversed ^ 0xdcbac78;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            int step = acc - ((Integer.reverse(mix) ^ state) - (acc >> (ch & 0x1f)));
            int folded = (step + step) * 975 ^ (Integer.highestOneBit(state) ^ state);
            // The product wraps before the signed comparison with the character code, which is 0
            // to 65535, so a negative product takes the else branch and squares mix.
            if (state * folded > ch) {
                folded ^= seed ^ mix;
                state += ((ch | folded) ^ folded & 0x212) + Integer.rotateRight(state, state & 0x1f);
            } else {
                mix *= mix;
            }
            int sel = folded + folded & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    state = (Integer.reverse(folded) ^ folded) - (state + seed) * 89;
                } else {
                    mix = Integer.bitCount(mix) ^ state;
                    delta = (state + folded) * 351;
                    mix -= delta;
                }
            } else {
                delta = mix + state;
                mix -= delta;
            }
            // Parses as folded ^ (seed + folded + (highestOneBit(state) ^ state)).
            acc = folded ^ seed + folded + (Integer.highestOneBit(state) ^ state);
        }
        // Parses as (rotateLeft(acc, 17) - state) ^ mix.
        return Integer.rotateLeft(acc, 17) - state ^ mix;
    }

    /* -------------------- derives ints and selection-sorts them -------------------- */
    public int[] sortedMix(int[] arr, boolean descending) {
        // Fills up to 32 slots with ints derived from running state and each element value, then
        // selection-sorts them in place, ascending unless descending is true. A null array gives
        // an empty array.
        int state = this.seed;
        int acc = 0xdcbabb7 ^ Integer.bitCount(state);
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] res = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int square = acc * acc + (state << (state & 0x1f));
            int step;
            // Rotating acc by its own low five bits and comparing it signed with state picks the
            // branch. Only the first branch feeds the element value into state.
            if (Integer.rotateRight(acc, acc & 0x1f) > state) {
                state = (state ^ this.seed) + (square - value);
                step = acc & 0x16c ^ (acc | acc);
            } else {
                step = (acc & 0x2eb ^ (this.seed | acc)) - (square + square) * 207;
            }
            int mixed = square + (state * state ^ step - state);
            int rounds = 1;
            while (rounds-- > 0) {
                if (state + step != step) {
                    mixed = (mixed & 0x326 ^ (mixed | state)) + (state ^ step);
                } else {
                    state += (step + step) * 167 - (Integer.highestOneBit(this.seed) ^ state);
                }
            }
            acc = (step & 0x276 ^ (step | state)) + (this.seed + state);
            // The value's low five bits set the arithmetic shift of mixed. Parses as
            // (rotateLeft(…, 3) - acc) ^ state.
            res[idx] = Integer.rotateLeft(mixed - (mixed >> (value & 0x1f)), 3) - acc ^ state;
        }
        // Each pass finds the smallest remaining value, or the largest when descending, at t and
        // swaps it into slot i. When t equals i the swap leaves the array unchanged. Ascending [2,
        // 3, 1]: pass 0 swaps 2 and 1 to give [1, 3, 2], then pass 1 swaps 3 and 2 to give [1, 2,
        // 3].
        for (int i = 0; i < count; i++) {
            int t = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? res[j] > res[t] : res[j] < res[t];
                if (better) {
                    t = j;
                }
            }
            int tmp = res[i];
            res[i] = res[t];
            res[t] = tmp;
        }
        return res;
    }

    /* -------------------- counts trimmed strings with a hex suffix -------------------- */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        // Counts trimmed strings with a hex suffix, using the same key and counting scheme as
        // countTcStrings but its own mixing path for the suffix. Only the first 32 strings are
        // read, and nulls count as "".
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 231451748;
        int mix = reversed ^ 0xdcbac64;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            if (str != null) {
                str.hashCode();
            }
            mix -= (state | mix) ^ state & 0x383;
            acc += Integer.highestOneBit(state) ^ state;
            // Because subtraction wraps, mix - acc equals mix exactly when acc is zero. A nonzero
            // acc always takes the first branch, and acc = 0 copies state into acc.
            if (mix - acc != mix) {
                mix = Integer.rotateLeft(state, this.seed & 0x1f) ^ mix;
            } else {
                acc = state;
            }
            state = mix * acc + (mix >> (acc & 0x1f));
            String raw = strings[idx];
            String trimmed = raw == null ? "" : raw.trim();
            int value = 1;
            // The suffix is the low five bits printed in hex, from "0" to "1f".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                value = 1 + prev.intValue();
            }
            counts.put(key, value);
        }
        return counts;
    }

    /* -------------------- mixes up to 32 bytes with a key -------------------- */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        // Maps each of the first 32 bytes to one output byte keyed by key and seed. mix, acc and
        // state carry across bytes, so an output byte can depend on every earlier byte.
        int mix = key ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 231451670;
        int state = reversed ^ 0xdcbac16;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            for (int round = 0; round < 2; round++) {
                // The product wraps before the signed comparison with mix.
                if ((mix + state) * 209 > mix) {
                    mix -= state ^ acc ^ (Integer.lowestOneBit(acc) ^ state);
                } else {
                    acc += state - mix;
                }
            }
            int rounds = 2;
            while (rounds-- > 0) {
                Integer.lowestOneBit(acc);
                int seedValue = this.seed;
                // Each pass rebuilds state from mix and seed alone.
                state = Integer.rotateRight(mix, seedValue & 0x1f) + (mix + seedValue);
            }
            int step = acc + (Integer.lowestOneBit(acc) ^ mix);
            state ^= step >> (step & 0x1f);
            // b is sign-extended before the xor, so a negative byte flips the upper 24 bits of mix
            // as well.
            mix ^= b ^ state ^ Integer.rotateRight(state, this.seed & 0x1f);
            acc = step + (state + step);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 2) ^ mix ^ state).
            out[idx] = (byte) (Integer.rotateLeft(acc, 2) ^ mix ^ state);
        }
        return out;
    }

    /* -------------------- derives ints and selection-sorts them -------------------- */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        // Fills up to 32 slots with ints derived from each element value and running state, then
        // selection-sorts them in place. The sort works the same way as in sortedMix.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 231451646;
        int mix = bits ^ 0xdcbabfe;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // sel 0 folds a bit count into mix, sel 1 mixes the element value into mix, and sel 2
            // and 3 share the branch that shifts state into acc.
            int sel = (Integer.lowestOneBit(this.seed) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += state >> (this.seed & 0x1f);
                } else {
                    mix ^= (mix + value) * 853 ^ acc + acc;
                }
            } else {
                mix += (acc ^ acc) + (Integer.bitCount(mix) ^ mix);
            }
            int step = state - (this.seed + mix + mix * value);
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(step, shift);
            int seedValue = this.seed;
            // Parses as step - (rotated - ((step | seedValue) ^ (step & 0x1e1))).
            int folded = step - (rotated - ((step | seedValue) ^ step & 0x1e1));
            // >> by folded's low five bits keeps the sign, and value * folded wraps.
            acc ^= (folded >> (folded & 0x1f)) + value * folded;
            if (folded + folded != 3) {
                int sum = folded + (acc + seedValue) * 775;
                // << uses seed's low five bits, 12 for the default seed.
                state = sum + (sum << (seedValue & 0x1f));
            } else {
                state = folded - ((mix + folded) * 173 - (folded >>> shift));
            }
            out[idx] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
        }
        // Same selection sort as in sortedMix: the extreme remaining value is swapped into slot i
        // on each pass.
        for (int i = 0; i < count; i++) {
            int t = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? out[j] > out[t] : out[j] < out[t];
                if (better) {
                    t = j;
                }
            }
            int tmp = out[i];
            out[i] = out[t];
            out[t] = tmp;
        }
        return out;
    }

    /* -------------------- generates up to 64 mixed longs -------------------- */
    public List<Long> generateLongs(int size) {
        // Produces min(64, max(0, size)) longs, so size -5 gives an empty list and size 100 gives
        // 64. remaining counts down from limit - 1 to 0 and feeds each step. size also enters mix,
        // so two sizes give different sequences even for positions they share.
        int mix = seed ^ size;
        int bits = Integer.bitCount(mix);
        int acc = 231451580;
        int state = bits ^ 0xdcbabbc;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int pos = 0; pos < limit; pos++) {
            int remaining = limit - 1 - pos;
            int rounds = 3;
            int step;
            // The do-while runs three times. step is recomputed from acc and remaining on each
            // pass while state and mix keep changing.
            do {
                step = acc ^ remaining;
                state += step;
                mix -= seed * mix + Integer.rotateLeft(mix, mix & 0x1f);
            } while (--rounds > 0);
            acc -= Integer.lowestOneBit(seed) ^ state ^ step;
            int folded = state >> (state & 0x1f) ^ mix * acc;
            for (int round = 0; round < 3; round++) {
                // The product wraps before the signed comparison with mix.
                if ((folded + acc) * 27 > mix) {
                    folded = (acc | mix) ^ acc & 0x300;
                } else {
                    mix -= folded << (folded & 0x1f) ^ (Integer.lowestOneBit(seed) ^ mix);
                }
            }
            state = folded - (remaining * mix ^ acc >> (mix & 0x1f));
            // Packs (rotateLeft(acc, 2) ^ mix ^ state) into the high 32 bits and acc's unsigned
            // bits into the low 32 bits before boxing.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /* -------------------- hashes the cells of a matrix (up to 16x16) -------------------- */
    public long hashMatrix(int[][] m) {
        // Folds each cell of the top-left 16 by 16 block, row by row and left to right, into one
        // packed long. Null rows are skipped, and rows may differ in length. A null or empty
        // matrix returns the packing of the starting values.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 231451309;
        int mix = bits ^ 0xdcbaaad;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = m[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = m[row][col];
                    // (state + state) * 5 is 10 * state with wrapping.
                    state = (state + state) * 5 ^ (Integer.reverseBytes(acc) ^ state);
                    int step = mix + ((value | acc) ^ acc & 0x10c);
                    int rounds = 3;
                    // Three passes, each comparing a wrapping product with state for exact
                    // equality.
                    do {
                        int seedValue = this.seed;
                        if ((acc + seedValue) * 773 != state) {
                            step ^= (state + step) * 989 - (acc + acc) * 587;
                        } else {
                            state += seedValue * step;
                        }
                    } while (--rounds > 0);
                    // (acc | acc) ^ acc & 0x180 equals acc with the bits of 0x180 cleared, so acc
                    // grows by that masked copy of itself.
                    acc += (acc | acc) ^ acc & 0x180;
                    mix = step + Integer.rotateRight(state, acc & 0x1f);
                }
            }
        }
        // Packs (rotateLeft(acc, 7) - mix) ^ state into the high 32 bits and acc's unsigned bits
        // into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /* -------------------- returns the last index whose mixed state equals the given value -------------------- */
    public int findMatchIndex(int[] input, int value) {
        // Returns the last index among the first 32 whose derived value equals value, or -1. Each
        // item enters through state and through the shift amount.
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int acc = 231451707;
        int state = reversed ^ 0xdcbac3b;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int item = input[idx];
            int rounds = 4;
            // Four passes, each squaring into state and rotating mix by state's low five bits into
            // acc.
            while (rounds-- > 0) {
                state += state * state ^ (seed + mix) * 483;
                acc -= Integer.rotateRight(mix, state & 0x1f);
            }
            // Only the item's low five bits pick the rotations, so items 3 and 35 shift the same
            // way.
            int shift = item & 0x1f;
            acc -= Integer.rotateLeft(acc, shift) + Integer.rotateLeft(mix, mix & 0x1f);
            int diff = state - item;
            int base = mix + (diff - diff);
            state = state ^ (state ^ acc) - (base - base) ^ ((seed | acc) ^ acc & 0xc2 ^ acc + acc);
            mix = base + (Integer.rotateRight(base, shift) - Integer.rotateLeft(base, base & 0x1f));
            // A later equal result overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 14) ^ mix ^ state) == value) {
                found = idx;
            }
        }
        return found;
    }

    /* -------------------- mixes the result of IntMixer4 once more -------------------- */
    public int mixTwice(int v) {
        // Starts from the result of IntMixer4's mixTwice on v, using a new IntMixer4 on each call.
        // It mixes that result with seed through three subtraction rounds and a branch on the low
        // bits of 2 * step, and returns one int.
        int mixed = new IntMixer4().mixTwice(v);
        int base = this.seed ^ mixed;
        int reversed = Integer.reverseBytes(base);
        int acc = 231451089;
        int state = reversed ^ 0xdcba9d1 ^ ((base | mixed) ^ base & 0x339);
        for (int round = 0; round < 3; round++) {
            // Parses as acc -= ((state + base) * 299) ^ (state ^ (state & 0x1aa)).
            acc -= (state + base) * 299 ^ ((state | state) ^ state & 0x1aa);
        }
        int high = Integer.highestOneBit(mixed) ^ base;
        int seedValue = this.seed;
        int step = acc ^ acc - mixed + (base - seedValue);
        int sel = step + step & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        step -= seedValue * base;
                    } else {
                        high += (base + step) * 203 + (Integer.highestOneBit(base) ^ base);
                    }
                } else {
                    step *= mixed;
                }
            } else {
                step += step ^ mixed ^ step + high;
            }
        } else {
            high ^= (Integer.highestOneBit(step) ^ step) - ((base | high) ^ base & 0x231);
        }
        int sum = step + (step + high);
        int tail = high - Integer.rotateRight(high, mixed & 0x1f);
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(sum, 31) ^ base ^ tail;
    }

    /* -------------------- generates up to 64 mixed longs -------------------- */
    public List<Long> generateMixedLongs(int size) {
        // Produces min(64, max(0, size)) packed longs. state keeps its starting value in this
        // loop, so only acc and mix change between entries.
        int mix = this.seed ^ size;
        int reversed = Integer.reverseBytes(mix);
        int acc = 231451862;
        int state = reversed ^ 0xdcbacd6;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int pos = 0; pos < limit; pos++) {
            int seedValue = this.seed;
            int step = acc ^ ((mix | seedValue) ^ mix & 0x25a);
            mix ^= step & 0x21a ^ (step | state) ^ mix * state;
            acc = mix + seedValue;
            // Parses as ((mix | seedValue) ^ (mix & 0x3d1)) <= acc, a signed comparison.
            if (((mix | seedValue) ^ mix & 0x3d1) <= acc) {
                acc = acc ^ (Integer.lowestOneBit(mix) ^ mix) ^ (mix + mix) * 685 + (Integer.bitCount(mix) ^ mix);
            } else {
                mix ^= mix >> (seedValue & 0x1f) ^ mix << (state & 0x1f);
            }
            // Packs (rotateLeft(acc, 7) + state) ^ mix into the high 32 bits and acc's unsigned
            // bits into the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /* -------------------- combines two ints using integer operations -------------------- */
    public int combineMixed(int x, int y) {
        // Hashes x and y with seed. A branch on (constant - state) & 3 rewrites state, acc or
        // base, and then the values are folded into combined and a tail.
        int base = y ^ x ^ this.seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 231451789;
        int mix = reversed ^ 0xdcbac8d;
        int seedValue = this.seed;
        int state = mix ^ (231451789 * mix ^ 231451789 + seedValue);
        int sel = 231451789 - state & 3;
        int tmp;
        if (sel != 0) {
            if (sel == 1) {
                state -= base - 231451789 ^ base >> (state & 0x1f);
            } else if (sel == 2) {
                acc = 231451789 + 231451789 * base;
            } else if (sel != 3) {
                base = base - seedValue - (seedValue + 231451789) * 93;
            } else {
                // tmp only feeds acc, in this branch and in the sel 0 branch.
                tmp = seedValue + base;
                acc = 0xdcbac8d ^ tmp;
            }
        } else {
            tmp = seedValue * base + (Integer.lowestOneBit(x) ^ state);
            acc = 0xdcbac8d ^ tmp;
        }
        // Parses as state ^ (lowestOneBit(seed) ^ base ^ (state ^ acc)).
        int folded = state ^ (Integer.lowestOneBit(this.seed) ^ base ^ (state ^ acc));
        int shift = folded & 0x1f;
        // Parses as (base ^ ((folded << shift) + rotateLeft(acc, acc & 0x1f))) + (x + acc),
        // because + binds tighter than ^.
        int combined = (base ^ (folded << shift) + Integer.rotateLeft(acc, acc & 0x1f)) + (x + acc);
        int tail;
        // Usually true. Only an exact wrapping match of acc + folded with combined takes the else
        // branch.
        if (acc + folded != combined) {
            acc += Integer.lowestOneBit(this.seed) ^ combined;
            tail = folded + ((acc | acc) ^ acc & 0x250);
        } else {
            tail = (acc << shift) - (Integer.reverse(folded) ^ combined);
        }
        // Parses as (rotateLeft(acc, 7) + tail) ^ combined.
        return Integer.rotateLeft(acc, 7) + tail ^ combined;
    }

    /* -------------------- hashes an array of longs into one long -------------------- */
    public long hashLongArray(long[] array) {
        // Folds up to 32 longs, in order, into one packed long keyed by seed. A null or empty
        // array returns the packing of the starting values.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 231451365;
        int mix = reversed ^ 0xdcbaae5;
        int count = array == null ? 0 : Math.min(array.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = array[idx];
            // Folds the high half into the low half the same way Long.hashCode does. For example,
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.highestOneBit(this.seed);
            mix = (Integer.reverseBytes(acc) ^ acc) + (this.seed + acc) * 929;
            // Rotates state by its own low five bits and then compares the result signed with the
            // freshly rebuilt mix.
            if (Integer.rotateLeft(state, state & 0x1f) > mix) {
                int step = state ^ (state ^ mix);
                state = step - (this.seed ^ acc ^ ((step | folded) ^ step & 0x10b));
            } else {
                mix += acc - acc;
            }
            acc += (folded + state) * 95 ^ (Integer.reverse(folded) ^ acc);
            // Four passes, each adding acc shifted by mix's current low five bits, so later shifts
            // depend on earlier sums.
            for (int round = 0; round < 4; round++) {
                mix += acc << (mix & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /* -------------------- buckets a list of integers by modulo 10 -------------------- */
    public Map<Integer, List<Integer>> bucketByModulo(int[] array) {
        // Reads the first 32 elements back to front, so a 40-element array starts at index 31.
        // Each value ^ acc, not the raw value, is filed under a bucket 0 to 9 from running state.
        // Map keys appear in order of first use, and each list keeps the reverse reading order.
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0xdcbabe3;
        int count;
        if (array == null) {
            count = 0;
        } else {
            count = Math.min(array.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = array[count - 1 - idx];
            int step = acc + (Integer.lowestOneBit(value) ^ acc ^ (state + acc) * 473);
            // state += step - state leaves state equal to step under wrapping arithmetic.
            state += step - state;
            int seedValue = this.seed;
            if ((0xdcbabe3 ^ seedValue) != step) {
                state = state - ((step + step) * 225 ^ (231451619 + state) * 831) ^ (seedValue ^ step);
            } else {
                step -= Integer.rotateRight(step, value & 0x1f);
            }
            acc = step - (this.seed + 231451619 - ((state | step) ^ state & 0x12d));
            // Clearing the sign bit before % keeps the bucket in 0 to 9, because Java's % keeps
            // the dividend's sign. For example, -7 % 10 is -7, while 0x7ffffff9 % 10 is 1.
            int bucket = ((Integer.rotateLeft(231451619, 9) - acc ^ state) & 0x7fffffff) % 10;
            // get boxes the int key. A missing bucket gets a new list that is stored before the
            // add, so later values for the same bucket go into the same list.
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /* -------------------- hashes the cells of a matrix (up to 16x16), rows read backwards -------------------- */
    public long hashMatrixRows(int[][] m) {
        // Works like hashMatrix over the top-left 16 by 16 block with null rows skipped, but reads
        // each row right to left and uses a four-round and a two-pass mixing loop per cell.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 231451477;
        int mix = reversed ^ 0xdcbab55;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = m[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col uses the capped width, so a 20-wide row starts at index 15,
                    // not 19.
                    int value = m[row][cols - 1 - col];
                    acc = Integer.rotateLeft(mix, acc & 0x1f) + (mix + acc) ^ acc;
                    mix = mix + (acc + mix) - (state + state) * 863;
                    state = acc + acc ^ (acc ^ value);
                    int rounds = 4;
                    // Runs four times with rounds 4, 3, 2 and 1, and rounds itself enters the mix.
                    do {
                        mix += ((this.seed | state) ^ state & 0x337) + (acc - value);
                        state ^= ((mix | rounds) ^ mix & 0x15f) + acc * state;
                    } while (--rounds > 0);
                    int passes = 2;
                    while (passes-- > 0) {
                        int combined = mix | state;
                        // Parses as ((mix & 0x350) ^ combined) > state, a signed comparison.
                        if ((mix & 0x350 ^ combined) > state) {
                            mix ^= (state + mix) * 887 - (mix >>> (value & 0x1f));
                        } else {
                            mix -= combined ^ mix & 0x39d;
                        }
                    }
                }
            }
        }
        // Packs rotateLeft(acc, 2) ^ state ^ mix into the high 32 bits and acc's unsigned bits
        // into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /* -------------------- counts trimmed strings with a hex suffix -------------------- */
    public Map<String, Integer> countFreqHexStringsMixed(String[] strings) {
        // Counts trimmed strings with a hex suffix of 0 to 31, using the same key and counting
        // scheme as countTcStrings. The suffix takes a different mixing path that draws on each
        // string's hashCode and on earlier entries.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 231451287;
        int mix = reversed ^ 0xdcbaa97;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strings[idx];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            Integer.rotateRight(acc, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                state = mix * acc;
            }
            acc -= (Integer.bitCount(hash) ^ state) + (Integer.highestOneBit(this.seed) ^ state);
            // Parses as mix ^ ((mix ^ (mix & 0x28e)) - (mix >>> (hash & 0x1f))). >>> shifts in
            // zeros, so the sign of mix does not spread.
            int step = mix ^ ((mix | mix) ^ mix & 0x28e) - (mix >>> (hash & 0x1f));
            for (int round = 0; round < 2; round++) {
                int seedValue = this.seed;
                acc ^= (step ^ seedValue) + seedValue * state;
                // round & 0x1f is round itself, so the rotations are by 0 and then 1. state *
                // round is 0 on the first pass.
                step = Integer.rotateLeft(acc, round & 0x1f) ^ state * round;
            }
            state ^= acc * acc;
            mix = step ^ step >>> (this.seed & 0x1f);
            String raw = strings[idx];
            // Parses the suffix as ((rotateLeft(acc, 3) - mix) ^ state) & 0x1f, which is printed
            // in hex.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int value = 1;
            if (prev != null) {
                value = 1 + prev.intValue();
            }
            counts.put(key, value);
        }
        return counts;
    }

    /* -------------------- generates up to 64 mixed longs -------------------- */
    public List<Long> generateLongsFrom(int size) {
        // Produces min(64, max(0, size)) packed longs. Each step branches on whether limit - 1 -
        // pos + mix is at least 25, with the addition wrapping.
        int mix = seed ^ size;
        int reversed = Integer.reverse(mix);
        int acc = 231451960;
        int state = reversed ^ 0xdcbad38;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int pos = 0; pos < limit; pos++) {
            int shift = state & 0x1f;
            int shifted = acc >>> shift;
            if (limit - 1 - pos + mix >= 25) {
                mix += mix - mix - (shifted - state);
                // state -= state - seed leaves state equal to seed.
                state -= state - seed;
            } else {
                Integer.rotateLeft(mix, shift);
            }
            acc = state - mix;
            state ^= state ^ state ^ (Integer.reverseBytes(state) ^ state);
            // Packs (rotateLeft(acc, 18) - state) ^ mix into the high 32 bits and acc's unsigned
            // bits into the low 32 bits.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /* -------------------- splits text (up to 64 chars) into chunks -------------------- */
    public List<String> chunkStringAlt(String input) {
        // Cuts the first 64 characters of input, in order, into chunks that concatenate back to
        // that prefix. A cut happens when the two low bits of the combined value are zero. Null or
        // empty input gives an empty list.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 231451092;
        int mix = reversed ^ 0xdcba9d4;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // A fresh four-slot array per character holds values taken from acc, mix and state
            // before the slot loop changes state.
            int[] slots = new int[4];
            char ch = input.charAt(pos);
            slots[0] = acc ^ ch;
            slots[1] = mix ^ ch;
            slots[2] = this.seed + state;
            slots[3] = Integer.reverse(state) ^ mix;
            for (int slot = 0; slot < 4; slot++) {
                // Each slot folds into state in turn, so the later slots see a state already
                // changed by the earlier ones.
                state += mix * state - ((slots[slot] | acc) ^ acc & 0x10b);
            }
            int step = mix + (state + acc - (state ^ state));
            // acc -= acc - ch leaves acc equal to ch, whatever its previous value.
            acc -= acc - ch;
            int sum = step + (step + state);
            // sel 0 changes sum, sel 1 xors a product into acc, and sel 2 and 3 share the branch
            // that sets acc to state * sum.
            int sel = (Integer.reverse(this.seed) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = state * sum;
                } else {
                    acc ^= acc * sum;
                }
            } else {
                sum ^= (acc | ch) ^ acc & 0x25d;
            }
            mix = sum + (state - ch);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /* -------------------- splits text (up to 64 chars) into chunks -------------------- */
    public List<String> chunkStringByBit(String input) {
        // Cuts the first 64 characters of input, in order, into chunks that concatenate back to
        // that prefix. The cut test looks at a single bit, so cuts can fall more often than with a
        // two-bit mask.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 231451750;
        int mix = reversed ^ 0xdcbac66;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            int step = mix - ((mix >> (this.seed & 0x1f)) + (state + acc));
            state += ((state | ch) ^ state & 0x3dc) + (step - state);
            int folded = (state >> (step & 0x1f)) - step * state;
            // Two passes, each replacing acc from its doubled value, state and folded. The
            // unsigned shift uses ch's low five bits.
            for (int round = 0; round < 2; round++) {
                acc = ((acc + acc) * 371 ^ state >>> (ch & 0x1f)) - (Integer.reverse(state) ^ folded);
            }
            int sum = folded + (state - acc);
            int sel = Integer.rotateRight(acc, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += (sum | sum) ^ sum & 0x2fe;
                } else {
                    state ^= Integer.rotateRight(state, sum & 0x1f);
                }
            } else {
                sum ^= (acc + sum) * 93 - (state << (ch & 0x1f));
            }
            mix = Integer.rotateLeft(sum, ch & 0x1f) ^ Integer.rotateRight(acc, sum & 0x1f);
            sb = sb.append(ch);
            // A cut happens when bit 0 of rotateLeft(acc, 1) ^ state ^ mix is zero.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /* -------------------- mixes up to 32 bytes with a key -------------------- */
    public byte[] mixBytesByKey(byte[] data, int key) {
        // Maps each of the first 32 bytes to one output byte keyed by key and seed. A branch on
        // the byte and step picks how acc, mix or step change.
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 231451275;
        int state = reversed ^ 0xdcbaa8b;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] output = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int rotated = Integer.rotateRight(mix, this.seed & 0x1f);
            int seedValue = this.seed;
            acc = rotated - (acc << (seedValue & 0x1f));
            int step = state - mix * mix;
            // b is sign-extended before the |. The selector parses as ((step | b) ^ (step &
            // 0x3c1)) & 3, and sel 2 and 3 share the first branch.
            int sel = ((step | b) ^ step & 0x3c1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    step = acc << (seedValue & 0x1f);
                } else {
                    mix ^= (mix >>> (step & 0x1f)) - (acc >> (mix & 0x1f));
                }
            } else {
                step ^= Integer.rotateRight(acc, step & 0x1f) ^ this.seed * acc;
            }
            int rounds = 2;
            // Runs twice, with rounds 1 and then 0 inside the body, so the final >>> in the second
            // pass shifts by 0.
            while (rounds-- > 0) {
                step -= acc * mix - (this.seed + step) * 297;
                acc ^= step - mix ^ acc >>> (rounds & 0x1f);
            }
            int folded = mix - (Integer.highestOneBit(step) ^ acc ^ (step ^ step));
            // The byte's low five bits set the left shift, so bytes differing only above bit 4
            // shift folded the same way.
            state = folded << (b & 0x1f);
            mix = folded + (Integer.lowestOneBit(this.seed) ^ acc);
            // The cast keeps the low 8 bits of rotateLeft(acc, 20) ^ mix ^ state.
            output[idx] = (byte) (Integer.rotateLeft(acc, 20) ^ mix ^ state);
        }
        return output;
    }

    /* -------------------- splits text (up to 64 chars) into chunks -------------------- */
    public List<String> splitChunks(String input) {
        // Cuts the first 64 characters of input, in order, into chunks that concatenate back to
        // that prefix. The cut mask 5 tests bits 0 and 2 of the combined value. Null or empty
        // input gives an empty list.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 231451014;
        int mix = bits ^ 0xdcba986;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(pos);
            int rounds = 3;
            // Runs three times with rounds 3, 2 and 1. Each pass mixes the character into state
            // and then folds state back into acc.
            do {
                state ^= state + ch ^ (Integer.bitCount(acc) ^ acc);
                acc -= state - acc - (acc - rounds);
            } while (--rounds > 0);
            int combined = mix | state;
            // Parses as combined ^ (mix & 0x187) ^ ((mix & 0x383) ^ combined).
            int step = combined ^ mix & 0x187 ^ (mix & 0x383 ^ combined);
            // Four passes, each resetting mix from step and seed and then rotating step by the new
            // mix's low bits.
            for (int round = 0; round < 4; round++) {
                mix = step - this.seed;
                step ^= Integer.rotateLeft(step, mix & 0x1f);
            }
            int rotated = Integer.rotateRight(mix, this.seed & 0x1f) - (step + step);
            state -= state - step - (rotated << (rotated & 0x1f));
            mix = rotated - this.seed * rotated;
            acc = step ^ (mix + state) * 971;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /* -------------------- derives ints and insertion-sorts them -------------------- */
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        // Fills up to 32 slots with ints derived from each element value and running state, then
        // sorts them with the same stable insertion sort as sortInts. A null array gives an empty
        // array.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 231451342;
        int mix = bits ^ 0xdcbaace;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int shift = mix & 0x1f;
            int step = (state + (Integer.rotateLeft(mix, shift) ^ ((acc | acc) ^ acc & 0x2bd))) * mix + (mix >> shift);
            // Parses as (mix ^ value) - acc * acc with wrapping.
            int folded = (mix ^ value) - acc * acc;
            for (int round = 0; round < 4; round++) {
                // The wrapping product is compared signed with round, which is 0 to 3. A negative
                // product adds folded squared to acc, and any other product resets folded from
                // step.
                if ((step + step) * 225 < round) {
                    acc += folded * folded;
                } else {
                    folded = Integer.rotateLeft(step, this.seed & 0x1f);
                }
            }
            int rotated = Integer.rotateRight(step, value & 0x1f);
            state = step * this.seed + rotated;
            // Parses as folded ^ (folded << (acc & 0x1f)).
            mix = folded ^ folded << (acc & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        // Same insertion sort as sortInts: strict comparisons leave ties in place, and pos++ moves
        // back to the freed slot.
        for (int idx = 1; idx < count; idx++) {
            int current = out[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }
}
