/*
 * Turns ints, longs, doubles, bytes, arrays, strings and string maps into derived values by
 * running local accumulators through shifts, rotations, wrapping multiplications and XORs. The
 * outputs include tagged tallies, scaled doubles, byte and int streams, packed longs, chunked or
 * encoded strings and GCD-based digests. Each public method seeds its locals from the public field
 * state, fixed constants and its arguments, and no method assigns state. So a method's result is
 * fixed by state and its arguments (and, for scrambleInt, by IntScrambler.scramble), whatever
 * order the methods are called in. Arrays are read only up to their first 32 elements, strings up
 * to 64 characters, generated lists up to 64 entries and the matrix up to 16 by 16, while maps are
 * walked in full; null arrays, strings and maps count as empty, and a null prefix as "".
 */
package app.hash25;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixes primitive values and arrays with bitwise transformations.
 *
 * <p>Every call starts from the instance fields, so results are reproducible for a given state.</p>
 */
public final class HashMixer11 {
    /**
     * Assigned once in the constructor and final from then on.
     */
    public final long seed;
    /**
     * Public and mutable, so callers may change it between calls; the methods only read it, so
     * later calls use the new value while results already returned stay as they were.
     */
    public int state = 155217;

    public HashMixer11() {
        seed = 730592233L;
    }

