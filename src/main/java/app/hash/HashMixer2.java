/*
 * Provides seeded mixing routines that turn ints, longs, byte and int arrays, strings, token
 * arrays and string maps into derived ints, longs, arrays, lists and maps. Most methods start
 * local state, acc and mix words from the public seed field, sometimes with a key, target or count
 * folded in, and walk a bounded prefix of the input: 32 elements, 64 characters or a 16 by 16
 * matrix. Each element updates those words, so later outputs depend on earlier inputs. The methods
 * share no state except by reading seed and write no fields, so they can be called in any order
 * and results change only when seed changes.
 */
package app.hash;

import hashing.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines for ints, longs, arrays, strings and maps.
 * Every routine blends its input with {@link #seed}.
 */
public final class HashMixer2 {

    /**
     * Read by every routine at call time and written by none of them; being public and mutable,
     * assigning a new value changes every later result from this instance. With the default 30067,
     * seed & 0x1f is 19, the shift or rotate distance many routines take from it.
     */
    public int seed = 30067;
    /**
     * Final and set once by the constructor, so unlike seed it cannot be changed after
     * construction.
     */
    public final long baseKey;

    /**
     * The only constructor takes no arguments: seed keeps its field initializer, though callers
     * may still reassign it later because it is public.
     */
    public HashMixer2() {
        baseKey = 618435158L;
    }

    /**
     * Combines two ints by XOR-ing them with seed, bit-reversing and folding products and
     * rotations, with all arithmetic wrapping modulo 2^32 so no input throws. The first step is
     * symmetric in the arguments, but first is used again on its own in low, so swapping them can
     * change the result.
     */
    public int combineReversed(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int square = 618435229;
        int folded = reverse ^ 0x24dc929d;
        // Multiplication binds tighter than XOR, so this is mixed ^ (618435229 * folded), the
        // product wrapping at 32 bits.
        int spread = mixed ^ 618435229 * folded;
        for (int round = 0; round < 3; round++) {
            // Each round assigns the wrapped square of the same spread, so square ends as spread *
            // spread modulo 2^32.
            square = spread * spread;
        }
        // highestOneBit(spread) ^ spread clears the top set bit of spread: for spread = 12 (binary
        // 1100) it gives 4.
        int high = spread + (seed * square - (Integer.highestOneBit(spread) ^ spread));
        int low = square + ((first + folded) * 557 + (folded ^ square));
        // Additive terms group before XOR, so the result is the rotated folded term ^ high ^
        // (rotateLeft(low, 30) + folded); the rotate distance folded & 0x1f lies in 0..31.
        return Integer.rotateLeft(folded, folded & 0x1f) - (low - low) ^ high ^ Integer.rotateLeft(low, 30) + folded;
    }

    /**
     * Takes the value from a fresh MixingHasher's mixInt, XORs it with seed, then spreads it
     * through bit reversal, shifts and four chained rotation rounds. hashed also appears in the
     * return expression, so it reaches the result both directly and through mixed.
     */
    public int mixWithHasher(int value) {
        int hashed = new MixingHasher().mixInt(value);
        int mixed = seed ^ hashed;
        int reversed = Integer.reverse(mixed) ^ 0x24dc933e;
        int spread = 0x24dc933e ^ (reversed + reversed) * 601 + ((reversed | reversed) ^ reversed & 0x391);
        // mixed >> (seed & 0x1f) is an arithmetic shift, so a negative mixed keeps its sign bits;
        // with the default seed it shifts by 19.
        reversed = reversed + (mixed >> (seed & 0x1f)) - (spread - mixed - (mixed - spread));
        for (int round = 0; round < 4; round++) {
            // Each round reads the mixed written by the previous round, so the four rounds chain
            // rather than repeat one value.
            int rotated = Integer.rotateLeft(mixed, seed & 0x1f) + (reversed << (spread & 0x1f));
            mixed = rotated - (spread ^ reversed ^ rotated + spread);
        }
        // With & binding tighter than ^ and subtraction tighter than both, the return is (hashed |
        // spread) ^ (spread & 0x6e) ^ mixed ^ (rotateLeft(spread, 23) - reversed).
        return (hashed | spread) ^ spread & 0x6e ^ mixed ^ Integer.rotateLeft(spread, 23) - reversed;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix, the string form of each source
     * key and a hex tag, with values turned into strings. The tag comes from state, acc and mix
     * that carry over between entries, so an entry's key depends on every entry before it in the
     * source map's iteration order.
     */
    public Map<String, String> tagKeysReversed(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 618435703;
        int mix = reverse ^ 0x24dc9477;
        // Created before the null check, so a null map still yields a new, modifiable empty map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        // A null prefix is treated as empty, so keys then begin with the source key text.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so a null key is tagged like any
            // other.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // rotateRight uses only the low five bits of its distance, so state & 0x1f gives the
            // same rotation explicitly.
            int offset = state - Integer.rotateRight(mix, state & 0x1f);
            int step = mix - (seed + offset ^ offset + hashCode);
            for (int round = 0; round < 4; round++) {
                // Each round subtracts from the current acc, so the four rounds compound rather
                // than repeat a single change.
                acc -= offset - offset + (acc + step);
            }
            mix = step ^ (Integer.reverseBytes(acc) ^ acc) - (step - hashCode);
            state = (offset ^ offset >> (offset & 0x1f)) - (mix ^ acc);
            // toHexString prints the tag unsigned with no leading zeros: 255 gives ff and -1 gives
            // ffffffff. If two entries yield the same full key, put keeps the later value and the
            // result has fewer entries than the source.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a new array of at most the first 32 input bytes, each replaced by a byte derived
     * from key, seed and all earlier bytes; a null or empty input gives an empty array. Because
     * state and salt carry forward, changing one input byte can change that byte and every later
     * one but never an earlier one.
     */
    public byte[] scrambleBytesSwapped(byte[] input, int key) {
        int state = key ^ seed;
        int salt = Integer.reverseBytes(state) ^ 0x24dc9445;
        // A 40-byte input yields 32 output bytes; a 5-byte input yields 5.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = input[index];
            // value is a signed byte, so bytes -128 to -1 widen to ints with the upper 24 bits
            // set, and OR-ing such a value sets those bits in the result.
            state = (0x24dc9445 | value) ^ 0x45 ^ (salt ^ salt) + (state ^ value);
            for (int round = 1; round >= 0; round--) {
                if ((Integer.lowestOneBit(618435653) ^ 0x24dc9445) != round) {
                    state = (state + 618435653) * 65;
                } else {
                    salt += Integer.rotateLeft(salt, seed & 0x1f) ^ Integer.rotateLeft(salt, 5);
                }
            }
            salt -= Integer.lowestOneBit(seed) ^ state ^ Integer.rotateLeft(618435653, salt & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int, so output bytes range over -128
            // to 127.
            output[index] = (byte) (Integer.rotateLeft(618435653, 30) - salt ^ state);
        }
        return output;
    }

    /**
     * Combines two ints along one of two paths chosen by comparing reversed + mixed with first;
     * the sum wraps, so large operands can turn negative and take the first path. Both paths leave
     * mixed and offset for the shared fold that follows.
     */
    public int combineBranching(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x24dc9460;
        int offset;
        if (reversed + mixed < first) {
            // Additive terms group first, so mixed gains (618435680 + first) ^ (618435680 -
            // mixed).
            mixed += 618435680 + first ^ 618435680 - mixed;
            offset = Integer.highestOneBit(seed) ^ 0x24dc9460;
        } else {
            offset = (reversed | first) ^ reversed & 0x3a2 ^ mixed + mixed;
        }
        int sum = mixed + offset;
        int folded = 618435680 - (618435680 - first ^ (sum ^ seed));
        // The last term reversed - (reversed + reversed) equals -reversed in wrapped 32-bit
        // arithmetic, and the additions bind before the XORs around them.
        return first * reversed ^ reversed - seed ^ sum ^ Integer.rotateLeft((folded | seed) ^ folded & 0x6c, 26) + (reversed - (reversed + reversed));
    }

    /**
     * Counts how often each tagged key arises among the first 32 tokens: the key is the trimmed
     * token, empty for null, followed by a hex tag from 0 to 1f taken from the running state. The
     * map keeps first-appearance order, and a repeated key raises its count instead of adding an
     * entry.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 618435954;
        int mix = reverseBytes ^ 0x24dc9572;
        // Tokens past index 31 are ignored, and a null array yields an empty map.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            if (token != null) {
                token.hashCode();
            }
            Integer.lowestOneBit(state);
            Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= (seed ^ acc) - ((state | state) ^ state & 0x368);
            }
            int step = mix + ((acc | acc) ^ acc & 0xbb);
            state += Integer.rotateRight(acc, seed & 0x1f) ^ step * state;
            acc ^= seed + acc;
            mix = step ^ (Integer.lowestOneBit(step) ^ acc);
            // Masking with 0x1f limits the tag to 0..31, written as one or two hex digits: a token
            // " ab " with tag 26 becomes ab1a. Since the tag length varies, different tokens can
            // form the same key, as a plus 11 and a1 plus 1 both give a11, and are then counted
            // together.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x1f);
            Integer previous = result.get(key);
            // A key seen for the first time starts at 1; otherwise the stored count is
            // incremented, and put replaces it without moving the key's position in the map.
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Salts both operands with low bytes of words from a mixing pass, runs Euclid's algorithm on
     * them and XORs the greatest common divisor with mixing words. A two-bit lane picks one of
     * three adjustments first, and two comparison rounds then adjust high or low.
     */
    public long gcdMixCounted(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 618435320;
        int folded = bitCount ^ 0x24dc92f8;
        // Multiplication binds tighter than &, so lane is ((folded + mixed) * 289) & 3, in 0..3;
        // lanes 2 and 3 share the first branch, lane 1 rewrites mixed and lane 0 rewrites acc.
        int lane = (folded + mixed) * 289 & 3;
        if (lane != 0) {
            if (lane != 1) {
                folded += (folded | first) ^ folded & 0x191;
            } else {
                mixed -= mixed + mixed - (seed + mixed) * 385;
            }
        } else {
            acc = 618435320 - (618435320 + folded);
        }
        int spread = acc + (Integer.rotateRight(acc, acc & 0x1f) + (mixed + first));
        int rotated = Integer.rotateLeft(folded, first & 0x1f);
        int low = mixed + (Integer.bitCount(spread) ^ rotated);
        int high = spread - ((rotated | rotated) ^ rotated & 0x381);
        for (int round = 2; round > 0; round--) {
            // rotated - high can wrap, so the test is on the wrapped difference, not on the true
            // distance between the two.
            if (rotated - high > 5) {
                high -= ((low | low) ^ low & 0x3b5) + ((high | rotated) ^ high & 0x15);
            } else {
                low ^= (rotated + high) * 511;
            }
        }
        int tail = rotated ^ (seed ^ low);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than
        // stay negative. Adding the low byte of low plus 1 keeps x in 1..2147483904.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        // Built the same way from second and high, so y is also at least 1 and the first modulo
        // never divides by zero.
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            // Trace with x = 16 and y = 6: the pairs become (6, 4), (4, 2), (2, 0), then x is 0
            // and previous = 2, the gcd, is returned. The remainder is always smaller than the
            // divisor, so the loop ends.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative word
                // flips all upper 32 bits of the gcd.
                return previous ^ (low ^ Integer.rotateLeft(high, 4) ^ tail);
            }
            y = previous % x;
        }
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces whose ends are chosen by a
     * mixing state, so joining the pieces in order gives back that prefix. Null or empty text
     * gives an empty list.
     */
    public List<String> splitForward(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 618435963;
        int mix = reverseBytes ^ 0x24dc957b;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are dropped, so a 100-character text is split only over its
        // first 64.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            for (int round = 2; round >= 0; round--) {
                // mix * round wraps, and in round 0 it is 0, so the last test is simply 0 > state.
                if (mix * round > state) {
                    state ^= (state ^ c) - mix * acc;
                } else {
                    acc += (seed ^ mix) + ((acc | round) ^ acc & 0x2e6);
                }
            }
            int step = state ^ (state * mix ^ (mix + mix) * 627);
            mix ^= mix - mix;
            for (int round = 0; round < 2; round++) {
                acc = step - acc ^ step - mix;
            }
            state = step ^ (step ^ acc);
            builder.append(c);
            // the mixing state decides where a chunk ends
            if ((1 & (Integer.rotateLeft(acc, 1) ^ state ^ mix)) == 0) {
                // A piece ends when the low bit of the combined word is 0; a new builder is then
                // started so the next piece begins empty.
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last boundary would be lost without this flush; it is skipped when
        // the last character closed a piece, so no empty string is ever added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Follows the same contract as tagKeysReversed: a new map in source order, keys as prefix plus
     * key text plus hex tag, values as String.valueOf. Here the tag comes from state and acc,
     * which carry across entries and take in each key's hashCode.
     */
    public Map<String, String> tagKeysCounted(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x24dc9553;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Subtraction binds before shift and shift before ^, so step is (state - acc) ^ (state
            // << (state & 0x1f)).
            int step = state - acc ^ state << (state & 0x1f);
            // By precedence this subtracts hashCode ^ 0x24dc9553 ^ (state - step).
            state -= hashCode ^ 0x24dc9553 ^ state - step;
            for (int round = 0; round < 4; round++) {
                // Each round adds the same wrapped product, so state grows by four times it modulo
                // 2^32.
                state += (step + 618435923) * 305;
            }
            int product = seed * step;
            acc = Integer.rotateRight(step, 19) + product;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(618435923, 11) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns at most 32 bytes, one per input byte, each depending on key, seed and all earlier
     * bytes. A byte enters through step ^ value, where it is sign-extended, and as the distance of
     * mix >>> (value & 0x1f), where only its low five bits count: byte -1 shifts by 31.
     */
    public byte[] scrambleBytesReversed(byte[] input, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 618435775;
        int mix = reverse ^ 0x24dc94bf;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = input[index];
            int step = acc - ((Integer.reverseBytes(seed) ^ mix) + (seed + state));
            for (int round = 2; round > 0; round--) {
                // Each of the two rounds updates state and then folds it back into step, so the
                // second round sees both changes.
                state ^= Integer.rotateRight(step, step & 0x1f) - ((state | mix) ^ state & 0xc8);
                step ^= state;
            }
            int folded = mix ^ Integer.rotateLeft(state, state & 0x1f) + (step ^ value);
            // >>> shifts in zeros, unlike the arithmetic shifts elsewhere, so a negative folded
            // becomes non-negative when the distance is nonzero.
            int spread = folded ^ (folded >>> (step & 0x1f)) - (seed + step) * 643;
            mix = spread ^ spread - state + spread * step;
            acc = step + ((Integer.reverse(step) ^ step) - (mix >>> (value & 0x1f)));
            // Precedence gives ((rotateLeft(acc, 2) + mix) ^ state), cast to its low byte.
            output[index] = (byte) (Integer.rotateLeft(acc, 2) + mix ^ state);
        }
        return output;
    }

    /**
     * Scrambles up to 32 bytes, choosing per byte one of three updates by a two-bit lane before
     * taking the output byte; state, acc and mix carry from each byte to the next.
     */
    public byte[] scrambleBytesBranching(byte[] input, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 618435710;
        int mix = reverse ^ 0x24dc947e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = input[index];
            state -= acc * acc + (Integer.reverse(seed) ^ state);
            for (int round = 4; round > 0; round--) {
                // value & 0x1f uses the low five bits even for negative bytes: byte -128 gives
                // distance 0, so acc minus its own unrotated value becomes 0 in that round.
                acc -= Integer.rotateRight(acc, value & 0x1f);
                mix -= mix - seed;
            }
            acc -= state ^ value ^ ((mix | acc) ^ mix & 0x1ac);
            // lane keeps the low two bits of the wrapped product; lanes 2 and 3 update mix, lane 1
            // updates acc, and lane 0 triples state, since state + state + state is added to
            // itself minus one copy.
            int lane = (mix + value) * 831 & 3;
            if (lane != 0) {
                if (lane != 1) {
                    mix += value * mix ^ mix - seed;
                } else {
                    acc += (seed + acc) * 553 - (state ^ mix);
                }
            } else {
                state += state + state;
            }
            mix -= Integer.rotateLeft(acc, state & 0x1f);
            output[index] = (byte) (Integer.rotateLeft(acc, 11) + mix ^ state);
        }
        return output;
    }

    /**
     * Mixes one int with seed, taking counted from the popcount of seed ^ value and choosing one
     * of three folds by a two-bit lane; four rounds then chain acc through doubling and
     * subtraction.
     */
    public int mixIntCounted(int value) {
        int mixed = seed ^ value;
        // bitCount is 0..32, so counted differs from the constant only within its low six bits.
        int counted = Integer.bitCount(mixed) ^ 0x24dc9500;
        int spread = 0x24dc9500 ^ (618435840 + mixed) * 407 ^ counted;
        int lane = (Integer.lowestOneBit(spread) ^ mixed) & 3;
        int folded;
        if (lane != 0) {
            // Lanes 2 and 3 use the arithmetic shift of mixed, lane 1 rotates spread by counted's
            // low five bits.
            folded = spread ^ (lane != 1 ? mixed >> (spread & 0x1f) : Integer.rotateLeft(spread, counted & 0x1f));
        } else {
            folded = spread + ((counted + spread) * 615 + (mixed - counted));
        }
        int acc = mixed ^ ((counted | counted) ^ counted & 0x46 ^ counted * folded);
        for (int round = 0; round < 4; round++) {
            // acc + (acc - value) is 2 * acc - value with wraparound.
            int doubled = acc + (acc - value);
            acc = doubled - ((Integer.lowestOneBit(folded) ^ doubled) + (Integer.reverseBytes(seed) ^ doubled));
        }
        // Shift binds before ^, so this is acc ^ (counted >> (seed & 0x1f)).
        int shifted = acc ^ counted >> (seed & 0x1f);
        int tail = counted - ((Integer.lowestOneBit(counted) ^ shifted) + (value + shifted));
        return Integer.rotateLeft(folded, 22) - tail ^ shifted;
    }

    /**
     * Reads the first 64 characters backwards and groups them into pieces, so the pieces joined in
     * order give that prefix reversed: abc with no boundary yields the single piece cba. A piece
     * ends when bit 1 of a mixed word is clear.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 618436135;
        int mix = reverseBytes ^ 0x24dc9627;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            state += state ^ c;
            int shift = c & 0x1f;
            // state << shift can move bits into the sign, so a large state may turn negative and
            // take the else branch; the distance is the character's low five bits, so a (97) gives
            // 1.
            if (state << shift >= 31) {
                acc ^= (mix + acc) * 319;
                mix ^= mix ^ mix;
            } else {
                int rotated = Integer.rotateLeft(mix, seed & 0x1f);
                state = (state + seed) * 881 + rotated;
            }
            acc ^= (state ^ acc) - (acc + acc);
            mix = state - mix;
            // lane is the low two bits of mix rotated right by the character's shift; each lane
            // applies a different update to acc or state.
            int lane = Integer.rotateRight(mix, shift) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        acc = seed * state - (acc + state) * 55;
                    } else {
                        acc ^= (mix | state) ^ mix & 0xbe ^ acc * acc;
                    }
                } else {
                    state ^= state - mix ^ mix - c;
                }
            } else {
                acc -= acc - state + (state + acc);
            }
            builder.append(c);
            // Precedence gives ((rotateLeft(acc, 25) - mix) ^ state) & 2, so a piece closes when
            // bit 1 is clear.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the remaining characters; no empty piece is added because each piece gets a
        // character before it can close.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long, visiting each row from its last
     * counted column back to its first. Null rows are skipped and jagged rows work because the
     * column limit is taken per row. The result packs a mixed word in the high half and acc in the
     * low half.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 618435736;
        int mix = bitCount ^ 0x24dc9498;
        // A null matrix or one with no rows returns the packing of the starting words.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    // For a row of 20 cells columns is 16, so this reads indices 15 down to 0 and
                    // never past 15.
                    int cell = matrix[row][columns - 1 - column];
                    mix += Integer.rotateLeft(state, state & 0x1f);
                    acc += Integer.bitCount(mix) ^ state;
                    for (int round = 0; round < 4; round++) {
                        acc = state ^ mix;
                        state -= state - seed - (mix ^ mix);
                    }
                    state ^= (state | state) ^ state & 0x150;
                }
            }
        }
        // Shift and & bind before ^, so the result is (word << 32) ^ (acc & 0xffffffffL); the mask
        // stops sign extension, so acc = -1 sets only the low half to ffffffff instead of flipping
        // all 64 bits.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and 100
     * gives 64. count also enters the start state through seed ^ count, so calls with different
     * counts start from different states.
     */
    public List<Long> sequenceLongs(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 618435796;
        int mix = reverse ^ 0x24dc94d4;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            state ^= mix ^ index ^ acc - acc;
            acc += Integer.bitCount(acc) ^ mix;
            int sum = state + index;
            // lane is the low two bits of state + index and picks which of state or acc is
            // updated.
            int lane = sum & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        if (lane != 3) {
                            state -= mix * state;
                        } else {
                            state += (seed | state) ^ state & 0x18c ^ state >>> (seed & 0x1f);
                        }
                    } else {
                        state = sum * 887;
                    }
                } else {
                    acc -= state + mix;
                }
            } else {
                acc += Integer.highestOneBit(acc) ^ mix;
            }
            int product = acc * state;
            int step = mix - ((mix + index) * 429 ^ product);
            int folded = step - (Integer.reverse(step) ^ step ^ product);
            mix = folded - (folded + index) * 439;
            // Packs as in hashMatrix: high half from the mixed word, low half acc read as
            // unsigned; Long.valueOf boxes it.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Turns up to 32 ints into a running series: each element packs a mixed word and acc into a
     * long, subtracts it from running, and stores running at that position. A null array gives an
     * empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int reverse = Integer.reverse(seed);
        int acc = 618435396;
        int mix = reverse ^ 0x24dc9344;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        // running starts at 0, and long subtraction wraps on overflow without throwing.
        long running = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            Integer.lowestOneBit(acc);
            Integer.reverse(acc);
            int swapped = Integer.reverseBytes(acc) ^ acc;
            int step = acc ^ (mix + value) * 949;
            int shift = step & 0x1f;
            // mix >> shift is arithmetic while the rotation keeps every bit, so their XOR depends
            // on the sign of mix.
            acc = step + (mix >> shift ^ Integer.rotateRight(mix, shift));
            // Lanes 2 and 3 update mix from swapped, lane 1 updates mix from acc, lane 0 updates
            // swapped.
            int lane = (mix + mix) * 129 & 3;
            if (lane != 0) {
                if (lane != 1) {
                    mix ^= (Integer.highestOneBit(swapped) ^ swapped) - (swapped - value);
                } else {
                    mix -= (Integer.lowestOneBit(acc) ^ mix) - (acc >>> (value & 0x1f));
                }
            } else {
                swapped += mix * swapped - (swapped + value) * 51;
            }
            for (int round = 0; round < 2; round++) {
                int folded = swapped + ((mix | value) ^ mix & 0x203 ^ ((acc | acc) ^ acc & 0xb2));
                // The second round starts from the swapped produced by the first.
                swapped = folded + Integer.rotateLeft(acc, folded & 0x1f);
            }
            // The packed value has the same high and low layout as in sequenceLongs before it is
            // subtracted.
            running -= (long) (Integer.rotateLeft(acc, 15) + mix ^ swapped) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose mixed word equals
     * target, or -1 if none does or values is null. target also seeds state, and scanning
     * continues after a match, so a later match overwrites an earlier index.
     */
    public int findLastMatchLooped(int[] values, int target) {
        int state = seed ^ target;
        int mix = 0x24dc95e3 ^ Integer.bitCount(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // << binds before ^, so this is (state << (seed & 0x1f)) ^ (mix ^ value).
            int shifted = state << (seed & 0x1f) ^ (mix ^ value);
            int step = state ^ state + state + (mix << (seed & 0x1f));
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds rechecks against the updated step and mix, so rounds can
                // switch branches.
                if ((seed ^ step) < mix) {
                    step = Integer.rotateLeft(step, mix & 0x1f) ^ Integer.rotateLeft(mix, value & 0x1f);
                } else {
                    mix += (shifted << (step & 0x1f)) - (shifted + step);
                }
            }
            state = step - (((value | shifted) ^ shifted & 0xdb) - (mix ^ shifted));
            mix -= (shifted + shifted) * 923;
            // Only a full 32-bit equality counts; since state and mix depend on all earlier
            // values, whether index i matches depends on values 0 through i.
            if ((Integer.rotateLeft(shifted, 19) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Builds one derived int per position for up to 32 positions from running state, then sorts
     * them. The returned array holds these derived values, not the input values, and the caller's
     * array is never modified.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 618436050;
        int mix = reverse ^ 0x24dc95d2;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = mix - (mix >> (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                acc += (step | acc) ^ step & 0x1bb;
                state -= state ^ state;
            }
            mix = (step & 0x38d ^ (step | state)) - (acc + state) * 659;
            acc = Integer.highestOneBit(state) ^ state;
            state += Integer.reverseBytes(acc) ^ state;
            result[index] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        // selection sort, largest first when descending
        for (int index = 0; index < length; index++) {
            // Each pass finds the smallest, or the largest when descending, among positions index
            // onward and swaps it in: [3, 1, 2] ascending becomes [1, 3, 2] then [1, 2, 3]. The
            // strict comparison keeps the first of equal values as best.
            int best = index;
            for (int other = index + 1; other < length; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int swap = result[index];
            result[index] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Scrambles up to 32 bytes; the input byte enters as a left-shift distance on acc and through
     * acc - value, while state, acc and mix carry across bytes.
     */
    public byte[] scrambleBytesShifted(byte[] input, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 618436058;
        int mix = reverseBytes ^ 0x24dc95da;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = input[index];
            // state + state * state wraps; for state 3 it gives 12.
            int step = state + state * state;
            mix -= Integer.rotateRight(step, acc & 0x1f) ^ (mix ^ step);
            step ^= (Integer.bitCount(step) ^ step) - (mix >> (seed & 0x1f));
            state = Integer.rotateLeft(mix, step & 0x1f) ^ mix >> (mix & 0x1f);
            // value & 0x1f takes the low five bits, so bytes 32 and 0 shift acc by the same
            // amount.
            mix = mix + (acc << (value & 0x1f) ^ (seed + state) * 899) ^ (acc - value ^ ((acc | state) ^ acc & 0x118));
            // Shift binds before ^, so this subtracts highestOneBit(acc) ^ mix ^ (mix >> (state &
            // 0x1f)).
            acc -= Integer.highestOneBit(acc) ^ mix ^ mix >> (state & 0x1f);
            output[index] = (byte) (Integer.rotateLeft(acc, 10) + mix ^ state);
        }
        return output;
    }

    /**
     * Same contract as findLastMatchLooped: the last index among the first 32 whose mixed word
     * equals target, else -1. Two rotations of state seed acc per element, and a two-bit lane of
     * rotated acc picks how state or acc changes before the comparison.
     */
    public int findLastMatchRotated(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 618435261;
        int mix = reverseBytes ^ 0x24dc92bd;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // A new two-slot array per element holds state rotated by mix's and by state's low
            // five bits; the loop folds both into acc in that order.
            int[] rotations = new int[2];
            rotations[0] = Integer.rotateRight(state, mix & 0x1f);
            int shift = state & 0x1f;
            rotations[1] = Integer.rotateRight(state, shift);
            for (int round = 0; round < 2; round++) {
                acc ^= ((rotations[round] | state) ^ state & 0x199) + (mix ^ state);
            }
            acc ^= state + mix - Integer.rotateLeft(acc, seed & 0x1f);
            int step = mix + (mix ^ value ^ ((mix | mix) ^ mix & 0xa6));
            int lane = Integer.rotateLeft(acc, step & 0x1f) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    // Lane 3 adds a mix of state and acc rotated by shift; lane 2 adds state
                    // shifted unsigned by the value's low bits plus state squared.
                    state += lane != 2 ? Integer.lowestOneBit(state) ^ state ^ Integer.rotateRight(acc, shift)
                            : (state >>> (value & 0x1f)) + state * state;
                } else {
                    acc ^= Integer.reverse(value);
                }
            } else {
                acc ^= step + state;
            }
            mix = step + (state + step) * 57;
            if ((Integer.rotateLeft(acc, 21) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Tags keys under the same contract as the other tagKeys methods; the tag is computed from
     * state, acc and mix alone, which advance once per entry.
     */
    public Map<String, String> tagKeysBranching(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 618436075;
        int mix = bitCount ^ 0x24dc95eb;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            mix -= Integer.rotateLeft(mix, seed & 0x1f);
            // state >> (mix & 0x1f) is arithmetic, so the shifted value keeps state's sign for the
            // comparison.
            if (state >> (mix & 0x1f) > mix) {
                acc += Integer.highestOneBit(mix) ^ mix;
            } else {
                state += seed * mix + ((state | state) ^ state & 0x157);
            }
            acc ^= mix * mix + (Integer.lowestOneBit(mix) ^ mix);
            // After wraparound state becomes acc + x, where x = (state | state) ^ (state & 0x29a)
            // is state with the bits of 0x29a cleared.
            state -= state - acc - ((state | state) ^ state & 0x29a);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 ints to one derived int per position, carrying state, acc and mix between
     * positions; a null array gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 618436103;
        int mix = bitCount ^ 0x24dc9607;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = (mix | acc) ^ acc & 0x1e5 ^ (state ^ acc);
            // + binds before &, so lane is (step + state) & 3.
            int lane = step + state & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        if (lane != 3) {
                            state -= state >> (acc & 0x1f);
                        } else {
                            step = step - acc + (acc + acc);
                        }
                    } else {
                        acc += (step | state) ^ step & 0xf1;
                    }
                } else {
                    // This lane is where the input value enters, through its bit reversal.
                    acc = acc >>> (step & 0x1f) ^ (Integer.reverse(value) ^ acc);
                }
            } else {
                acc = Integer.rotateLeft(acc, seed & 0x1f);
            }
            for (int round = 3; round > 0; round--) {
                // Each round compares step ^ state with the round number 3, 2 or 1 and adds either
                // seed ^ acc or (acc + round) * 271.
                state += (step ^ state) == round ? seed ^ acc : (acc + round) * 271;
            }
            int folded = step + ((Integer.reverse(seed) ^ acc) + (state + step) * 57);
            state -= (acc + acc) * 575;
            int spread = folded ^ acc * state;
            mix = spread - ((acc + spread) * 689 ^ seed * acc);
            result[index] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        return result;
    }

    /**
     * Tags keys under the same contract as the other tagKeys methods; state, acc and mix advance
     * once per entry.
     */
    public Map<String, String> tagKeysConditional(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 618435631;
        int mix = bitCount ^ 0x24dc942f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = state & 0x1f;
            // Shift and * bind before ^, so step is mix ^ ((mix >>> shift) ^ (seed * state)).
            int step = mix ^ (mix >>> shift ^ seed * state);
            mix = step ^ (state - step ^ (Integer.bitCount(state) ^ acc));
            int offset = acc - (state >> shift);
            acc = offset ^ offset * state - ((offset | seed) ^ offset & 0x43);
            // state - state is 0, so this branch runs when mix is non-negative; the else branch,
            // where the key's hashCode enters, runs when mix is negative.
            if (state - state <= mix) {
                int combined = state | acc;
                mix += state & 0x1f7 ^ combined;
                state = state & 0x97 ^ combined ^ acc - seed;
            } else {
                acc += hashCode ^ acc ^ mix >>> (seed & 0x1f);
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Tags keys under the same contract as the other tagKeys methods; acc starts from the
     * byte-reversed seed, step goes through four multiply rounds, and state takes in each key's
     * hashCode.
     */
    public Map<String, String> tagKeysByteSwapped(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x24dc929f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = state + (((state | acc) ^ state & 0x7e) + (acc ^ 0x24dc929f));
            int doubled = acc + acc;
            for (int round = 0; round < 4; round++) {
                step += step * 618435231 ^ doubled * 537;
            }
            acc += Integer.rotateLeft(618435231, step & 0x1f);
            // step - (step ^ hashCode): for step 6 and hashCode 3 it is 6 - 5 = 1.
            int folded = step - (step ^ hashCode);
            state = folded - (hashCode + folded) * 537;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(618435231, 23) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with seed via bit reversal and a two-bit lane: lanes 2 and 3 rewrite folded,
     * lane 1 flips mixed, lane 0 replaces acc; the value is then multiplied in and two rounds
     * adjust spread and shifted.
     */
    public int mixIntReversed(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 618436070;
        int folded = reverse ^ 0x24dc95e6;
        int lane = (folded ^ mixed) & 3;
        if (lane != 0) {
            if (lane != 1) {
                folded -= folded + 618436070 + ((folded | mixed) ^ folded & 0x32);
            } else {
                mixed ^= 0x24dc95e6;
            }
        } else {
            acc = folded * folded ^ seed * folded;
        }
        int product = acc * value;
        int step = folded ^ product;
        int spread = step - ((mixed + ((seed + mixed) * 87 ^ mixed + seed)) * step ^ product);
        // value & 0x1f sets the arithmetic shift distance, so value 33 shifts by 1 and a negative
        // spread stays negative.
        int shifted = spread >> (value & 0x1f);
        for (int round = 0; round < 2; round++) {
            int counted = Integer.bitCount(acc) ^ acc;
            spread += counted ^ (spread + seed) * 193;
            // shifted is reduced after spread is updated, so each round uses the new spread.
            shifted -= spread ^ seed;
        }
        return shifted ^ Integer.rotateLeft(acc, 13) ^ spread;
    }

    /**
     * Tags keys under the same contract as the other tagKeys methods; offset and shift come from
     * each key's hashCode, and mix, acc and state carry to the next entry.
     */
    public Map<String, String> tagKeysLooped(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 618436113;
        int mix = reverse ^ 0x24dc9611;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // lowestOneBit isolates the lowest set bit of the hash: 12 gives 4.
            int offset = state ^ (Integer.lowestOneBit(hashCode) ^ acc);
            int shift = hashCode & 0x1f;
            int step = mix ^ mix * acc - Integer.rotateRight(mix, shift);
            for (int round = 1; round >= 0; round--) {
                int offsetShift = offset & 0x1f;
                // round is 1 then 0, so the first test asks whether acc >> n is below 1 and the
                // second whether it is negative.
                if (acc >> offsetShift < round) {
                    step += (seed + step) * 333;
                } else {
                    acc -= Integer.rotateLeft(offset, offsetShift);
                }
            }
            int tail;
            // In wrapped 32-bit arithmetic step * step == step holds only for step 0 or 1, since
            // one of step and step - 1 would need to be a multiple of 2^32.
            if (step * step == step) {
                step -= offset >> shift;
                tail = offset ^ offset + acc;
            } else {
                tail = step - step;
            }
            mix = step + (Integer.lowestOneBit(acc) ^ acc);
            acc ^= (mix ^ acc) - (tail << (mix & 0x1f));
            state = tail + mix - (mix - mix);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same contract as findLastMatchLooped; a lane from rotated state picks one update, then a
     * signed comparison of rotated state with 24 chooses whether state is rebuilt from acc or acc
     * is rewritten.
     */
    public int findLastMatchSwitched(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 618435526;
        int mix = bitCount ^ 0x24dc93c6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int swapped = Integer.reverseBytes(acc) ^ mix;
            mix = swapped + (mix >> (seed & 0x1f));
            acc = (state | value) ^ state & 0x194 ^ acc;
            int step = state + ((state ^ acc) - (state + seed));
            state = step - (acc - seed - (value ^ step));
            int shift = acc & 0x1f;
            int lane = Integer.rotateLeft(state, shift) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        if (lane != 3) {
                            state ^= acc >> shift ^ (acc + mix) * 555;
                        } else {
                            acc ^= (mix + acc) * 375;
                        }
                    } else {
                        state = state ^ state ^ mix * state;
                    }
                } else {
                    state -= acc - acc ^ state + acc;
                }
            } else {
                mix += mix << shift;
            }
            // rotateRight yields a signed int, so any rotation with the top bit set is negative
            // and passes <= 24.
            if (Integer.rotateRight(state, state & 0x1f) <= 24) {
                state = (acc | acc) ^ acc & 0x254;
            } else {
                acc ^= Integer.reverseBytes(seed) ^ acc;
            }
            if ((Integer.rotateLeft(acc, 12) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts tagged keys like countTokens: the token's hashCode, 0 for null, feeds state before
     * the tag is taken, and keys are the trimmed token plus a 0..1f hex tag in first-appearance
     * order.
     */
    public Map<String, Integer> countTokensReversed(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 618435291;
        int mix = reverse ^ 0x24dc92db;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            state = (state ^ Integer.rotateRight(state, state & 0x1f) + (seed + mix)) - (acc - hash);
            for (int round = 3; round > 0; round--) {
                // Each of the three rounds either shifts acc left by seed's low bits or, when
                // rotated state equals mix, updates mix.
                if (Integer.rotateLeft(state, seed & 0x1f) != mix) {
                    acc -= acc << (seed & 0x1f);
                } else {
                    mix += Integer.rotateRight(mix, state & 0x1f) - (acc ^ round);
                }
            }
            mix = state - state + (seed + acc) * 31;
            int occurrences = 1;
            // state - acc != state holds exactly when acc is nonzero, so the else branch runs only
            // for acc == 0.
            if (state - acc != state) {
                mix = Integer.reverse(mix) ^ state;
            } else {
                state ^= ((acc | mix) ^ acc & 0x13b) + (acc >>> (mix & 0x1f));
            }
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x1f);
            Integer previous = result.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Scales up to 32 doubles, each multiplied by a factor from 1 to 128 and divided by |mix| + 1,
     * both drawn from running state fed with the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 618435344;
        int mix = bitCount ^ 0x24dc9310;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0
            // both feed 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state ^ (Integer.reverse(bits) ^ mix);
            for (int round = 0; round < 4; round++) {
                step += Integer.rotateRight(acc, bits & 0x1f) - Integer.rotateLeft(mix, seed & 0x1f);
                acc = (mix + mix) * 371;
            }
            int scaled = (seed + acc) * 727;
            state = ((Integer.rotateRight(acc, step & 0x1f) ^ scaled) >>> (seed & 0x1f)) + (mix << (mix & 0x1f));
            // The multiplier is 1..128 and the divisor at least 1; casting mix to double before
            // Math.abs gives 2147483648.0 for Integer.MIN_VALUE. NaN stays NaN, and zeros and
            // infinities keep their sign.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs from one mix word that starts from the popcount of
     * seed ^ count; the low half of every value is the same masked constant, while the high half
     * varies with mix, spread and index.
     */
    public List<Long> sequenceLongsAlt(int count) {
        int mix = Integer.bitCount(seed ^ count) ^ 0x24dc9526;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int round = 4;
            int step;
            // The do-while body runs four times, for round 4, 3, 2 and 1, and step keeps the value
            // from the last pass.
            do {
                int rotated = Integer.rotateLeft(mix, seed & 0x1f);
                step = rotated + (mix + seed);
                mix = (mix + seed) * 373 - (step ^ round);
            } while (--round > 0);
            // index & 0x1f is the shift distance, so index 33 shifts by 1.
            int spread = step + ((step << (index & 0x1f)) - (mix ^ 0x24dc9526));
            int sum = spread + index + (Integer.bitCount(spread) ^ 0x24dc9526);
            int doubled = sum + (sum + index);
            int folded = doubled ^ ((spread | index) ^ spread & 0x1ac ^ (Integer.highestOneBit(index) ^ doubled));
            for (int pass = 0; pass < 2; pass++) {
                spread -= Integer.lowestOneBit(folded) ^ folded;
            }
            mix = folded ^ Integer.rotateRight(618435878, 6);
            values.add(Long.valueOf((long) (Integer.rotateLeft(618435878, 21) + mix ^ spread) << 32 ^ 618435878 & 0xffffffffL));
        }
        return values;
    }

    /**
     * Same contract as findLastMatchLooped; a shift test on state picks how step is built, and acc
     * becomes step squared.
     */
    public int findLastMatchSquared(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 618435545;
        int mix = reverse ^ 0x24dc93d9;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            state ^= acc + seed;
            int step;
            // For non-negative state the shift never increases it, so this branch runs; for
            // negative state the shift moves toward -1, so the else branch runs unless the
            // distance is 0 or state is -1.
            if (state >> (seed & 0x1f) <= state) {
                int diff = mix - (acc ^ mix);
                step = diff & 0x214 ^ (diff | state);
            } else {
                step = mix + (acc - value ^ (mix + mix) * 891);
            }
            // Squaring wraps modulo 2^32 instead of throwing.
            acc = step * step;
            mix = step - ((acc + acc) * 625 + (seed ^ step)) ^ (Integer.lowestOneBit(state) ^ acc);
            if ((Integer.rotateLeft(acc, 30) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Builds one output character per position of the first 64 input characters, so the length is
     * min(text.length(), 64) and null text gives an empty string. Each character is (word & 0x3f)
     * + 32, which lies in 32..95, ASCII space through underscore.
     */
    public String hashString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 618435291;
        int mix = reverse ^ 0x24dc92db;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            for (int round = 3; round >= 0; round--) {
                // acc - round wraps, and in each of the rounds 3 down to 0 the test chooses
                // whether state rotates or mix is rebuilt from state.
                if (acc - round > state) {
                    state = Integer.rotateLeft(state, mix & 0x1f) ^ state + acc;
                } else {
                    mix = Integer.rotateRight(state, round & 0x1f) - (state >>> (state & 0x1f));
                }
            }
            state = state & 0x236 ^ (state | acc) ^ acc + mix;
            acc += (mix | acc) ^ mix & 0x19c ^ ((state | acc) ^ state & 0x10b);
            int step = mix + ((Integer.reverse(acc) ^ mix) - (acc ^ mix));
            mix = step - step;
            builder.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with seed after byte-reversing seed ^ value; three rounds adjust step or
     * folded depending on whether seed + step is at most the round number, then two rounds rebuild
     * acc from rotated and spread.
     */
    public int mixIntSwapped(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 618436148;
        int folded = reverseBytes ^ 0x24dc9634;
        int step = mixed ^ 618436148 - mixed - Integer.rotateLeft(618436148, folded & 0x1f);
        for (int round = 0; round < 3; round++) {
            if (seed + step <= round) {
                step -= (618436148 + value) * 663;
            } else {
                folded -= Integer.rotateRight(step, round & 0x1f);
            }
        }
        // << binds before ^, so this is step + ((step << n) ^ ((step | value) ^ (step & 0x73))).
        int spread = step + (step << (seed & 0x1f) ^ ((step | value) ^ step & 0x73));
        int rotated = Integer.rotateRight(folded, 20) + (value + 618436148) * 383;
        for (int round = 0; round < 2; round++) {
            // acc appears on the right through acc >>> (spread & 0x1f), so the second round
            // depends on the first.
            acc = (rotated | spread) ^ rotated & 0x334 ^ acc >>> (spread & 0x1f);
        }
        return Integer.rotateLeft(acc, 19) ^ spread ^ rotated;
    }

    /**
     * Same shape as sortInts: one derived int per position for up to 32 positions, from running
     * state that also reads each input value, then sorted; the returned array holds the derived
     * values.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 618435340;
        int mix = bitCount ^ 0x24dc930c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int masked = (seed | state) ^ state & 0x279;
            int shift = value & 0x1f;
            int step = acc ^ masked - Integer.rotateLeft(state, shift);
            state -= (state | state) ^ state & 0x2cc;
            // >>> is unsigned, so a negative state shifted by a nonzero distance becomes
            // non-negative before the comparison with step.
            if (state >>> shift == step) {
                mix ^= (step + state) * 315;
                step -= step - value + (mix + step) * 317;
            } else {
                mix += value * mix;
            }
            acc = step + (seed + mix);
            for (int round = 0; round < 2; round++) {
                // acc * acc wraps and can be negative, so a large acc can still pass the < 14
                // test.
                if (acc * acc < 14) {
                    acc ^= state * state + (seed ^ mix);
                } else {
                    acc -= Integer.rotateRight(mix, round & 0x1f);
                }
            }
            result[index] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        // selection sort, largest first when descending
        for (int index = 0; index < length; index++) {
            // Same selection sort as sortInts; it sorts the new result array in place, so the
            // caller's values stay untouched.
            int best = index;
            for (int other = index + 1; other < length; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int swap = result[index];
            result[index] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Produces one derived int per position for up to 32 positions, carrying state, acc and spread
     * across positions; a null array gives an empty array.
     */
    public int[] twistInts(int[] values) {
        int state = seed;
        int acc = 0x24dc92d9 ^ Integer.bitCount(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = state - (acc + acc) * 973;
            int shift = step & 0x1f;
            // The shift uses step's low five bits; shift 0 leaves spread equal to acc.
            int spread = acc << shift;
            for (int round = 0; round < 2; round++) {
                acc -= (spread | spread) ^ spread & 0x2c4;
                spread -= acc * spread;
            }
            acc -= Integer.rotateLeft(spread, spread & 0x1f);
            // >> and * bind before ^, so this is step + ((step >> shift) ^ (step * acc)).
            state = step + (step >> shift ^ step * acc);
            for (int round = 0; round < 2; round++) {
                int folded = spread ^ (Integer.lowestOneBit(seed) ^ state);
                spread = folded + (folded * state + (folded - state));
            }
            result[index] = Integer.rotateLeft(spread, 26) ^ state ^ acc;
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs into one packed long, visiting them from the last counted
     * index back to 0; each long is first reduced to an int by XOR-ing its halves. A null or empty
     * array returns the packing of the starting words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 618435378;
        int mix = reverseBytes ^ 0x24dc9332;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            // value ^ value >>> 32 folds the halves: 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            int shifted = acc - (acc >>> (seed & 0x1f));
            int step = shifted - ((seed + mix) * 803 + (shifted ^ state));
            // rotateLeft keeps every bit, so the sign test reads whichever bit lands on top.
            if (Integer.rotateLeft(state, state & 0x1f) >= 0) {
                step += ((seed | state) ^ state & 0x254) + ((step | folded) ^ step & 0x1d7);
            } else {
                step ^= state;
            }
            // Subtraction binds before &, so lane is (state - step) & 3.
            int lane = state - step & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        if (lane != 3) {
                            step += state;
                        } else {
                            step = Integer.rotateLeft(step, seed & 0x1f);
                        }
                    } else {
                        step = mix - step ^ (mix ^ step);
                    }
                } else {
                    state -= (mix >>> (mix & 0x1f)) - (step - folded);
                }
            } else {
                mix += mix + state + ((step | step) ^ step & 0x33e);
            }
            acc = (step ^ step * step) - (state >>> (folded & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Salts the operands from a four-round mixing pass over byte-reversed input, runs the same
     * Euclid loop as gcdMixCounted, and XORs the gcd with low, high rotated by 12 and spread.
     */
    public long gcdMixSwapped(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 618435830;
        int folded = reverseBytes ^ 0x24dc94f6;
        int spread = folded ^ folded >> (seed & 0x1f);
        for (int round = 4; round > 0; round--) {
            // Each round uses the current acc as rotate distance, so a change to acc in one round
            // changes the next round's rotation.
            if (Integer.rotateLeft(mixed, acc & 0x1f) >= round) {
                acc -= (spread | acc) ^ spread & 0x334;
            } else {
                spread += spread * acc ^ (acc + round) * 535;
            }
        }
        int low = mixed ^ acc * seed;
        int diff = spread - acc;
        int high = diff - (Integer.reverseBytes(seed) ^ diff ^ (spread + seed) * 181);
        // As in gcdMixCounted, both operands fall in 1..2147483904, so % never divides by zero.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(high, 12) ^ spread);
            }
            // The remainder is smaller than x, so the pair shrinks each turn until x reaches 0.
            y = previous % x;
        }
    }

    /**
     * Counts tagged keys like countTokens, folding each token's hashCode, 0 for null, and its
     * popcount into state, acc and mix; keys are the trimmed token plus a 0..1f hex tag, in
     * first-appearance order, and tokens past index 31 are ignored.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 618435395;
        int mix = reverseBytes ^ 0x24dc9343;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            mix += (acc | hash) ^ acc & 0xd2;
            int step = state - (state + seed);
            // (mix | mix) ^ (mix & 0x33c) is mix with the bits of 0x33c cleared, so the test is
            // true when mix has any of those bits set.
            if (((mix | mix) ^ mix & 0x33c) != mix) {
                int spread = step + (acc + step) * 397;
                step = spread ^ (acc + hash) * 21 - (seed ^ spread);
            } else {
                mix ^= (step | hash) ^ step & 0x39b;
            }
            acc = (acc ^ mix * hash + (step + hash) * 303) - (mix >>> (mix & 0x1f));
            state = step + (((step | acc) ^ step & 0x322) + (Integer.bitCount(hash) ^ mix));
            String trimmed = token == null ? "" : token.trim();
            int occurrences = 1;
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x1f);
            Integer previous = result.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Folds up to 32 longs, last to first, into a packed long; each long acts only as a rotate
     * distance from the low five bits of its folded halves.
     */
    public long foldLongsRotated(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 618435780;
        int mix = reverse ^ 0x24dc94c4;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            int step = acc - ((state | acc) ^ state & 0x29f);
            int offset = mix - ((Integer.reverseBytes(seed) ^ state) + Integer.rotateRight(state, (int) (value ^ value >>> 32) & 0x1f));
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds subtracts offset + state, so step drops by four times
                // that sum modulo 2^32.
                step -= offset + state;
            }
            acc = step - (state - seed ^ step << (offset & 0x1f));
            mix = (Integer.highestOneBit(acc) ^ offset) - (offset & 0x3b9 ^ (seed | offset));
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like splitReversed but returns an array: reads the first 64 characters backwards, ends a
     * piece when bit 1 of a mixed word is clear, and flushes the rest; null text gives an empty
     * array.
     */
    public String[] chunkReversed(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x24dc9478;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int step = state ^ (acc ^ 0x24dc9478);
            state = step ^ (Integer.lowestOneBit(acc) ^ step ^ (seed + acc) * 889) ^ 0x24;
            for (int round = 2; round > 0; round--) {
                int left;
                int right;
                // The comparison is signed, so the sign of state affects which rotation pair is
                // used; in the first pair the character sets acc's rotate distance.
                if ((Integer.reverse(acc) ^ state) >= state) {
                    left = Integer.rotateRight(acc, c & 0x1f);
                    right = Integer.rotateRight(state, seed & 0x1f);
                } else {
                    left = Integer.highestOneBit(acc) ^ state;
                    right = Integer.rotateLeft(state, acc & 0x1f);
                }
                acc ^= left ^ right;
            }
            builder.append(c);
            if (((Integer.rotateLeft(618435704, 9) ^ state ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // toArray with a presized array fills and returns that array in list order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the reversed first 64 characters like chunkReversed, with a different update in which
     * acc is rebuilt from each character and state with its top set bit cleared.
     */
    public String[] chunkReversedMixed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 618435478;
        int mix = bitCount ^ 0x24dc9396;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            if ((state ^ seed) != acc) {
                mix = (state + state) * 41 - (mix ^ seed) - (acc - state);
            } else {
                state += (seed + state) * 833;
            }
            int round = 2;
            int top;
            // The do-while body runs for round 2 and 1, and top keeps the value from the second
            // pass.
            do {
                top = Integer.highestOneBit(state) ^ state;
                mix = mix * state ^ ((mix | round) ^ mix & 0x303);
            } while (--round > 0);
            state += seed ^ top ^ Integer.rotateLeft(top, state & 0x1f);
            mix += state ^ top ^ (seed ^ mix);
            // acc is rebuilt from this character and top only, not from its old value.
            acc = ((top | c) ^ top & 0x3a7) - (top - c) + top;
            builder.append(c);
            // A piece ends when bit 1 of ((rotateLeft(acc, 28) - mix) ^ state) is 0.
            if ((2 & (Integer.rotateLeft(acc, 28) - mix ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scrambles up to 32 bytes; four rounds per byte compare acc's popcount XOR state with the
     * round number 3..0 to fold the byte into acc or rebuild mix, then acc and mix are refreshed
     * before the output byte is taken.
     */
    public byte[] scrambleBytesCounted(byte[] input, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 618435738;
        int mix = reverse ^ 0x24dc949a;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = input[index];
            for (int round = 3; round >= 0; round--) {
                // The left side keeps state's sign, so a negative state sends every round to the
                // else branch.
                if ((Integer.bitCount(acc) ^ state) >= round) {
                    acc ^= Integer.bitCount(mix) ^ mix ^ (state ^ value);
                } else {
                    mix = (mix | acc) ^ acc & 0x316;
                }
            }
            int sum = state + acc;
            acc ^= acc - state + Integer.rotateLeft(acc, state & 0x1f);
            mix = sum + Integer.rotateRight(acc, acc & 0x1f);
            // The cast keeps the low 8 bits of rotateLeft(acc, 28) ^ state ^ mix.
            output[index] = (byte) (Integer.rotateLeft(acc, 28) ^ state ^ mix);
        }
        return output;
    }

    /**
     * Applies one lane adjustment chosen by the low two bits of folded + seed, salts the operands
     * with the low bytes of mixed and top, and runs Euclid's algorithm as the other gcd methods do
     * before XOR-ing the gcd with a final word.
     */
    public long gcdMixBranching(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 618435540;
        int folded = bitCount ^ 0x24dc93d4;
        int lane = folded + seed & 3;
        if (lane != 0) {
            if (lane == 1) {
                // Lane 1 takes this branch; lane 2 runs the delta subtraction below and lane 3
                // adds to mixed.
                mixed ^= 618435540 - seed + (Integer.reverse(folded) ^ 0x24dc93d4);
            } else if (lane != 2) {
                if (lane != 3) {
                    acc = 618435540 >>> (seed & 0x1f);
                } else {
                    mixed += bitCount ^ seed + folded;
                }
            } else {
                int delta = (618435540 >>> (folded & 0x1f)) + (Integer.reverse(618435540) ^ mixed);
                mixed -= delta;
            }
        } else {
            // mixed - (mixed - seed) leaves mixed equal to seed in lane 0.
            int delta = mixed - seed;
            mixed -= delta;
        }
        int top = Integer.highestOneBit(folded) ^ acc;
        int tail = folded - (folded >> (top & 0x1f)) - seed - (top >>> (seed & 0x1f));
        // As in the other gcd methods, widening before Math.abs and adding 1 keeps both operands
        // positive.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (top & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Precedence gives previous ^ (mixed ^ (rotateLeft(top, 11) - tail)), the int
                // sign-extended to long.
                return previous ^ (mixed ^ Integer.rotateLeft(top, 11) - tail);
            }
            y = previous % x;
        }
    }
}