    /**
     * Counts the first 32 strings under a tagged key: the trimmed text ("" for null) followed by a
     * lowercase hex tag from 0 to 1f taken from the running mix. Equal strings at different
     * positions may therefore land under different keys. Different texts can also meet: "a1" with
     * tag 0 and "a" with tag 0x10 both give "a10" and are counted together. LinkedHashMap keeps
     * keys in the order they first appeared.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730592448;
        int key = bitCount ^ 0x2b8bf4c0;
        // A null array gives zero iterations and an empty map; elements past index 31 are ignored.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String raw = values[index];
            // A null element hashes to 0 instead of failing, so it still advances the mixing.
            int hash = raw == null ? 0 : raw.hashCode();
            int rotated = acc + Integer.rotateRight(key, mix & 0x1f);
            int step = rotated - ((Integer.reverseBytes(rotated) ^ rotated) + (key + hash));
            int rounds = 4;
            // Each of the four passes overwrites key, so only the last (rounds 1) survives: key =
            // (step + 1) * 269 plus mix with bits 0x3a0 cleared, since & binds tighter than ^ and
            // mix | mix is mix.
            do {
                key = (step + rounds) * 269 + ((mix | mix) ^ mix & 0x3a0);
            } while (--rounds > 0);
            // Because & binds before ^ and key ^ key is 0, this is (step & 0x5d) ^ (step | key).
            acc = step & 0x5d ^ (step | key) ^ (key ^ key);
            // Two passes, with next taking 1 then 0; acc does not change inside the loop, but the
            // comparison uses next, so the two passes can take different branches.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((acc + acc) * 867 == next) {
                    mix -= acc - mix ^ (mix ^ acc);
                } else {
                    key = (mix >> (state & 0x1f)) + (acc - mix);
                }
                remaining = next;
            }
            // & binds tighter than ^, so the first term is (key | mix) ^ (key & 0x245); mix * mix
            // wraps on overflow like all int arithmetic here.
            mix ^= ((key | mix) ^ key & 0x245) + mix * mix;
            String text = values[index];
            // Masking with 0x1f keeps the tag in 0..31, which toHexString writes as one or two
            // lowercase digits with no padding.
            String tagged = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ mix ^ key) & 0x1f);
            // Repeated keys accumulate: the first sighting stores 1, and each later one stores the
            // previous count plus 1.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Returns one double per input element (up to 32), each multiplied by a factor from 1 to 128
     * and divided by |key| + 1. key is set before the loop and not reassigned, so the divisor is
     * the same for every element of a call and only the multiplier varies. Zero stays 0.0, NaN
     * stays NaN, and infinities keep their sign because factor and divisor are positive.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730592691;
        int key = bitCount ^ 0x2b8bf5b3;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern survive the cast; for 1.0
            // (0x3FF0000000000000) they are 0, so sign, exponent and high mantissa bits do not
            // reach the mixing.
            int bits = (int) Double.doubleToLongBits(input[index]);
            acc = Integer.reverse(acc + (Integer.rotateLeft(key, bits & 0x1f) ^ (Integer.reverseBytes(key) ^ mix))) ^ mix;
            // The element's bits reach acc through the rotation amount above and reach mix here,
            // so each output also depends on all earlier elements.
            mix ^= bits + acc;
            for (int round = 0; round < 2; round++) {
                int product = mix * key;
                mix = product - ((state + product) * 529 + (Integer.highestOneBit(key) ^ key));
            }
            // Converting key to double before Math.abs keeps Integer.MIN_VALUE from staying
            // negative, so the divisor is at least 1.
            result[index] = input[index] * (((Integer.rotateLeft(acc, 15) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Uses the same tally scheme as tallyStrings with a different mixing path. The tag comes from
     * accumulators that start from state and carry across elements, so the same string at
     * different positions can receive different tags.
     */
    public Map<String, Integer> tallyMarkedStrings(String[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730593132;
        int key = bitCount ^ 0x2b8bf76c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String raw = values[index];
            if (raw != null) {
                raw.hashCode();
            }
            // The product wraps modulo 2^32, and the test compares that wrapped value exactly
            // against mix.
            if ((acc + key) * 775 == mix) {
                acc += Integer.lowestOneBit(acc) ^ key;
                key += (key | mix) ^ key & 0x206;
            } else {
                int base = state;
                // Since ^ binds weaker than *, the two plain mix terms cancel, leaving mix =
                // bitCount(state) ^ (mix * state).
                mix ^= Integer.bitCount(base) ^ mix ^ mix * base;
            }
            int cross = mix * key ^ state * acc;
            int spread = cross ^ (cross + key) * 519;
            // The old mix reaches this value only through cross.
            mix = spread - ((key + key) * 385 + (spread ^ key));
            int rounds = 2;
            // Runs twice (rounds 2 then 1); the test is ((acc | mix) ^ (acc & 0x6b)) >= rounds.
            do {
                if (((acc | mix) ^ acc & 0x6b) >= rounds) {
                    key += ((state | mix) ^ mix & 0x272) - (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    // mix | mix is mix, so this is mix with bits 0xbc cleared, XORed with key
                    // rotated right by the round count.
                    acc = (mix | mix) ^ mix & 0xbc ^ Integer.rotateRight(key, rounds & 0x1f);
                }
            } while (--rounds > 0);
            String text = values[index];
            // Subtraction binds before ^, so the tag is ((rotateLeft(acc, 7) - key) ^ mix) masked
            // to 0..31.
            String tagged = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - key ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 positions to an int taken from accumulators that start from state
     * and carry over between positions; the result has the length of the processed prefix.
     */
    public int[] transformInts(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 730592437;
        int key = reverseBytes ^ 0x2b8bf4b5;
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
            // + binds before ^ and key ^ key is 0, so this subtracts 2 * key from mix.
            mix -= key ^ key ^ key + key;
            // acc - acc is 0, so base is acc.
            int base = acc + (acc - acc);
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; the test is ((state | mix) ^ (mix & 0x259)) <
            // rounds.
            do {
                if (((state | mix) ^ mix & 0x259) < rounds) {
                    // base - base is 0, so this branch clears key.
                    key = base - base;
                } else {
                    // The two mix terms cancel, so mix becomes rotateLeft(base, rounds) ^
                    // lowestOneBit(base) whatever it held before.
                    mix ^= Integer.rotateLeft(base, rounds & 0x1f) ^ (Integer.lowestOneBit(base) ^ mix);
                }
            } while (--rounds > 0);
            // base is the old acc, so the new acc is the old one plus key ^ mix ^
            // reverseBytes(mix) ^ base.
            acc = base + (key ^ mix ^ (Integer.reverseBytes(mix) ^ base));
            result[index] = Integer.rotateLeft(acc, 5) ^ mix ^ key;
        }
        return result;
    }

    /**
     * Folds both ints and state into mixed and adjusts one local through a four-way branch. It
     * then takes the greatest common divisor of |first| + (rotated & 0xff) + 1 and |second| +
     * (mixed & 0xff) + 1 and XORs it with a mix term.
     */
    public long gcdMix(int first, int second) {
        int folded = Integer.reverseBytes(first ^ second ^ state) ^ 0x2b8bf57e;
        // * and + bind before ^, so mixed = 0x2b8bf57e ^ (730592638 * folded + (folded +
        // 730592638) * 57), with int wraparound.
        int mixed = 0x2b8bf57e ^ 730592638 * folded + (folded + 730592638) * 57;
        // >> is arithmetic, so a negative mixed keeps its sign bits when shifted by state & 0x1f.
        int shifted = (mixed >> (state & 0x1f)) - Integer.rotateLeft(mixed, mixed & 0x1f);
        int offset = mixed - first - (mixed + shifted) * 161;
        int combined = shifted | first;
        // & 0x354 applies to shifted before the XOR with combined, and masking with 3 leaves
        // exactly the cases 0..3 handled below.
        int branch = (shifted & 0x354 ^ combined) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    // Case 3: mixed is replaced, which changes rotated and the returned term while
                    // shifted is kept.
                    mixed = shifted & 0x20a ^ combined;
                } else {
                    // Case 2: shifted loses (mixed with bits 0x341 cleared) minus ((state | mixed)
                    // ^ (mixed & 0xfb)).
                    shifted -= ((mixed | mixed) ^ mixed & 0x341) - ((state | mixed) ^ mixed & 0xfb);
                }
            } else {
                // Case 1: mixed moves by offset + state.
                mixed += offset + state;
            }
        } else {
            // Case 0: shifted - shifted is 0, so shifted gains (offset & 0x204) ^ (offset |
            // mixed).
            shifted += offset & 0x204 ^ (offset | mixed) ^ shifted - shifted;
        }
        // Both rotations are of mixed, one by its own low five bits and one by those of first.
        int rotated = Integer.rotateRight(mixed, mixed & 0x1f) ^ Integer.rotateRight(mixed, first & 0x1f);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value, and the + 1 keeps x at least 1.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        // y is bounded the same way, so both start positive, the first modulo never divides by
        // zero and the loop ends.
        long y = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // For x = 12 and y = 18 the pairs become (18, 12), (12, 6) and (6, 0); when x reaches
            // 0, previous holds the gcd 6.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term sets
                // all of the top 32 bits of the result.
                return previous ^ (Integer.rotateLeft(mixed, 30) + shifted ^ rotated);
            }
            y = previous % x;
        }
    }

    /**
     * Returns max(0, min(count, 64)) packed longs, so a zero or negative count gives an empty
     * list. count also seeds key, so lists for different counts start from different keys.
     */
    public List<Long> generateLongs(int count) {
        int key = state ^ count;
        int reverse = Integer.reverse(key);
        int acc = 730592955;
        int spread = reverse ^ 0x2b8bf6bb;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // parts[0] depends on acc as it stands before this element, parts[1] on key and index;
            // & binds before ^ in the second.
            int[] parts = {(state + acc) * 989, (key | index) ^ key & 0x1a1};
            for (int part = 0; part < 2; part++) {
                acc += parts[part] + key;
            }
            int base = state;
            // The summed acc survives only through spread, because acc is rebuilt from key and
            // state on the next line.
            spread += acc - base;
            acc = key + base + (Integer.highestOneBit(base) ^ key);
            int factor = state;
            // * and - bind before ^, so folded = key - ((state * key) ^ (key - state)).
            int folded = key - (factor * key ^ key - factor);
            key = folded - ((folded | folded) ^ folded & 0x333 ^ ((spread | folded) ^ spread & 0x226));
            // Packs two 32-bit halves: rotateLeft(acc, 12) ^ key ^ spread on top and acc below,
            // masked with 0xffffffffL so its sign bits do not spill upward; a high half of 1 with
            // acc -1 gives 0x1FFFFFFFF.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) ^ key ^ spread) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Uses the same tally scheme as tallyStrings; here the element's hash feeds salted, folded and
     * the next key, so the tag depends on the text, its position and state.
     */
    public Map<String, Integer> tallyIndexedStrings(String[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730592311;
        int key = bitCount ^ 0x2b8bf437;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String raw = values[index];
            int hash;
            if (raw == null) {
                hash = 0;
            } else {
                hash = raw.hashCode();
            }
            int[] parts = new int[2];
            // Both rotation amounts are masked to 0..31, and the result depends on the key and acc
            // left by the previous element.
            int rotated = key + (Integer.rotateRight(key, state & 0x1f) - Integer.rotateLeft(key, acc & 0x1f));
            int salted = rotated + hash;
            // The inner term is (acc | hash) ^ (acc & 0x30c), because & binds before ^.
            int folded = acc - (acc * mix ^ ((acc | hash) ^ acc & 0x30c)) - salted * 185;
            parts[0] = hash ^ folded;
            parts[1] = folded * state;
            // Each pass overwrites mix, so only parts[1] decides it: mix = bitCount(folded *
            // state) ^ rotated, a popcount from 0 to 32 XORed into rotated.
            for (int part = 0; part < 2; part++) {
                mix = Integer.bitCount(parts[part]) ^ rotated;
            }
            int rounds = 3;
            do {
                // Each pass XORs mix with the same rotated value, and three XORs with one value
                // equal a single XOR. acc, taken before the third XOR, ends as the entry mix with
                // bits 0xcc cleared.
                acc = (mix | mix) ^ mix & 0xcc;
                mix ^= Integer.rotateLeft(rotated, rotated & 0x1f);
            } while (--rounds > 0);
            // The next element's key keeps this element's hash through salted.
            key = rotated ^ salted;
            mix ^= key + mix;
            String text = values[index];
            String tagged = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ mix ^ key) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after a character
     * whenever the low two bits of a mixed value are 0, with any remainder as the last piece.
     * Joining the pieces in order gives back the first min(length, 64) characters. Null or empty
     * input gives an empty array, and no piece is empty.
     */
    public String[] splitChunks(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 730592461;
        int key = reverse ^ 0x2b8bf4cd;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char current = input.charAt(index);
            // key & 0x1f keeps every shift and rotation below 32.
            int shift = key & 0x1f;
            int folded = acc ^ (key ^ key ^ acc >> shift);
            // mix - (mix + mix) is -mix, so mix flips sign, with Integer.MIN_VALUE staying itself.
            mix -= mix + mix;
            if (key * mix < mix) {
                int offset = mix + (key - state);
                // The outer offset cancels, leaving mix = folded ^ (offset | folded) ^ (offset &
                // 0xb6).
                mix = offset ^ (offset ^ folded ^ ((offset | folded) ^ offset & 0xb6));
            } else {
                // Otherwise folded is recomputed from mix, replacing the value from the formula
                // above.
                folded = Integer.rotateLeft(mix, shift);
            }
            // current enters as its UTF-16 code unit, so each character changes acc and, through
            // it, where the next split falls.
            acc = folded + ((folded + folded) * 333 - mix * current);
            key = key + (key + key + (folded << shift)) + ((Integer.lowestOneBit(mix) ^ acc) - (mix >> (state & 0x1f)));
            builder = builder.append(current);
            // Subtraction binds before ^; a split happens when ((rotateLeft(acc, 30) - key) ^ mix)
            // & 3 is 0, after the current character has been appended.
            if (((Integer.rotateLeft(acc, 30) - key ^ mix) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added, so input that ends right after a split gains no
        // empty string.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Works like splitChunks but reads the first min(length, 64) characters from last to first, so
     * the pieces hold reversed text. For example "abc" with no split gives ["cba"], and for longer
     * input it is the first 64 characters that are reversed.
     */
    public String[] splitReversedChunks(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730592659;
        int key = bitCount ^ 0x2b8bf593;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char current = input.charAt(limit - 1 - index);
            int step;
            // & binds before ^, so the test is ((state | key) ^ (key & 0x3b7)) < key.
            if (((state | key) ^ key & 0x3b7) < key) {
                step = acc + acc;
            } else {
                // >>> binds before ^, so this is (mix * key) ^ (key >>> (current & 0x1f)), with
                // the character choosing the shift.
                step = mix * key ^ key >>> (current & 0x1f);
            }
            acc = (acc + key) * 787;
            // acc | acc is acc, so the first term is acc with bits 0x3cb cleared.
            key += ((acc | acc) ^ acc & 0x3cb) - (Integer.reverse(acc) ^ key);
            mix = step + ((Integer.lowestOneBit(key) ^ key) + acc * step);
            builder = builder.append(current);
            // Uses the same split rule as splitChunks with a rotation of 2.
            if (((Integer.rotateLeft(acc, 2) - key ^ mix) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one byte per input byte (up to 32). key starts from seedValue ^ state, and state is
     * also read directly inside the loop. The branch on (spread ^ acc) & 3 decides which
     * accumulator each byte disturbs.
     */
    public byte[] transformBytes(byte[] input, int seedValue) {
        int key = seedValue ^ state;
        int bitCount = Integer.bitCount(key);
        int acc = 730592863;
        int spread = bitCount ^ 0x2b8bf65f;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = input[index];
            int diff = acc - spread;
            int base = state;
            // >>> shifts in zeros, so for a shift of 0 acc becomes diff - diff = 0, and larger
            // shifts remove a nonnegative share of diff.
            acc = diff - (diff >>> (base & 0x1f));
            int branch = (spread ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            spread -= spread - acc - (acc ^ current);
                        } else {
                            // Case 3: spread changes by ((spread | acc) ^ (spread & 0x32e)) + key
                            // * key.
                            spread ^= ((spread | acc) ^ spread & 0x32e) + key * key;
                        }
                    } else {
                        // Case 2: >>> binds before ^, so key -= highestOneBit(acc) ^ key ^ (acc
                        // >>> (key & 0x1f)).
                        key -= Integer.highestOneBit(acc) ^ key ^ acc >>> (key & 0x1f);
                    }
                } else {
                    // Case 1: key is reset from acc and state.
                    key = acc ^ base;
                }
            } else {
                // Case 0: current is a signed byte, so inputs 0x80 to 0xFF act as -128 to -1 here.
                acc += Integer.rotateRight(acc, acc & 0x1f) + (acc - current);
            }
            int blended = ((key | acc) ^ key & 0x129) + Integer.rotateRight(acc, spread & 0x1f);
            // blended - blended is 0, so key ^= reverseBytes(state) ^ blended.
            key ^= blended - blended ^ (Integer.reverseBytes(state) ^ blended);
            // current is sign-extended, so a negative byte ORs ones into the high bits of key |
            // current; its shift current & 0x1f is still 0..31, for example 31 for -1.
            int combined = blended + (((key | current) ^ key & 0x2fd) + (key << (current & 0x1f)));
            // key - key and key ^ key are 0, so spread = combined + (combined ^ key).
            spread = combined + ((combined ^ key) - (key - key)) - (key ^ key);
            // The byte cast keeps the low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 24) ^ key ^ spread);
        }
        return result;
    }

    /**
     * Digests up to 16 rows of up to 16 columns each into one long, whose high half is
     * rotateLeft(acc, 17) ^ mix ^ key and whose low half is acc. Rows may differ in length, and a
     * null or empty matrix returns the digest of the starting values, which depend on state alone.
     */
    public long digestMatrix(int[][] input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 730592618;
        int key = reverseBytes ^ 0x2b8bf56a;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            // A null row changes nothing, so a matrix holding one null row digests the same as one
            // holding a single empty row.
            int[] line = input[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = input[row][column];
                    int square = acc * acc;
                    // acc | acc is acc, so mix gains acc with bits 0x124 cleared, plus acc
                    // squared.
                    mix += ((acc | acc) ^ acc & 0x124) + square;
                    key = (key ^ mix * key) - Integer.rotateRight(mix, value & 0x1f);
                    // Subtraction binds before ^, so folded = (acc - ((acc + mix) * 37 - square))
                    // ^ (mix << (state & 0x1f)) ^ ((mix | value) ^ (mix & 0xb1)).
                    int folded = acc - ((acc + mix) * 37 - square) ^ (mix << (state & 0x1f) ^ ((mix | value) ^ mix & 0xb1));
                    int branch = folded + folded & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            // The element enters twice here, in the OR with key and in (value +
                            // mix) * 383.
                            acc = folded ^ ((key | value) ^ key & 0x101) - (value + mix) * 383;
                        } else {
                            acc = folded ^ Integer.rotateRight(key, key & 0x1f);
                        }
                    } else {
                        acc = folded + (value + key);
                    }
                }
            }
        }
        // Packs the result like generateLongs, masking acc so its sign stays out of the high half.
        return (long) (Integer.rotateLeft(acc, 17) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose mixed value rotateLeft(acc, 13) ^ key ^
     * spread equals needle, or -1 if none does. Elements are not compared with needle directly,
     * and the scan continues after a match, so a later match replaces an earlier one.
     */
    public int findIndex(int[] input, int needle) {
        // needle seeds key, which then stays fixed for the whole scan.
        int key = state ^ needle;
        int bitCount = Integer.bitCount(key);
        int acc = 730593033;
        int spread = bitCount ^ 0x2b8bf709;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // spread ^ key ^ spread is key, so each element starts with spread equal to key.
            spread ^= key ^ spread;
            for (int round = 0; round < 2; round++) {
                // key + key wraps, so this holds for key 11 and also for -2147483637, whose
                // doubling overflows to 22.
                if (key + key == 22) {
                    acc += key ^ acc;
                } else {
                    // spread loses (key with bits 0x3cb cleared) ^ rotateRight(spread, round),
                    // because & binds before ^.
                    spread -= (key | key) ^ key & 0x3cb ^ Integer.rotateRight(spread, round & 0x1f);
                }
            }
            // spread ^ spread is 0, so base is acc.
            int base = acc + (spread ^ spread);
            acc = base * spread + (base - state);
            // Four passes with next 3, 2, 1, 0; the element's value enters only through the first
            // branch.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((key + spread) * 257 > acc) {
                    acc = Integer.rotateLeft(acc, value & 0x1f) + (spread ^ value);
                } else {
                    spread ^= (key + next) * 653;
                }
                remaining = next;
            }
            // The match must be exact; found keeps the highest matching index.
            if ((Integer.rotateLeft(acc, 13) ^ key ^ spread) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one byte per input byte (up to 32); acc and key carry each byte's effect into all
     * later bytes.
     */
    public byte[] encodeBytes(byte[] input, int seedValue) {
        int key = seedValue ^ state;
        int acc = 0x2b8bf3f9 ^ Integer.bitCount(key);
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = input[index];
            // current is a signed byte, so 0xFF contributes -1.
            int scaled = (acc + current) * 567;
            int rounds = 3;
            do {
                // Equals acc = acc * (1 - scaled) in wrapping int arithmetic, applied on each of
                // the three passes.
                acc -= scaled * acc;
                key -= (key + rounds) * 951;
            } while (--rounds > 0);
            int sum = key + (scaled + acc);
            acc -= (state ^ acc) - (sum + current);
            // * and - bind before ^: key = sum ^ ((acc + current) * 307 - current * sum).
            key = sum ^ (acc + current) * 307 - current * sum;
            // Computes (rotateLeft(scaled, 1) - acc) ^ key and keeps its low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(scaled, 1) - acc ^ key);
        }
        return result;
    }

    /**
     * Pre-scrambles input with a new IntScrambler, then runs three fixed passes and a tail that
     * depends on spread's sign before combining rotations of acc with the tail.
     */
    public int scrambleInt(int input) {
        int scrambled = new IntScrambler().scramble(input);
        int key = state ^ scrambled;
        int reverse = Integer.reverse(key);
        int acc = 730592958;
        int spread = reverse ^ 0x2b8bf6be;
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // key - next == key only when next is 0, so the first two passes rotate acc and the
            // third adjusts key.
            if (key - next == key) {
                key -= Integer.reverse(spread) ^ acc;
            } else {
                // & binds before ^: the subtracted term is (spread | next) ^ (spread & 0x65).
                acc += Integer.rotateLeft(acc, next & 0x1f) - ((spread | next) ^ spread & 0x65);
            }
            remaining = next;
        }
        int product = (key + ((scrambled + acc) * 851 + (acc + key) * 661) + acc) * 367;
        // spread + spread > spread holds exactly when spread is between 1 and 2^30 - 1, or below
        // -2^30 where the doubling wraps to a positive value; it is false for 0 and for 2^30.
        int tail = spread + spread > spread ? spread + (product + spread * product + spread) : (Integer.highestOneBit(state) ^ product) - (state + acc) * 949;
        return Integer.rotateRight(acc, state & 0x1f) ^ Integer.rotateLeft(acc, 9) ^ tail;
    }

    /**
     * Encodes up to 64 characters, read in order, into a string of the same length whose
     * characters all lie between ' ' (32) and '_' (95). Each character's code feeds the branch
     * test, so it can change the accumulators used for later characters.
     */
    public String scrambleString(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 730593008;
        int key = reverseBytes ^ 0x2b8bf6f0;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char current = input.charAt(index);
            int delta;
            // & binds before ^: ((key | current) ^ (key & 0x24a)) < mix.
            if (((key | current) ^ key & 0x24a) < mix) {
                // + binds before ^, so mix += ((acc + key) * 113) ^ (mix + mix).
                mix += (acc + key) * 113 ^ mix + mix;
                // mix ^ mix is 0, so acc stays unchanged when this branch runs.
                delta = mix ^ mix;
            } else {
                delta = mix ^ key;
            }
            acc ^= delta;
            // folded = key - ((mix + acc) ^ (acc + acc)).
            int folded = key - (mix + acc ^ acc + acc);
            // folded is rotated by its own low five bits before masking to cases 0..3.
            int branch = Integer.rotateRight(folded, folded & 0x1f) & 3;
            if (branch != 0) {
                int reduction;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            folded ^= acc * current - (current + folded);
                        } else {
                            // Case 3: acc becomes (2 * folded) * 99.
                            acc = (folded + folded) * 99;
                        }
                    } else {
                        // Case 2: acc loses a copy of itself rotated by mix's low five bits.
                        reduction = Integer.rotateRight(acc, mix & 0x1f);
                        acc -= reduction;
                    }
                } else {
                    // Case 1: acc -= acc * folded, i.e. acc = acc * (1 - folded).
                    reduction = acc * folded;
                    acc -= reduction;
                }
            } else {
                // Case 0: mix changes instead of acc.
                mix ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            key = ((folded ^ Integer.rotateRight(folded, folded & 0x1f)) << (mix & 0x1f)) + state * mix;
            // ((rotateLeft(acc, 22) + key) ^ mix) & 0x3f is 0..63, and adding 32 maps it to the
            // printable range ' ' to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 22) + key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 ints to a new int; acc, key and mix carry over from element to
     * element.
     */
    public int[] mixInts(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 730593177;
        int key = reverseBytes ^ 0x2b8bf799;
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
            // (acc + acc) * 315 is even even after wrapping, so whenever key is odd acc is
            // recomputed from state; otherwise mix absorbs key + value.
            if ((acc + acc) * 315 != key) {
                // lowestOneBit(key) ^ key clears key's lowest set bit, and the sum is XORed with
                // reverseBytes(state) last.
                acc = (acc + state) * 513 + (Integer.lowestOneBit(key) ^ key) ^ Integer.reverseBytes(state);
            } else {
                mix ^= key + value;
            }
            int rotated = Integer.rotateLeft(acc, key & 0x1f);
            int base = state;
            // blended = key ^ rotated ^ ((key | state) ^ (key & 0xfa)).
            int blended = key ^ (rotated ^ ((key | base) ^ key & 0xfa));
            int crossed = mix ^ blended;
            // >>> fills with zeros, so key is nonnegative after this line unless the shift is 0.
            key = blended >>> (base & 0x1f);
            // The element's value picks the shift applied to key here.
            acc = crossed + ((key >>> (value & 0x1f)) - mix * crossed) - ((key ^ base) + ((key | base) ^ key & 0x4f));
            // Cases 0..3, with cases 2 and 3 taking the first branch.
            int branch = ((acc | key) ^ acc & 0x171) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= base * mix + (mix + mix);
                } else {
                    // Case 1: lowestOneBit(acc) ^ key is key with acc's lowest set bit flipped.
                    mix = key * acc + (Integer.lowestOneBit(acc) ^ key);
                }
            } else {
                // Case 0: acc ^ acc is 0, so key is cleared and the output reduces to
                // rotateLeft(acc, 14) ^ mix.
                key = acc ^ acc;
            }
            // + binds before ^: (rotateLeft(acc, 14) + key) ^ mix.
            result[index] = Integer.rotateLeft(acc, 14) + key ^ mix;
        }
        return result;
    }

    /**
     * Matches generateLongs in length and packing, but position counts down from limit - 1 to 0
     * and scales spread into the shift step, so the last element uses position 0.
     */
    public List<Long> generateReverseLongs(int count) {
        int key = state ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 730592531;
        int spread = reverseBytes ^ 0x2b8bf513;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            int base = state;
            int shifted = key + ((key >> (base & 0x1f)) + spread * position);
            // Since acc | acc is acc, the middle group is acc with bits 0x256 cleared; it is added
            // to reverseBytes(state) ^ shifted before the XOR with shifted.
            int folded = shifted ^ ((acc | acc) ^ acc & 0x256) + (Integer.reverseBytes(base) ^ shifted);
            // acc = acc * (1 + folded) with wraparound.
            acc += folded * acc;
            // Any negative wrapped product passes, since position is never negative.
            if ((acc + acc) * 445 <= position) {
                // acc ^ acc is 0, so acc becomes the highest set bit of spread, or 0 when spread
                // is 0.
                acc = Integer.highestOneBit(spread) ^ acc ^ acc;
            }
            spread = Integer.rotateLeft(acc, acc & 0x1f);
            int rounds = 3;
            do {
                int rotated;
                int offset;
                if ((Integer.lowestOneBit(acc) ^ spread) != 20) {
                    rotated = Integer.rotateLeft(folded, folded & 0x1f);
                    offset = folded - spread;
                } else {
                    rotated = folded ^ rounds;
                    offset = (state | spread) ^ spread & 0x3d;
                }
                // Over the three passes spread accumulates rotated ^ offset each time.
                spread += rotated ^ offset;
            } while (--rounds > 0);
            // folded ^ folded is 0, so key = folded + spread + acc.
            key = folded + (spread + acc + (folded ^ folded));
            // The high half is (rotateLeft(acc, 28) + spread) ^ key, and the low half is acc
            // masked as in generateLongs.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + spread ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Reads the first 32 values from last to first and files value ^ key (not the raw value) under
     * a bucket from 0 to 13. The map keeps buckets in the order they were first used, and each
     * list keeps insertion order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730593145;
        int key = bitCount ^ 0x2b8bf779;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int base = state;
            // acc - (acc - state) is state, so folded starts each element as state.
            int folded = acc - (acc - base);
            int shift = value & 0x1f;
            // >> is arithmetic and the shift comes from the element, so the test depends on
            // value's low five bits.
            if (folded >> shift < mix) {
                key = folded + value;
                mix += base;
            } else {
                folded = Integer.rotateRight(mix, folded & 0x1f) ^ key * key;
            }
            // parts[0] is always 0; the others come from folded, key and the element's shift.
            int[] parts = {key - key, (folded + key) * 435, Integer.rotateLeft(folded, shift), folded << shift};
            for (int part = 0; part < 4; part++) {
                // Four passes, each adding two arithmetic shifts of mix chosen by folded and the
                // part.
                folded ^= (mix >> (folded & 0x1f)) + (mix >> (parts[part] & 0x1f));
            }
            key ^= folded + mix;
            // & binds before ^: acc = (state | mix) ^ (mix & 0x30a).
            acc = (state | mix) ^ mix & 0x30a;
            // Clearing the sign bit keeps % 14 nonnegative: -1 becomes 2147483647, which leaves
            // remainder 1.
            int bucket = ((Integer.rotateLeft(acc, 9) - key ^ mix) & 0x7fffffff) % 14;
            // A bucket's list is created on first use and reused after that.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Mixes input with state in a fixed number of steps into one int.
     */
    public int mixValue(int input) {
        int key = state ^ input;
        int bitCount = Integer.bitCount(key);
        int spread = bitCount ^ 0x2b8bf59e;
        // reverseBytes(730592670) is fixed, so this compares that number XOR key against
        // 730592670.
        if ((Integer.reverseBytes(730592670) ^ key) >= 730592670) {
            key -= Integer.rotateRight(spread, spread & 0x1f);
        } else {
            // & binds before ^: spread becomes ((spread & 0x114) ^ (state | spread)) + bitCount.
            spread = (spread & 0x114 ^ (state | spread)) + bitCount;
        }
        // << binds before ^: (spread << (state & 0x1f)) ^ key ^ input.
        int mixed = spread << (state & 0x1f) ^ (key ^ input);
        for (int round = 0; round < 2; round++) {
            // The wrapped product is compared with the round number, 0 or 1.
            if (mixed * 730592670 > round) {
                mixed += key + mixed - (Integer.bitCount(input) ^ mixed);
            } else {
                key ^= mixed + key - (key ^ mixed);
            }
        }
        // + and >> bind before ^: (mixed >> (state & 0x1f)) ^ key ^ (rotateLeft(730592670, 24) +
        // mixed).
        return mixed >> (state & 0x1f) ^ key ^ Integer.rotateLeft(730592670, 24) + mixed;
    }

    /**
     * Mixes input with state into one int through four fixed passes and a two-way branch.
     */
    public int mixHash(int input) {
        int key = state ^ input;
        int reverse = Integer.reverse(key);
        int acc = 730593096;
        int spread = reverse ^ 0x2b8bf748;
        // scaled = spread * (1 + state), wrapping.
        int scaled = spread + state * spread;
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int base = state;
            // acc is reset from key on each pass, so only the last pass's acc survives.
            acc = key ^ base;
            // - binds before ^: key ^= (acc - state) ^ (scaled with bits 0xc9 cleared).
            key ^= acc - base ^ ((scaled | scaled) ^ scaled & 0xc9);
            remaining = next;
        }
        // key - state wraps; with key Integer.MAX_VALUE and state -1 it becomes Integer.MIN_VALUE
        // and the test passes.
        if (key - state <= 7) {
            scaled = scaled + (acc + acc) * 993 + ((acc | acc) ^ acc & 0x344);
        } else {
            // key ^= (input * key) ^ (scaled >> (scaled & 0x1f)).
            key ^= input * key ^ scaled >> (scaled & 0x1f);
        }
        // When scaled's low five bits are 0 the rotation is by 0, so rotated is 0; scaled 32 gives
        // 32 - 32.
        int rotated = scaled - Integer.rotateRight(scaled, scaled & 0x1f);
        int combined = key + (rotated >> (rotated & 0x1f)) + (Integer.lowestOneBit(state) ^ rotated ^ rotated * acc);
        // Final value: rotateLeft(acc, 11) ^ combined ^ (rotated - ((combined << (combined &
        // 0x1f)) ^ (rotated + combined))).
        return Integer.rotateLeft(acc, 11) ^ combined ^ rotated - (combined << (combined & 0x1f) ^ rotated + combined);
    }

    /**
     * Encodes the first 64 characters into a string of the same length with characters between ' '
     * and '_'. Input is read from last to first, so output character i comes from input character
     * limit - 1 - i.
     */
    public String encodeString(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 730592264;
        int key = reverseBytes ^ 0x2b8bf408;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char current = input.charAt(limit - 1 - index);
            acc -= Integer.rotateRight(key, state & 0x1f) + key * key;
            int blended = mix + ((state + acc) * 69 - (mix - current));
            // & binds before ^: ((acc | current) ^ (acc & 0x1a7)) <= key.
            if (((acc | current) ^ acc & 0x1a7) <= key) {
                // key becomes blended XORed with its own bit reversal.
                key = Integer.reverse(blended) ^ blended;
                int base = state;
                mix = blended + base + (blended ^ base);
            } else {
                int sum = current + blended;
                // The two products of sum are XORed, not added.
                mix = blended ^ (sum * 313 ^ sum * 523);
            }
            int[] parts = new int[2];
            key ^= Integer.rotateLeft(acc, acc & 0x1f);
            parts[0] = state ^ acc;
            parts[1] = key - acc;
            // acc is XORed into mix twice and cancels, as do the key & 0x3af terms, so the net
            // change is mix ^= (parts[0] | key) ^ (parts[1] | key).
            for (int part = 0; part < 2; part++) {
                mix = mix ^ acc ^ ((parts[part] | key) ^ key & 0x3af);
            }
            builder.append((char) (((Integer.rotateLeft(acc, 24) + key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters, read from last to first, starting from key salt ^ state;
     * null or empty input returns the value built from the starting accumulators.
     */
    public int hashString(String input, int salt) {
        int key = salt ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 730592802;
        int spread = reverseBytes ^ 0x2b8bf622;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            char current = input.charAt(limit - 1 - index);
            // >>> is logical, so acc's sign bit does not spread into the subtracted amount.
            key -= acc >>> (key & 0x1f);
            int diff = spread - (current + acc);
            spread = diff - ((diff + key) * 529 + (acc << (key & 0x1f)));
            int rounds = 4;
            // spread ^ spread ^ key is key, so spread equals key after these passes, while acc ^=
            // key - acc runs four times with the same key.
            do {
                spread ^= spread ^ key;
                acc ^= key - acc;
            } while (--rounds > 0);
            // Three passes with next 2, 1, 0; on the first pass spread ^ key is 0, so the test is
            // 0 > key, i.e. whether key is negative.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((spread ^ key) > key) {
                    spread += state ^ spread;
                } else {
                    spread ^= (key + key) * 313 - Integer.rotateLeft(acc, next & 0x1f);
                }
                remaining = next;
            }
        }
        // + binds before ^: (rotateLeft(acc, 22) + spread) ^ key.
        return Integer.rotateLeft(acc, 22) + spread ^ key;
    }

    public int mixKey(int seedValue) {
        int key = state ^ seedValue;
        int spread = Integer.reverse(key) ^ 0x2b8bf6c3;
        Integer.rotateLeft(key + 1461185926, seedValue & 0x1f);
        // Grouped by precedence: (spread * 730592963) ^ (reverseBytes(state) ^ spread) ^
        // (rotateLeft(((730592963 + spread) * 137) ^ 0x2b8bf6c3, 25) + spread).
        return spread * 730592963 ^ (Integer.reverseBytes(state) ^ spread)
                ^ Integer.rotateLeft((730592963 + spread) * 137 ^ 0x2b8bf6c3, 25) + spread;
    }

    /**
     * Uses the same tally scheme as tallyStrings; the text's hash only picks which arithmetic
     * shift of mix supplies the two branch bits.
     */
    public Map<String, Integer> tallyPaddedStrings(String[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 730592693;
        int key = reverseBytes ^ 0x2b8bf5b5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String raw = values[index];
            // >> binds before &, giving (mix >> (hash & 0x1f)) & 3 with cases 0..3.
            int branch = mix >> ((raw == null ? 0 : raw.hashCode()) & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key -= acc - key;
                        } else {
                            mix += Integer.lowestOneBit(mix) ^ acc;
                        }
                    } else {
                        key += (mix + acc) * 741;
                    }
                } else {
                    key = (key + mix) * 877 + (state + key);
                }
            } else {
                // Case 0: mix ^= state + mix.
                mix ^= state + mix;
            }
            // Each round overwrites key, so only round 3 counts: key = rotateLeft(mix, 3) ^ (mix -
            // state).
            for (int round = 0; round < 4; round++) {
                Integer.rotateLeft(mix, acc & 0x1f);
                Integer.reverse(mix);
                key = Integer.rotateLeft(mix, round & 0x1f) ^ mix - state;
            }
            // key ^ key and acc ^ acc are 0, so folded is acc.
            int folded = acc - (key ^ key ^ (acc ^ acc));
            int base = state;
            // mix = ((folded | state) ^ (folded & 0x101)) + ((folded | state) ^ (folded & 0xcc)).
            mix = ((folded | base) ^ folded & 0x101) + ((folded | base) ^ folded & 0xcc);
            key -= Integer.reverseBytes(base) ^ mix;
            acc = folded + (mix ^ folded);
            String text = values[index];
            // The tag is ((rotateLeft(acc, 17) + key) ^ mix) & 0x1f.
            String tagged = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + key ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Derives one int per input element (up to 32) from the running acc and mix, then sorts those
     * derived ints in place, descending when asked and ascending otherwise; the input values
     * themselves are not returned.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0x2b8bf614;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc ^= 0x2b8bf614 ^ value;
            int blended = mix + (Integer.reverse(730592788) ^ 0x2b8bf614 ^ (mix ^ value));
            // Simplifies to mix = blended + state - acc.
            mix = blended - (blended - state - (blended - acc));
            Integer.rotateLeft(acc, 20);
            Integer.rotateLeft(acc, value & 0x1f);
            Integer.bitCount(value);
            // Four passes of mix = (730592788 - mix) ^ ((state + mix) * 463).
            for (int round = 0; round < 4; round++) {
                mix = 730592788 - mix ^ (state + mix) * 463;
            }
            // Stores (rotateLeft(730592788, 15) - acc) ^ mix.
            result[index] = Integer.rotateLeft(730592788, 15) - acc ^ mix;
        }
        // Selection sort: largest remaining value first when descending, smallest otherwise
        int next;
        // Each pass finds the extreme of result[start..count-1] and swaps it into start; for
        // ascending [3, 1, 2] the passes give [1, 3, 2], then [1, 2, 3], then nothing moves.
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
            int chosen = start;
            for (; candidate < count; candidate++) {
                // Strict comparisons keep the first of several equal candidates as chosen.
                if (descending ? result[candidate] > result[chosen] : result[candidate] < result[chosen]) {
                    chosen = candidate;
                }
            }
            // When chosen equals start the swap leaves the array as it was.
            int swap = result[start];
            result[start] = result[chosen];
            result[chosen] = swap;
        }
        return result;
    }

    /**
     * Digests up to 32 longs into one packed long, with rotateLeft(acc, 14) ^ mix ^ key as the
     * high half and acc as the low half.
     */
    public long digestLongs(long[] input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730593095;
        int key = bitCount ^ 0x2b8bf747;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++) {
            long value = input[index];
            // value ^ (value >>> 32) folds the high half into the low one before the cast keeps 32
            // bits; 0x0000000100000001 folds to 0.
            int folded = (int) (value ^ value >>> 32);
            // key - ((acc | folded) ^ (acc & 0x2b9) ^ (state + acc)), because & and + bind before
            // ^.
            int offset = key - ((acc | folded) ^ acc & 0x2b9 ^ state + acc);
            int blended = mix - (((acc | mix) ^ acc & 0x2bc) + (offset + mix) * 269);
            int crossed = blended ^ folded;
            acc -= crossed - crossed;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc = (offset - acc) ^ (offset with bits 0x3cf cleared).
                acc = offset - acc ^ ((offset | offset) ^ offset & 0x3cf);
                // XORing blended ^ (blended & 0x19) into blended leaves only blended & 0x19, and
                // the second pass keeps that.
                blended ^= (blended | blended) ^ blended & 0x19;
                remaining = next;
            }
            int[] parts = {Integer.rotateLeft(offset, blended & 0x1f), acc << (folded & 0x1f)};
            for (int part = 0; part < 2; part++) {
                // offset += state + acc + parts[part] * offset, wrapping.
                offset += state + acc + parts[part] * offset;
            }
            // acc - acc is 0, so mix = blended + ((state | acc) ^ (acc & 0x3ca)).
            mix = blended + (acc - acc ^ ((state | acc) ^ acc & 0x3ca));
            key = offset - ((offset ^ acc) + (mix + mix) * 3);
        }
        return (long) (Integer.rotateLeft(acc, 14) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one character from ' ' to '_' per input character (up to 64) from accumulators seeded
     * by state.
     */
    public String mixString(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 730592319;
        int key = reverse ^ 0x2b8bf43f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            input.charAt(limit - 1 - index);
            int base = state;
            mix -= key + base;
            // << binds before ^: key = (key << (state & 0x1f)) ^ (mix * acc).
            key = key << (base & 0x1f) ^ mix * acc;
            int folded = acc - (acc * key - (acc ^ base));
            if ((mix ^ key) >= 5) {
                mix += Integer.reverse(mix) ^ key ^ ((key | folded) ^ key & 0x3b1);
            } else {
                // folded loses (folded with bits 0x1f8 cleared) plus ((state | key) ^ (key &
                // 0x22c)).
                folded -= ((folded | folded) ^ folded & 0x1f8) + ((base | key) ^ key & 0x22c);
            }
            // acc = (key << (folded & 0x1f)) ^ (folded + key).
            acc = key << (folded & 0x1f) ^ folded + key;
            builder.append((char) (((Integer.rotateLeft(acc, 23) ^ mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, renaming the key
     * to prefix + key text + a hex suffix. Values become String.valueOf(value), so a null key or
     * value is written as "null". If two renamed keys coincide, the later value replaces the
     * earlier one at the earlier position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 730592937;
        int key = reverseBytes ^ 0x2b8bf6a9;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The key's hash is mixed with acc, mix and key carried from earlier entries, so each
            // suffix depends on the entries before it.
            int hash = acc + ((name.hashCode() + acc) * 909 ^ mix * key) - (state + mix) * 573;
            int part = 0;
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(mix, hash & 0x1f) > hash) {
                    mix += mix - mix;
                } else {
                    // << binds before ^: hash = ((hash + round) * 347) ^ (hash << round).
                    hash = (hash + round) * 347 ^ hash << (round & 0x1f);
                }
            }
            int[] parts = new int[2];
            mix -= mix >>> (hash & 0x1f);
            acc = hash ^ (Integer.highestOneBit(key) ^ mix);
            parts[0] = key - state;
            parts[1] = key - mix;
            // part starts at 0 from its declaration; each of the two passes doubles mix and adds
            // an arithmetic shift of key.
            for (; part < 2; part++) {
                mix = mix + mix + (key >> (parts[part] & 0x1f));
            }
            // toHexString writes the unsigned value without leading zeros, so the suffix is 1 to 8
            // lowercase hex digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 5) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives an int from seedValue and state, with one branch on the low two bits of blended.
     */
    public int mixSeed(int seedValue) {
        int key = state ^ seedValue;
        int reverse = Integer.reverse(key);
        int acc = 730592378;
        int spread = reverse ^ 0x2b8bf47a;
        int blended = key + spread * 730592378;
        int masked = blended | 0x2b8bf47a;
        // If blended's low two bits are 0, masked's are 2 because the constant's low bits are 10;
        // branch is then 0 ^ 2 = 2 and the spread - 730592378 path runs.
        int branch = (blended & 0x283 ^ masked) & 3;
        int shifted;
        int offset;
        if (branch != 0) {
            if (branch == 1) {
                acc = 730592378 - Integer.rotateRight(blended, spread & 0x1f);
            } else if (branch == 2) {
                // - binds before ^: acc = (spread - 730592378) ^ bitCount(730592378) ^ spread.
                acc = spread - 730592378 ^ (Integer.bitCount(730592378) ^ spread);
            } else if (branch == 3) {
                spread = ((blended | seedValue) ^ blended & 0x85) + (seedValue ^ 0x2b8bf47a);
            } else {
                shifted = blended - 730592378;
                offset = (blended + 730592378) * 325;
                blended ^= shifted - offset;
            }
        } else {
            // >> by seedValue's low five bits.
            shifted = 730592378 >> (seedValue & 0x1f);
            offset = masked ^ 0x2a;
            blended ^= shifted - offset;
        }
        int total = spread + (state + acc);
        // acc appears twice in the XOR and cancels, so folded = (total >> (acc & 0x1f)) ^
        // lowestOneBit(blended).
        int folded = total >> (acc & 0x1f) ^ (Integer.lowestOneBit(blended) ^ acc) ^ acc;
        int rotated = total ^ Integer.rotateRight(total, state & 0x1f);
        return Integer.rotateLeft(folded, 6) ^ blended ^ rotated;
    }

    /**
     * Returns running totals: result[i] is the wrapping long sum of the packed terms for elements
     * 0 to i.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x2b8bf702;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int diff = mix - (Integer.reverseBytes(730593026) ^ mix);
            // * binds before ^: mix = diff ^ (acc * diff).
            mix = diff ^ acc * diff;
            // Bits of the constant shifted past bit 31 are lost.
            acc -= 730593026 << (acc & 0x1f);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The element's value enters only here: acc = acc + (acc + value) * 681.
                acc += (acc + value) * 681;
                // The constant is even with lowest set bit 2, so this flips bit 1 of mix.
                mix ^= Integer.lowestOneBit(730593026);
                remaining = next;
            }
            // Each term's low half is the fixed constant and only its high half,
            // rotateLeft(730593026, 27) ^ mix ^ acc, varies; the repeated low halves carry into
            // the high bits, and the long total wraps past Long.MAX_VALUE.
            total += (long) (Integer.rotateLeft(730593026, 27) ^ mix ^ acc) << 32 ^ 730593026 & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Spreads the first 64 characters over 12 buckets. Each character adds (key & 3) + 1, from 1
     * to 4, to one bucket, so the bucket sum lies between limit and 4 * limit. A null or empty
     * string gives twelve zeros.
     */
    public int[] histogram(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730592812;
        int key = bitCount ^ 0x2b8bf62c;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < limit; index++) {
            char current = input.charAt(index);
            int rounds = 3;
            // acc does not change in this loop, so key -= acc + key sets key to -acc on each of
            // the three passes.
            do {
                mix ^= (key + mix) * 515 - (acc + mix) * 579;
                key -= acc + key;
            } while (--rounds > 0);
            key ^= (acc << (key & 0x1f)) - (mix - state);
            // folded = mix ^ rotateRight(acc, mix & 0x1f) ^ (mix - current).
            int folded = mix ^ (Integer.rotateRight(acc, mix & 0x1f) ^ mix - current);
            mix = folded - (key * acc - (acc - folded));
            int branch = (Integer.reverse(key) ^ acc) & 3;
            if (branch != 0) {
                int reduction;
                if (branch != 1) {
                    int increment;
                    if (branch != 2) {
                        if (branch == 3) {
                            // Case 3: reduction = reverse(state) ^ acc ^ (2 * key).
                            reduction = Integer.reverse(state) ^ acc ^ key + key;
                            key -= reduction;
                        } else {
                            increment = ((key | key) ^ key & 0x237) + (Integer.bitCount(state) ^ acc);
                            key += increment;
                        }
                    } else {
                        // Case 2: the character scales the increment.
                        increment = current * acc;
                        key += increment;
                    }
                } else {
                    key ^= acc;
                    reduction = mix << (mix & 0x1f);
                    key -= reduction;
                }
            } else {
                // Case 0: acc becomes key rotated by state's low five bits.
                acc = Integer.rotateLeft(key, state & 0x1f);
            }
            // Clearing the sign bit keeps % 12 in 0..11.
            buckets[((Integer.rotateLeft(acc, 26) + key ^ mix) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to a new int; acc, key and mix carry across elements.
     */
    public int[] mixArray(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730592450;
        int key = bitCount ^ 0x2b8bf4c2;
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
            // mix - mix is 0, so blended starts as key.
            int blended = key + (mix - mix);
            int base = state;
            mix ^= mix * base;
            int sum = acc + ((mix ^ base) + (value ^ blended));
            if ((sum ^ base) > mix) {
                // sum = sum * (1 - sum) with wraparound.
                sum -= sum * sum;
                blended -= (mix + base) * 935 ^ (blended + sum) * 775;
            } else {
                // Simplifies to mix = sum - (blended with bits 0x31c cleared).
                mix -= mix - sum + ((blended | blended) ^ blended & 0x31c);
            }
            // acc = sum - (((sum | state) ^ (sum & 0x27c)) + state + sum).
            acc = sum - (((sum | base) ^ sum & 0x27c) + (base + sum));
            int rounds = 4;
            int latest;
            // latest is reread from state on each pass and equals state after the loop.
            do {
                latest = state;
                blended = blended & 0x3a4 ^ (blended | acc) ^ (acc + latest) * 457;
                mix -= blended ^ mix;
            } while (--rounds > 0);
            // acc - acc is 0 and - binds before ^: key = blended ^ (mix - state).
            key = blended ^ mix - latest - (acc - acc);
            result[index] = Integer.rotateLeft(acc, 2) ^ mix ^ key;
        }
        return result;
    }

    /**
     * Returns max(0, min(count, 64)) packed longs whose low half is always the constant 730592246
     * and whose high half is rotateLeft(730592246, 21) ^ key ^ acc.
     */
    public List<Long> generateLongSeries(int count) {
        int key = state ^ count;
        int acc = Integer.reverseBytes(key) ^ 0x2b8bf3f6;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // In each of the three passes key += key * key; acc keeps only the last state + key.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key += key * key;
                acc = state + key;
                remaining = next;
            }
            int offset = acc - ((state | 0x2b8bf3f6) ^ 0x40);
            // + binds before ^: folded = key ^ ((reverse(key) ^ offset) + offset * index).
            int folded = key ^ (Integer.reverse(key) ^ offset) + offset * index;
            key = folded - (Integer.reverse(folded) ^ 0x2b8bf3f6);
            // offset - (offset - 730592246) is 730592246 for any offset.
            int base = offset - (offset - 730592246);
            acc = base - ((base >> (key & 0x1f)) + key * key);
            result.add(Long.valueOf((long) (Integer.rotateLeft(730592246, 21) ^ key ^ acc) << 32 ^ 730592246 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Produces one byte per input byte (up to 32) with key seeded from seedValue ^ state; acc, key
     * and spread carry across bytes.
     */
    public byte[] mixBytes(byte[] values, int seedValue) {
        int key = seedValue ^ state;
        int reverse = Integer.reverse(key);
        int acc = 730592725;
        int spread = reverse ^ 0x2b8bf5d5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = values[index];
            // spread ^ spread is 0, so blended starts as key.
            int blended = key + (spread ^ spread);
            int rounds = 3;
            do {
                if (spread - blended == rounds) {
                    // spread ^= 2 * spread.
                    spread ^= spread + spread;
                } else {
                    blended += spread * rounds ^ Integer.rotateRight(acc, spread & 0x1f);
                }
            } while (--rounds > 0);
            // acc -= acc + spread leaves acc = -spread.
            acc -= acc + spread;
            int scaled = (state + acc) * 129;
            // The byte picks the rotation of blended through current & 0x1f, which is 0..31 even
            // for a negative byte.
            key = blended + (Integer.rotateRight(blended, current & 0x1f) ^ scaled);
            int shift = key & 0x1f;
            Integer.rotateRight(key, shift);
            for (int round = 0; round < 2; round++) {
                acc -= Integer.rotateRight(key, acc & 0x1f) ^ Integer.rotateRight(key, shift);
            }
            // Computes (rotateLeft(acc, 18) - spread) ^ key and keeps its low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 18) - spread ^ key);
        }
        return result;
    }

    /**
     * Computes the gcd of |first| + (key & 0xff) + 1 and |second| + (folded & 0xff) + 1 and XORs
     * it with key ^ rotateLeft(folded, 20) ^ blended.
     */
    public long gcdDigest(int first, int second) {
        int key = first ^ second ^ state;
        int bitCount = Integer.bitCount(key);
        int acc = 730592623;
        int spread = bitCount ^ 0x2b8bf56f;
        // spread - spread is 0, so blended starts as spread.
        int blended = spread + (spread - spread);
        int sum = key + first;
        // The product wraps, so this compares the wrapped value with key exactly.
        if (sum * 237 == key) {
            int product = blended * 730592623;
            blended = product + (key + product ^ (state + key) * 561);
        } else {
            acc = sum * 687 ^ sum;
        }
        // Cases 0..3, with cases 2 and 3 taking the first branch.
        int branch = ((key | first) ^ key & 0x326) & 3;
        if (branch != 0) {
            if (branch != 1) {
                blended += (acc | first) ^ acc & 0x70;
            } else {
                acc = blended ^ key;
            }
        } else {
            blended ^= key + acc + Integer.rotateLeft(acc, first & 0x1f);
        }
        int reduced = acc - (blended + first ^ (Integer.highestOneBit(first) ^ blended));
        // blended - blended is 0, so folded = reduced - ((key | reduced) ^ (key & 0x2f5)).
        int folded = reduced - (blended - blended ^ ((key | reduced) ^ key & 0x2f5));
        // Widening before Math.abs and adding at least 1 keeps both operands positive, as in
        // gcdMix.
        long x = Math.abs((long) first) + (key & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended before the XOR with the long gcd.
                return previous ^ (key ^ Integer.rotateLeft(folded, 20) ^ blended);
            }
            y = previous % x;
        }
    }

    /**
     * Like scaleDoubles, multiplies each element by 1 to 128 and divides by |key| + 1, but key is
     * recomputed for each element, so the divisor changes from element to element.
     */
    public double[] weighDoubles(double[] input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 730592466;
        int key = bitCount ^ 0x2b8bf4d2;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps only the low 32 bits of the IEEE pattern.
            int bits = (int) Double.doubleToLongBits(input[index]);
            // blended = mix * (1 - key).
            int blended = mix - mix * key;
            int rounds = 2;
            do {
                int shift = acc & 0x1f;
                // >>> is logical, so a negative blended shifts in zeros.
                if (blended >>> shift != key) {
                    acc ^= Integer.rotateLeft(key, shift);
                } else {
                    key += (blended + rounds) * 709 - (Integer.reverse(rounds) ^ acc);
                }
            } while (--rounds > 0);
            // The element's bits enter key through their bit reversal.
            key = blended - state - (Integer.reverse(bits) ^ acc);
            // & binds before ^: mix = (key | bits) ^ (key & 0x1bc).
            mix = (key | bits) ^ key & 0x1bc;
            // acc -= acc - state sets acc to state, so acc equals state after these passes
            // whatever it held before.
            for (int round = 0; round < 2; round++) {
                acc -= acc - state;
            }
            // Converting key to double before Math.abs keeps the divisor at least 1 even for
            // Integer.MIN_VALUE.
            result[index] = input[index] * (((Integer.rotateLeft(acc, 13) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Renames keys like prefixMapKeys with its own suffix mixing; values go through
     * String.valueOf, and colliding renamed keys keep the later value.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int mix = state;
        int acc = 0x2b8bf586 ^ Integer.bitCount(mix);
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // acc ^ acc is 0, so offset starts at 0 for each entry.
            int offset = acc ^ acc;
            // * binds before ^: acc += ((acc + hashCode) * 187) ^ (mix * mix).
            acc += (acc + hashCode) * 187 ^ mix * mix;
            if (((offset | mix) ^ offset & 0x82) < mix) {
                offset = (Integer.highestOneBit(offset) ^ acc) + (Integer.reverseBytes(mix) ^ acc);
                mix += state + mix;
            } else {
                acc += (Integer.bitCount(hashCode) ^ acc) + state * mix;
            }
            // The suffix is rotateLeft(offset - (bitCount(hashCode) ^ mix), 17) ^ mix ^ acc,
            // written as unsigned hex without leading zeros.
            result.put(prefix + name
                    + Integer.toHexString(Integer.rotateLeft(offset - (Integer.bitCount(hashCode) ^ mix), 17) ^ mix ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames keys like prefixMapKeys, with key, mix and acc carried across entries, so each
     * suffix depends on the entries before it.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 730592313;
        int key = reverseBytes ^ 0x2b8bf439;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // Shifts mix by key's low five bits, taken before key changes.
            int shifted = mix >>> (key & 0x1f);
            // key += (key - hashCode) + (reverseBytes(hashCode) ^ key).
            key += key - hashCode + (Integer.reverseBytes(hashCode) ^ key);
            // mix = shifted + ((acc >> (key & 0x1f)) ^ (shifted * key)).
            mix = shifted + (acc >> (key & 0x1f) ^ shifted * key);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix += (key + acc) * 343 ^ ((acc | mix) ^ acc & 0x150);
                // On the last pass next is 0, so acc ^= acc sets acc to 0; the suffix then reduces
                // to mix ^ key, and the next entry starts with acc 0.
                acc ^= acc - next;
                remaining = next;
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ mix ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }
}
