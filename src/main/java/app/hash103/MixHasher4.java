/*
 * Turns integers, int, long, byte and double arrays, strings, string arrays, int matrices and
 * string maps into repeatable scrambled values keyed by the public seed field. Each public method
 * runs its own chain of wrapping 32-bit int arithmetic and shares no state with the others apart
 * from reading seed, so calls may come in any order. Inputs are capped at 32 array elements, 64
 * characters or 16 by 16 matrix cells, and null inputs give empty results or are read as empty
 * strings. Results take several forms: packed longs, hex-suffixed map keys, token counts,
 * printable strings, bucket histograms, split pieces and sorted int arrays. One method first
 * passes its argument through Hasher18.mixSeed.
 */
package app.hash103;

import hashing.Hasher18;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing helpers over scalars, arrays, strings and maps.
 *
 * Every method works on a local copy of the seed, so the instance itself is
 * not changed by a call.
 */
public final class MixHasher4 {

    // Seed read by all mixing methods.
    public int seed = 54497;

    public final long stamp;

    /**
     * Sets stamp to a fixed value. The seed keeps its field initializer, and because that field is
     * public and non-final a caller may replace it before any call.
     */
    public MixHasher4() {
        stamp = 499584073L;
    }

    // ------------------------------------------------------------------
    // Public mixing/digest helpers.
    // ------------------------------------------------------------------
    public Map<String, String> digestEntries(Map<String, String> src, String keyPrefix) {
        // Working copy of the seed that keeps changing from one entry to the next, so each output
        // key depends on every earlier entry in the order src iterates, not only on its own key.
        int s = this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584167;
        int hash = magnitude ^ 0x1DC70CA7;
        LinkedHashMap<String, String> digests = new LinkedHashMap<>();

        // A null map gives an empty, mutable LinkedHashMap rather than null.
        if (src == null) return digests;
        String prefix = keyPrefix == null ? "" : keyPrefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is hashed and printed as
            // that string.
            String k = String.valueOf(e.getKey());
            // String.hashCode is fixed by the platform, so the same key text always gives the same
            // entropy.
            int entropy = k.hashCode();

            int next = input + (input ^ s);
            int current = this.seed;
            int shift = hash + (s >> (current & 31));
            // This is the step where the key's entropy enters the carried state. The
            // multiplication by 709 wraps modulo 2^32, and + binds before ^, so the term is (next
            // + entropy) ^ ((s + entropy) * 709).
            input = next + (next + entropy ^ (s + entropy) * 709);
            s -= Integer.bitCount(current) ^ shift;
            for (int round = 0; round < 2; round++) {
                if (s - s > round) {
                    s ^= s << (shift & 31);
                } else {
                    input += Integer.rotateLeft(shift, this.seed & 31) + Integer.rotateLeft(input, round & 31);
                }
            }
            // The two XORs with shift cancel, so hash carries this entry's entropy into the next
            // iteration.
            hash = shift ^ (entropy ^ shift);

            // Builds the key from the prefix, then the original key text, then 1 to 8 lowercase
            // hex digits of the mix read as unsigned. For example, prefix "p", key "a" and mix 255
            // give "paff".
            String outputKey =
                    prefix
                            + k
                            + Integer.toHexString(
                            Integer.rotateLeft(input, 29) ^ s ^ hash);
            // Values are stored as text, so a null value becomes "null". If two entries produce
            // the same output key, the later value replaces the earlier one and the key keeps its
            // first position in the LinkedHashMap.
            digests.put(outputKey, String.valueOf(e.getValue()));
        }
        return digests;
    }
    /**
     * Combines a and b with the seed through a few short mixing rounds. It returns the greatest
     * common divisor of two widened, offset operands, XORed with the mix words.
     */
    public long pairHash(int a, int b) {
        int state = a ^ b ^ this.seed;
        int reversed = Integer.reverse(state);
        int input = 499584533;
        int hash = reversed ^ 0x1DC70E15;
        int rounds = 2;

        // Runs exactly twice. rounds is decremented before the test, so a start value of 2 gives
        // passes with rounds equal to 2 and then 1.
        do {
            // By Java precedence this is (input | hash) ^ (input & 0x246), compared as a signed
            // int against input.
            if (((input | hash) ^ input & 0x246) >= input) {
                state = state ^ hash ^ (Integer.lowestOneBit(hash) ^ input);
            } else {
                input ^= (this.seed + state) * 451;
            }
        } while (--rounds > 0);

        Integer.rotateLeft(input, a & 31);
        Integer.reverseBytes(hash);

        // Three fixed subtraction rounds. Here & binds before ^, which binds before the outer
        // subtraction's right side is formed.
        for (int k = 0; k < 3; k++) {
            state -= (hash | hash) ^ hash & 0x287 ^ hash - state;
        }

        int mixed = input + (state << (state & 31));
        int left = state + state ^ mixed + a;
        int tail = hash - ((mixed | a) ^ mixed & 0x38D);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // overflowing. Adding the low byte of a mix word plus 1 makes u1 at least 1.
        long u1 = Math.abs((long) a) + (left & 0xFF) + 1L;
        // The same widening is applied to b. u2 is also at least 1, so the first modulo below
        // never divides by zero.
        long u2 = Math.abs((long) b) + (mixed & 0xFF) + 1L;

        // Euclid's algorithm on the two widened inputs.
        while (true) {
            // Worked example: u1 = 12 and u2 = 18 step to (18, 12), then (12, 6), then (6, 0). On
            // the next pass u1 becomes 0 and t = 6, the gcd, is returned. The remainder strictly
            // shrinks, so the loop ends.
            long t = u1;
            u1 = u2;
            if (u1 == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also sets
                // the upper 32 bits of the result.
                return t ^ (left ^ Integer.rotateLeft(mixed, 13) ^ tail);
            }
            u2 = t % u1;
        }
    }
    /**
     * Gives one scrambled int for each of the first 32 elements. Each output also depends on every
     * earlier element through the carried s, input and hash.
     */
    public int[] scrambleInts(int[] src) {
        int s = this.seed;
        int magnitude = Integer.reverse(s);
        int input = 499584135;
        int hash = magnitude ^ 0x1DC70C87;
        // A null array gives length 0 and longer arrays are cut to 32, so result.length is
        // min(length, 32).
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int item = src[i];
            int mixed;

            if (Integer.rotateRight(input, this.seed & 31) == hash) {
                // Multiplication binds before XOR, so this is s ^ (hash * item), wrapping on
                // overflow.
                mixed = s ^ hash * item;
                hash ^= this.seed ^ hash;
            } else {
                // Mixes the byte-reversed item with s and adds (hash + item) before the outer XOR
                // with s.
                mixed = s ^ (Integer.reverseBytes(item) ^ s) + (hash + item);
            }

            // The unsigned shift by hash & 31 pulls in zero bits, so the result does not depend on
            // the sign of input.
            int h = input - ((input >>> (hash & 31)) - (item + hash));
            int diff = mixed - (hash + h);
            input = h - ((hash + diff) * 211 ^ this.seed * hash);
            s = diff + (hash + hash);

            // Parsed as (rotateLeft(input, 10) + hash) ^ s.
            result[i] = Integer.rotateLeft(input, 10) + hash ^ s;
        }
        return result;
    }
    /**
     * Scales each of the first 32 doubles by a positive factor derived from the running mix. The
     * output has the same length and position order as the input.
     */
    public double[] scrambleDoubles(double[] src) {
        int s = this.seed;
        int magnitude = Integer.reverse(s);
        int input = 499584661;
        int hash = magnitude ^ 0x1DC70E95;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        double[] result = new double[max];

        for (int i = 0; i < max; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Doubles that differ
            // only in their sign, exponent or upper mantissa bits therefore feed the same word.
            int word = (int) Double.doubleToLongBits(src[i]);
            // Here & binds before ^, so this is s ^ ((hash | input) ^ (hash & 0x244)).
            int mixed = s ^ ((hash | input) ^ hash & 0x244);
            s = (mixed + word) * 789 + hash * mixed;
            int h = hash - ((s ^ hash) - (input - hash));
            hash = h - (h - input ^ Integer.rotateRight(s, s & 31));
            Integer.highestOneBit(s);
            // Four fixed rounds fold the byte-reversed input back into itself, keyed by seed and
            // hash.
            for (int round = 0; round < 4; round++) {
                input ^= ((this.seed | hash) ^ hash & 0x116) + (Integer.reverseBytes(input) ^ hash);
            }
            // Multiplies the element by k / (|hash| + 1), where k runs from 1 to 128 and comes
            // from the low 7 bits of the mix. The factor is positive, so signs are kept, zero
            // stays zero, and NaN or infinities pass through. Casting hash to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            result[i] = src[i] * (((Integer.rotateLeft(input, 9) ^ s ^ hash) & 0x7F) + 1.0)
                    / (Math.abs((double) hash) + 1.0);
        }
        return result;
    }
    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a small hash tag.
     * Output entries appear in the order their keys were first seen.
     */
    public Map<String, Integer> countHashedStrings(String[] src) {
        int s = this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584369;
        int hash = magnitude ^ 0x1DC70D71;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            String item = src[i];
            // A null element hashes as 0, so it still moves the state.
            int word = (item == null) ? 0 : item.hashCode();
            int mixed;

            if (this.seed * hash <= hash) {
                // Parsed as s ^ (((input + hash) * 567) + rotateLeft(s, input & 31)).
                mixed = s ^ (input + hash) * 567 + Integer.rotateLeft(s, input & 31);
                hash ^= (mixed + mixed) * 393 + Integer.rotateLeft(hash, word & 31);
            } else {
                // The subtractions reduce to an expression in s, word and hash, with all
                // arithmetic wrapping.
                mixed = s - (s - word - (hash - word));
            }

            Integer.reverse(this.seed);
            int shift = word & 31;
            Integer.rotateLeft(input, shift);
            for (int round = 0; round < 4; round++) {
                mixed += (hash >> (this.seed & 31)) - ((input | hash) ^ input & 0x2DA);
            }
            // A long chain in which & binds before ^. Both word and mixed feed the new input.
            input += hash - ((mixed + hash) * 975 - ((word | input) ^ input & 0x38D)) - mixed;
            // The left shift by word & 31 drops the high bits of input, so for large shifts only
            // its low bits survive in hash.
            hash = input << shift;
            s = hash - hash;

            String raw = src[i];
            // A null token is counted as if it were an empty string, followed by its tag.
            if (raw == null) raw = "";
            // The tag is (mix & 31) in hex, one or two characters from "0" to "1f". For example,
            // token " ab " with tag 26 gives key "ab1a". Equal tokens can land under different
            // keys, because the tag depends on the running state from earlier tokens.
            String key = raw.trim() + Integer.toHexString((Integer.rotateLeft(input, 22) - hash ^ s) & 31);

            Integer cur = counts.get(key);
            // A missing key starts from 0, so the first occurrence stores 1 and each repeat adds
            // 1.
            counts.put(key, (cur == null ? 0 : cur) + 1);
        }
        return counts;
    }
    /**
     * Maps the first 64 characters, read from last to first, to printable characters. The output
     * has one character for each character read.
     */
    public String scrambleString(String src) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584361;
        int hash = magnitude ^ 0x1DC70D69;

        if (src == null) src = "";
        int max = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // The index max - 1 - i walks backwards, so "abc" is consumed as c, b, a, and output
            // position 0 belongs to c.
            char item = src.charAt(max - 1 - i);
            s += input + hash + item;
            // input * input wraps modulo 2^32 before the subtraction.
            int h = input - input * input;
            input = h + (h - s + (s >> (h & 31)));
            hash -= hash + input + (hash ^ s);

            for (int round = 0; round < 4; round++) {
                // Four rounds subtract a term keyed by seed and s. Here & binds before ^ inside
                // the parentheses.
                hash -= this.seed + s - ((input | hash) ^ input & 0x17B);
            }

            // (x & 63) + 32 lies in 32..95, which is space through underscore in ASCII. For
            // example, x & 63 = 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(input, 26) + hash ^ s) & 63) + 32));
        }
        return sb.toString();
    }
    /**
     * Hashes the first 64 characters in order, using secondStamp XOR seed as the per-call key that
     * every step reads.
     */
    public int hashStringWithSeed(String src, int secondStamp) {
        int state = secondStamp ^ this.seed;
        int bits = Integer.bitCount(state);
        int input = 499584852;
        int hash = bits ^ 0x1DC70F54;

        if (src == null) src = "";
        int max = Math.min(src.length(), 64);
        for (int i = 0; i < max; i++) {
            // A fresh three-slot array is made for each character. It holds the factors that are
            // multiplied into product.
            int[] factors = new int[3];
            char item = src.charAt(i);
            int current = this.seed;
            // hash - (hash ^ seed) wraps like all other int arithmetic here.
            int product = hash - (hash ^ current);
            factors[0] = state * item;
            factors[1] = current ^ input;
            factors[2] = Integer.reverseBytes(state) ^ product;
            // Multiplies product by all three factors with wrapping. If any factor or the starting
            // product is 0, product ends at 0 for this character.
            for (int k = 0; k < 3; k++) {
                product *= factors[k];
            }
            // The rotation distance product & 31 depends on the data. The unsigned shift fills
            // with zeros, and item + state is subtracted last.
            hash = Integer.rotateLeft(product, product & 31) - (product >>> (this.seed & 31)) - (item + state);
            for (int round = 0; round < 4; round++) {
                hash += (this.seed + hash) * 893 + (Integer.reverseBytes(input) ^ state);
                // Parsed as (input & 0x20F) ^ (input | round) ^ (hash - input), so round leaks
                // into the low bits.
                input = input & 0x20F ^ (input | round) ^ hash - input;
            }
            input = (input ^ state) + (hash >>> (this.seed & 31));
        }
        // Combines input, state and hash. + and - would bind before ^, and rotateLeft is applied
        // first.
        return Integer.rotateLeft(input, 26) ^ state ^ hash;
    }
    /**
     * Scrambles up to 32 bytes under the key secondStamp ^ seed, giving one output byte per input
     * byte.
     */
    public byte[] scrambleBytes(byte[] src, int secondStamp) {
        int s = secondStamp ^ this.seed;
        int magnitude = Integer.reverse(s);
        int input = 499585039;
        int hash = magnitude ^ 0x1DC7100F;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] result = new byte[max];

        for (int i = 0; i < max; i++) {
            byte item = src[i];

            // bytes are signed -128..127 and are sign-extended when compared with the int product.
            if (s * hash != item) {
                s ^= (input + s) * 599 + (hash ^ item);
                hash ^= hash + s ^ s - item;
            }
            int rotated = Integer.rotateRight(hash, this.seed & 31);
            // item & 31 keeps the low five bits of the sign-extended byte, so the distance stays
            // in 0..31 even for negative bytes.
            input = Integer.rotateRight(rotated, item & 31) - (Integer.lowestOneBit(this.seed) ^ rotated);
            int mixed = rotated - ((this.seed | input) ^ input & 0x15D);
            hash = mixed + (input - input + (Integer.reverseBytes(s) ^ mixed));

            // Four rounds, each rotating by the current hash & 31. The rotation is recomputed
            // after hash changes at the end of the previous round.
            for (int round = 0; round < 4; round++) {
                int shift = hash & 31;
                input = Integer.rotateRight(s, shift) ^ hash - this.seed;
                hash += Integer.rotateRight(hash, shift) ^ s - round;
            }

            // The narrowing cast keeps the low 8 bits of the mix, giving a byte in -128..127.
            result[i] = (byte) (Integer.rotateLeft(input, 2) - hash ^ s);
        }
        return result;
    }
    /**
     * Copies the entries of src into a new ordered map whose keys gain a seed-dependent hex
     * suffix. The state carries from entry to entry.
     */
    public Map<String, String> prefixedDigestMap(Map<String, String> src, String outputPrefix) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584560;
        int hash = magnitude ^ 0x1DC70E30;
        LinkedHashMap<String, String> digests = new LinkedHashMap<>();

        if (src == null) return digests;
        String prefix = outputPrefix == null ? "" : outputPrefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int entropy = k.hashCode();

            // & binds before ^ on the right, and the result is XORed back into s.
            s ^= s - input - ((input | input) ^ input & 0x2DA);

            for (int round = 0; round < 2; round++) {
                s = hash - s;
                // Precedence gives ((input - round) ^ (bitCount(hash) ^ hash)).
                input = input - round ^ (Integer.bitCount(hash) ^ hash);
            }

            // * binds before &, so the case is chosen by the low two bits of the wrapped square of
            // input.
            int variant = input * input & 3;
            switch (variant) {
                case 0 -> s -= Integer.rotateLeft(input, this.seed & 31) ^ (input ^ input);
                case 1 -> hash = input >> (hash & 31);
                // Mixes in the key's entropy only through the rotation distance, entropy & 31.
                case 2 -> hash += (input + s) * 599 - Integer.rotateRight(s, entropy & 31);
                case 3 -> s *= entropy;
                default -> hash -= (hash | input) ^ hash & 0x113;
            }
            // Wrapping multiply by 115 of the combined s and input.
            int mixed = hash - (s + input) * 115;
            input -= s + s + (input - s);
            hash = mixed + (s ^ s);

            // The suffix is the unsigned hex of (rotateLeft(input, 29) + hash) ^ s, from 1 to 8
            // digits.
            String outputKey = prefix + k + Integer.toHexString(Integer.rotateLeft(input, 29) + hash ^ s);
            digests.put(outputKey, String.valueOf(e.getValue()));
        }
        return digests;
    }
    /**
     * Like the other counters, it counts the first 32 trimmed tokens with a hex tag from 0 to 1f
     * appended. It uses its own mixing chain.
     */
    public Map<String, Integer> countTrimmedTokens(String[] src) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584722;
        int hash = magnitude ^ 0x1DC70ED2;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            String item = src[i];
            int word = (item == null) ? 0 : item.hashCode();

            int shift = s & 31;
            // The arithmetic shift of hash copies its sign bit into the vacated positions.
            input += s * s - (hash >> shift);
            Integer.rotateLeft(input, shift);
            hash = (input >>> (this.seed & 31)) + (s - word);

            // Counts down through 3, 2, 1, 0. With round 0 the product input * 0 equals round, so
            // the last pass always takes the else branch.
            for (int round = 3; round >= 0; round--) {
                if (input * round != round) {
                    s += (s >>> (input & 31)) + input * hash;
                } else {
                    hash += (s | input) ^ s & 0xC0;
                }
            }

            String raw = src[i];
            // The key is the trimmed token, or an empty string for a null token, plus the 5-bit
            // tag in hex.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(input, 2) + hash ^ s) & 31);

            Integer cur = counts.get(key);
            counts.put(key, (cur == null ? 0 : cur) + 1);
        }
        return counts;
    }
    /**
     * Cuts the first 64 characters, read in reverse order, into pieces whose ends come from the
     * running mix.
     */
    public String[] splitByHash(String src) {
        int s = this.seed;
        int magnitude = Integer.reverse(s);
        int input = 499584526;
        int hash = magnitude ^ 0x1DC70E0E;

        if (src == null) src = "";
        int max = Math.min(src.length(), 64);
        ArrayList<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // Reads from the end, so the first piece begins with the last character read from src.
            char item = src.charAt(max - 1 - i);
            // Here & binds before ^: the term is (hash | item) ^ (hash & 0x399).
            int mixed = s - (input - input) + (hash + hash + ((hash | item) ^ hash & 0x399));

            // The left shift by input & 31 can turn the value negative. It is compared as a signed
            // int against hash.
            if (input << (input & 31) < hash) {
                hash += (Integer.highestOneBit(mixed) ^ hash) + input * input;
                mixed += hash - input ^ mixed * item;
            } else {
                input = (input & 0x2EF ^ (input | hash)) + (Integer.bitCount(input) ^ hash);
            }

            s = mixed ^ (this.seed + input) * 985 + (hash + item);
            input += s + hash + ((s | s) ^ s & 0xE4);
            // The character is appended before the split test, so no piece is ever added while
            // empty.
            cur.append(item);

            // A piece ends whenever the mixed state clears both tested bits.
            if (((Integer.rotateLeft(input, 28) + hash ^ s) & 6) == 0) {
                pieces.add(cur.toString());
                // A new builder is started, so the piece just stored does not change afterwards.
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished tail. Joining all pieces gives the reversed prefix, and an empty or
        // null src gives an empty array.
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }
    /**
     * Hashes the first 64 characters in order, keyed by secondStamp ^ seed. A switch on two bits
     * of the mix picks one of four update steps per character.
     */
    public int hashStringMix(String src, int secondStamp) {
        int state = secondStamp ^ this.seed;
        int bits = Integer.bitCount(state);
        int input = 499584545;
        int hash = bits ^ 0x1DC70E21;

        if (src == null) src = "";
        int max = Math.min(src.length(), 64);
        for (int i = 0; i < max; i++) {
            char item = src.charAt(i);
            int keyed = this.seed ^ state;
            // The character's low five bits set both the rotation and the shift distance for this
            // step.
            int shift = item & 31;
            int rotated = Integer.rotateLeft(input, shift) ^ keyed;
            // The unsigned shift by hash & 31 fills with zeros.
            int tail = hash >>> (hash & 31);
            // Subtraction binds before XOR: rotated ^ ((rotated >>> shift) - tail).
            int mixed = rotated ^ (rotated >>> shift) - tail;
            // The rotation by mixed & 31 depends on the data. Masking with 3 leaves a case from 0
            // to 3.
            int variant = Integer.rotateLeft(mixed, mixed & 31) & 3;

            switch (variant) {
                case 0 -> mixed ^= tail + ((item | hash) ^ hash & 0x143);
                case 1 -> mixed = state + hash;
                case 2 -> hash ^= state ^ mixed;
                case 3 -> hash += (this.seed | hash) ^ hash & 0x1ED;
                default -> hash -= (hash + hash) * 561 + (state - this.seed);
            }

            // Subtracts two rotations of hash: one by the character's shift and one by hash & 31.
            int folded = mixed - (Integer.rotateRight(hash, shift) + Integer.rotateLeft(hash, hash & 31));
            int current = this.seed;
            // The arithmetic shift of folded copies its sign bit. The seed enters through its low
            // five bits and the subtraction.
            input = folded - (state - current + (folded >> (current & 31)));
        }

        // Parsed as (rotateLeft(input, 18) - hash) ^ state.
        return Integer.rotateLeft(input, 18) - hash ^ state;
    }
    /**
     * Scales each of the first 32 doubles by a positive mix-derived factor, as the other double
     * method does, but with its own mixing chain.
     */
    public double[] mixDoubleValues(double[] src) {
        int s = this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584577;
        int hash = magnitude ^ 0x1DC70E41;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        double[] result = new double[max];

        for (int i = 0; i < max; i++) {
            // Uses only the low 32 bits of the element's IEEE bit pattern.
            int word = (int) Double.doubleToLongBits(src[i]);
            int current = this.seed;
            int mixed = s << (current & 31);
            input ^= current ^ hash;
            for (int round = 0; round < 4; round++) {
                // hash - hash is 0, so this tests whether input is positive.
                if (hash - hash < input) {
                    mixed += (hash ^ mixed) + this.seed * input;
                } else {
                    input -= (input ^ hash) + (hash << (input & 31));
                }
            }

            // Here & binds before ^: mixed - ((input | hash) ^ (input & 0xBB)).
            int folded = mixed - ((input | hash) ^ input & 0xBB);
            if (Integer.rotateLeft(hash, this.seed & 31) == 20) {
                input -= Integer.rotateRight(input, word & 31) ^ folded - input;
                folded ^= folded * folded;
            } else {
                // The element's word enters hash here through a wrapping multiply.
                hash ^= word * hash ^ Integer.rotateLeft(input, folded & 31);
            }

            // The XOR term is zero, so s becomes folded.
            s = folded + (folded ^ folded);

            // The factor is k / (|hash| + 1) with k in 1..128, which keeps signs, zero, NaN and
            // infinities as they were.
            result[i] = src[i] * (((Integer.rotateLeft(input, 4) + hash ^ s) & 0x7F) + 1.0)
                    / (Math.abs((double) hash) + 1.0);
        }
        return result;
    }
    /**
     * Mixes one int with the seed in closed form, using two fixed rounds and no loop over data.
     */
    public int mixInt(int value) {
        int state = this.seed ^ value;
        int hash = Integer.reverse(state) ^ 0x1DC70DF3;
        // state - value is folded into the starting input, so both the seed and value shape it.
        int input = 499584499 + (state - value);
        int diff = hash - input;

        // Two passes, with round equal to 1 and then 0.
        for (int round = 1; round >= 0; round--) {
            // The conditional binds looser than +=, so input grows either by a rotation of diff or
            // by state * input.
            input += input - round == 10 ? Integer.rotateLeft(diff, value & 31) : state * input;
        }

        int folded = input - (Integer.bitCount(value) ^ state ^ (diff ^ state));
        // Parsed as (((folded + folded) * 903 - diff * state) ^ state) ^ (rotateLeft(folded, 22) +
        // diff).
        return (folded + folded) * 903 - diff * state ^ state ^ Integer.rotateLeft(folded, 22) + diff;
    }
    /**
     * Hashes up to 16 by 16 cells of a jagged int matrix into one packed long.
     */
    public long hashMatrix(int[][] matrix) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584353;
        int hash = magnitude ^ 0x1DC70D61;
        // A null matrix gives zero rows. Rows beyond the 16th are ignored.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped and leaves the carried state unchanged.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Reads the first cols entries of each row from right to left. A row of 20 entries
                // contributes entries 15 down to 0 and ignores 16 to 19.
                int item = matrix[i][cols - 1 - j];

                // Parsed as ((hash | item) ^ (hash & 0x2E)) < s, compared as signed ints.
                if (((hash | item) ^ hash & 0x2E) < s) {
                    input = s - item;
                } else {
                    s ^= Integer.rotateLeft(input, input & 31) ^ (hash ^ input);
                }

                int mixed = hash - (hash + item + s * input);

                int rounds = 2;
                // Two passes, each either lowering input or scrambling mixed.
                do {
                    if ((Integer.reverseBytes(this.seed) ^ s) > mixed) {
                        input -= Integer.highestOneBit(mixed) ^ mixed;
                    } else {
                        mixed ^= (mixed + s) * 127;
                    }
                } while (--rounds > 0);

                hash = mixed * input;
                // The arithmetic shift of hash uses the item's low five bits as its distance.
                input -= (hash >> (item & 31)) + (s - input);
            }
        }

        // The high 32 bits hold (rotateLeft(input, 27) + hash) ^ s. The low 32 bits hold input
        // masked with 0xFFFFFFFF, so its sign does not spill into the high half. << binds before &
        // and ^.
        return (long) (Integer.rotateLeft(input, 27) + hash ^ s) << 32 ^ input & 0xFFFFFFFFL;
    }
    /**
     * Splits the reversed first 64 characters into pieces, using the same piece rules as the other
     * split method but a different mix and bit mask.
     */
    public String[] splitChunks(String src) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584581;
        int hash = magnitude ^ 0x1DC70E45;

        if (src == null) src = "";
        int max = Math.min(src.length(), 64);
        ArrayList<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char item = src.charAt(max - 1 - i);
            int mixed = input ^ (this.seed ^ s);
            int rounds = 2;
            int current;

            // current is assigned inside the do body, which always runs at least once, so Java
            // accepts its use in the folding step below.
            do {
                int step = mixed ^ (Integer.reverse(hash) ^ s) + (Integer.reverse(mixed) ^ mixed);
                current = this.seed;
                // Wrapping multiply of (hash + seed) by 469, added to the step value.
                mixed = step + (hash + current) * 469;
            } while (--rounds > 0);

            int folded = (hash | hash) ^ hash & 0x71;
            // Here & binds before ^: folded - ((folded | current) ^ (folded & 0x1EA)).
            input = folded - ((folded | current) ^ folded & 0x1EA);

            cur.append(item);

            // A piece ends whenever the mixed state clears both tested bits.
            if (((Integer.rotateLeft(input, 10) + hash ^ s) & 5) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Any trailing characters after the last split form a final piece.
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }
    /**
     * Gives one scrambled int for each of the first 32 elements. Two keyed rounds run per element
     * before the output word is formed.
     */
    public int[] mixIntArray(int[] src) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584553;
        int hash = magnitude ^ 0x1DC70E29;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int item = src[i];

            for (int round = 1; round >= 0; round--) {
                // The comparison is signed, so a rotated value with its top bit set counts as
                // below 13.
                if (Integer.rotateRight(s, this.seed & 31) >= 13) {
                    hash ^= (input << (input & 31)) - (input >>> (hash & 31));
                } else {
                    // Parsed as input -= (hash + round) - ((input + round) * 567).
                    input -= hash + round - (input + round) * 567;
                }
            }

            int current = this.seed;
            // The unsigned shift of s and the arithmetic shift of input by item & 31 give the
            // element its only entry into the mix.
            int mixed = s + ((s >>> (current & 31)) - (input >> (item & 31)));
            hash -= input >> (current & 31) ^ hash >>> (hash & 31);
            // Subtraction binds before XOR: mixed ^ (mixed - hash).
            s = mixed ^ mixed - hash;
            input ^= input * s;

            // Parsed as (rotateLeft(input, 27) + hash) ^ s.
            result[i] = Integer.rotateLeft(input, 27) + hash ^ s;
        }
        return result;
    }
    /**
     * Runs value through the mixSeed method of a newly created Hasher18, then mixes that result
     * with the seed. No Hasher18 instance is kept between calls.
     */
    public int hashWithHasher(int value) {
        int mixedValue = new Hasher18().mixSeed(value);
        int state = this.seed ^ mixedValue;
        int magnitude = Integer.reverseBytes(state);
        int input = 499584333;
        // Both the reversed state and mixedValue are added into the starting hash.
        int hash = (magnitude ^ 0x1DC70D4D) + (499584333 + mixedValue);

        for (int round = 1; round >= 0; round--) {
            // Two rounds, with round equal to 1 and then 0. State absorbs input * mixedValue with
            // wrapping.
            state -= input * mixedValue - (input + state);
            input += (input + round) * 641;
        }

        int rotated = hash - Integer.rotateLeft(state, hash & 31);
        // seed * state + state * rotated, computed modulo 2^32.
        int product = this.seed * state + state * rotated;
        int zero = input - input;
        return zero ^ Integer.rotateLeft((zero ^ input) - (product ^ zero), 30) - product;
    }
    /**
     * Returns max packed longs, where max is count clamped to 0..64. Negative counts give an empty
     * list, and counts above 64 give 64 entries.
     */
    public java.util.List<Long> listLongs(int count) {
        // The count also keys the starting state, so lists for different counts differ in their
        // shared prefix as well.
        int state = this.seed ^ count;
        int magnitude = Integer.reverseBytes(state);
        int input = 499584336;
        int hash = magnitude ^ 0x1DC70D50;
        java.util.ArrayList<Long> out = new java.util.ArrayList<>();
        int max = Math.min(64, Math.max(0, count));

        for (int i = 0; i < max; i++) {
            // item counts down from max - 1 to 0 across the iterations.
            int item = max - 1 - i;
            state += hash - this.seed ^ (state + item) * 483;
            int swapped = Integer.reverseBytes(input) ^ hash;
            input = swapped ^ swapped + item;

            int rounds = 2;
            // Two passes, each rewriting input from hash, state and item.
            do {
                int mixed = input + (hash - item - (hash + state) * 795);
                int current = this.seed;
                input = mixed ^ (current * hash ^ ((mixed | current) ^ mixed & 0x12F));
            } while (--rounds > 0);

            // Precedence gives (bitCount(input) ^ state) >= 14, a signed comparison.
            if ((Integer.bitCount(input) ^ state) >= 14) {
                state = state + (Integer.bitCount(item) ^ hash)
                        ^ (Integer.reverse(hash) ^ input) - (Integer.reverseBytes(input) ^ hash);
            } else {
                hash = state * input;
            }

            // Packs (rotateLeft(input, 27) - hash) ^ state into the high half and the unsigned
            // input into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(input, 27) - hash ^ state) << 32 ^ input & 0xFFFFFFFFL));
        }
        return out;
    }
    /**
     * Builds a 16-bin histogram from the first 64 characters read in reverse. The array has length
     * 16 even for empty or null input.
     */
    public int[] bucketCounts(String src) {
        int s = this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584805;
        int hash = magnitude ^ 0x1DC70F25;

        if (src == null) src = "";
        int max = Math.min(src.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < max; i++) {
            char item = src.charAt(max - 1 - i);
            int current = this.seed;

            // The shift by seed & 31 can change the sign of hash. It is compared as a signed int
            // with s.
            if (hash << (current & 31) >= s) {
                hash ^= hash ^ s;
                input = s * hash - (input + s) * 595;
            } else {
                hash -= (hash + s) * 717;
            }

            // & binds before ^ in both bracketed terms. The character's low five bits set the
            // arithmetic shift of s.
            input = input + ((current | input) ^ input & 0x273)
                    - ((s >> (item & 31)) - (s & 0x2CA ^ (s | hash)));
            int rotated = Integer.rotateLeft(hash, input & 31);
            s = rotated ^ rotated - hash;

            // Masking with 0x7FFFFFFF clears the sign, so % 16 gives 0..15. For example, a mix of
            // 0xFFFFFFF3 masks to 0x7FFFFFF3, which is bin 3. Each character adds 1 to 4, so the
            // bins sum to between n and 4n for n characters.
            buckets[((Integer.rotateLeft(input, 7) - hash ^ s) & 0x7FFFFFFF) % 16] += (hash & 3) + 1;
        }
        return buckets;
    }
    /**
     * A single-shot mix of one int with the seed: one switch and no loop.
     */
    public int stepHash(int input) {
        int state = this.seed ^ input;
        // Combines the byte-reversed state with the bit-reversed seed.
        int hash = 0x1DC70CE6 ^ Integer.reverseBytes(state) ^ Integer.reverse(this.seed);
        // Here & binds before ^: (state | hash) ^ (state & 0x2B6).
        int mixed = Integer.rotateLeft(state, input & 31) ^ ((state | hash) ^ state & 0x2B6);
        int select = hash - hash & 3;
        switch (select) {
            case 0 -> state += this.seed ^ mixed ^ ((state | mixed) ^ state & 0x15D);
            case 1 -> hash ^= (this.seed ^ mixed) - mixed * mixed;
            default -> hash -= Integer.rotateLeft(hash, this.seed & 31);
        }
        // Parsed as (rotateLeft(mixed, 12) - hash) ^ state.
        return Integer.rotateLeft(mixed, 12) - hash ^ state;
    }
    /**
     * Copies the entries of src into a new ordered map, with each key suffixed by the hex of a mix
     * of its hash and the carried state.
     */
    public Map<String, String> digestMapKeys(Map<String, String> src, String outputPrefix) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584100;
        int hash = magnitude ^ 0x1DC70C64;
        LinkedHashMap<String, String> digests = new LinkedHashMap<>();

        if (src == null) return digests;
        String prefix = outputPrefix == null ? "" : outputPrefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int entropy = k.hashCode();

            // The XORs cancel down to the highest set bit of input, and 0 stays 0.
            input ^= Integer.highestOneBit(input) ^ input;
            int mixed = hash - (s << (this.seed & 31));
            // The left shift by input & 31 moves input's single set bit, or 0, into s.
            s ^= input << (input & 31);

            for (int round = 0; round < 2; round++) {
                // The key's entropy sets the arithmetic shift distance of s.
                input -= s >> (entropy & 31);
                mixed ^= input << (mixed & 31) ^ mixed >>> (s & 31);
            }

            // Subtracts a rotation of input and an unsigned shift of input. & binds before ^ in
            // the last term.
            hash = mixed - (Integer.rotateRight(input, s & 31) + (s ^ s))
                    - ((input >>> (input & 31)) + ((this.seed | s) ^ s & 0x3BE));

            // The suffix is the unsigned hex of (rotateLeft(input, 16) - hash) ^ s.
            String outputKey = prefix + k + Integer.toHexString(Integer.rotateLeft(input, 16) - hash ^ s);
            digests.put(outputKey, String.valueOf(e.getValue()));
        }
        return digests;
    }
    /**
     * Builds a 13-bin histogram from the first 64 characters read in reverse. The array length is
     * 13 whatever the input.
     */
    public int[] bucketChars(String src) {
        int s = this.seed;
        Integer.reverse(s);

        if (src == null) src = "";
        int max = Math.min(src.length(), 64);

        int[] buckets = new int[13];
        int input = 499584376;

        for (int i = 0; i < max; i++) {
            char item = src.charAt(max - 1 - i);
            int mixed = input + s;
            // Parsed as ((input | item) ^ (input & 0x1CA)) & 3, giving a case from 0 to 3.
            int variant = ((input | item) ^ input & 0x1CA) & 3;

            switch (variant) {
                case 0 -> s ^= Integer.rotateLeft(mixed, s & 31) - (input - s);
                case 1 -> s ^= (input + item) * 293 - (mixed ^ input);
                // Covers cases 2 and 3. Only mixed changes and s is left as it was.
                default -> mixed = Integer.reverseBytes(this.seed) ^ input;
            }

            int shifted = mixed << (input & 31);
            int current = this.seed;
            int folded = mixed - (shifted ^ mixed << (current & 31));
            // Wrapping multiply of 2s by 23, XORed into input.
            input ^= (s + s) * 23;
            int next = s - ((input | current) ^ input & 0x17);

            for (int round = 0; round < 2; round++) {
                // Two rounds, each subtracting a rotation of next whose distance comes from input
                // & 31.
                folded -= (input + input) * 339 - Integer.rotateRight(next, input & 31);
            }

            s = next - ((Integer.lowestOneBit(this.seed) ^ next) + Integer.rotateLeft(input, item & 31));
            // The masked value is non-negative, so % 13 gives bin 0..12. For example, a masked mix
            // of 27 goes to bin 1. Each character adds 1 to 4.
            buckets[((Integer.rotateLeft(input, 26) - folded ^ s) & 0x7FFFFFFF) % 13] += (folded & 3) + 1;
        }
        return buckets;
    }
    /**
     * Hashes up to 32 longs, read from last to first, into one packed long.
     */
    public long hashLongs(long[] src) {
        int s = this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584854;
        int hash = magnitude ^ 0x1DC70F56;
        int max = (src == null) ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < max; i++) {
            // Reads in reverse, so src[max - 1] is folded in first.
            long item = src[max - 1 - i];
            // Folds the long by XORing its high half into its low half, then adds s and XORs in
            // the reversed s.
            s += (int) (item ^ item >>> 32) + s ^ (Integer.reverse(s) ^ s);
            hash -= (input >> (this.seed & 31)) + (input + hash);

            // Four rounds, each rebuilding hash from a fresh mixed value.
            for (int round = 0; round < 4; round++) {
                int mixed = hash - (s + input + (this.seed ^ hash));
                hash = mixed + (((s | s) ^ s & 0x2D9) - (mixed ^ s));
            }

            input -= hash - this.seed;
        }

        // The high half is (rotateLeft(input, 16) + hash) ^ s and the low half is the unsigned
        // input.
        return (long) (Integer.rotateLeft(input, 16) + hash ^ s) << 32 ^ input & 0xFFFFFFFFL;
    }
    /**
     * Hashes up to 32 longs in index order into one packed long, using a different fold and round
     * structure.
     */
    public long mixLongArray(long[] src) {
        int s = this.seed;
        int magnitude = Integer.reverse(s);
        int input = 499584453;
        int hash = magnitude ^ 0x1DC70DC5;
        int max = (src == null) ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < max; i++) {
            long item = src[i];
            // Folds the long by XORing its halves together before the int cast.
            int word = (int) (item ^ (item >>> 32));
            hash -= input;
            // Parsed as s -= (s ^ word ^ (s - word)).
            s -= s ^ word ^ s - word;

            for (int round = 0; round < 4; round++) {
                // A signed comparison picks one of the two updates in each of four rounds.
                if ((s ^ hash) >= hash) {
                    s -= s * s;
                } else {
                    input += input - this.seed - (input + hash);
                }
            }

            // The element's bit count and s are XORed into input. & binds before ^.
            input ^= Integer.bitCount(word) ^ s ^ ((hash | s) ^ hash & 0xD7);
        }

        // Packs (rotateLeft(input, 31) + hash) ^ s above the unsigned input.
        return (long) (Integer.rotateLeft(input, 31) + hash ^ s) << 32 ^ input & 0xFFFFFFFFL;
    }
    /**
     * Gives one scrambled int for each of the first 32 elements, with four accumulator rounds per
     * element.
     */
    public int[] foldInts(int[] src) {
        int s = this.seed;
        int magnitude = Integer.reverse(s);
        int input = 499584308;
        int hash = magnitude ^ 0x1DC70D34;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] result = new int[max];

        for (int k = 0; k < max; k++) {
            int item = src[k];
            // lowestOneBit isolates hash's lowest set bit, or 0 when hash is 0.
            int mixed = hash ^ (Integer.lowestOneBit(hash) ^ input);
            int acc = s + (Integer.reverseBytes(this.seed) ^ input);

            for (int round = 0; round < 4; round++) {
                // Parsed as (mixed | mixed) ^ (mixed & 0x2E0) ^ (mixed << (mixed & 31)).
                acc += (mixed | mixed) ^ mixed & 0x2E0 ^ mixed << (mixed & 31);
            }

            // Both rotation distances depend on the data.
            hash = mixed - (Integer.rotateLeft(mixed, mixed & 31) + Integer.rotateLeft(acc, acc & 31));
            s = acc - (acc - this.seed + Integer.rotateRight(hash, input & 31));
            input -= Integer.reverse(input) ^ hash;

            // Parsed as (rotateLeft(input, 4) - hash) ^ s.
            result[k] = Integer.rotateLeft(input, 4) - hash ^ s;
        }
        return result;
    }
    /**
     * Copies the entries of src into a new ordered map with hex-suffixed keys. The state carried
     * here is only input, and hash is reset for each entry.
     */
    public Map<String, String> digestMapHashed(Map<String, String> src, String outputPrefix) {
        int magnitude = Integer.reverseBytes(this.seed);
        int input = 499584572;
        int hash = magnitude ^ 0x1DC70E3C;
        LinkedHashMap<String, String> digests = new LinkedHashMap<>();

        if (src == null) return digests;
        String prefix = outputPrefix == null ? "" : outputPrefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int entropy = k.hashCode();

            // Wrapping multiplies by 829 and 721 mix the key's entropy with input and hash.
            int mixed = (Integer.reverseBytes(entropy) ^ input) - ((hash + entropy) * 829 + input) * 721;
            int sum = input + entropy;
            int folded = mixed - (entropy ^ mixed);

            // The rotation distance is sum & 31, and the low two bits choose a case from 0 to 3.
            int variant = Integer.rotateLeft(input, sum & 31) & 3;
            switch (variant) {
                case 0 -> hash = sum * 627;
                case 1 -> hash = sum - (sum + sum);
                // Covers cases 2 and 3. & binds before ^.
                default -> hash = sum ^ ((sum | input) ^ sum & 0x2B1);
            }

            // Subtracts a rotation of input by its own low five bits.
            input -= Integer.rotateRight(input, input & 31);

            // The suffix is the unsigned hex of (rotateLeft(input, 25) + hash) ^ folded.
            String outputKey = prefix + k + Integer.toHexString(Integer.rotateLeft(input, 25) + hash ^ folded);
            digests.put(outputKey, String.valueOf(e.getValue()));
        }
        return digests;
    }
    /**
     * Gives one scrambled int for each of the first 32 elements. A switch on rotated hash bits
     * picks how product is updated.
     */
    public int[] mixIntValues(int[] src) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584795;
        int hash = magnitude ^ 0x1DC70F1B;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int item = src[i];
            // Here & binds before ^: input - ((input | s) ^ (input & 0xEE)).
            int mixed = input - ((input | s) ^ input & 0xEE);
            int product = mixed - s * mixed;
            // The element's low five bits choose the rotation, and the low two bits of the result
            // choose the case.
            int variant = Integer.rotateLeft(hash, item & 31) & 3;

            switch (variant) {
                case 0 -> product -= (Integer.bitCount(s) ^ product) + (product - item);
                case 1 -> product = (Integer.lowestOneBit(product) ^ s) - (s - this.seed);
                // Covers cases 2 and 3. Only hash changes and product is left as it was.
                default -> hash ^= (product | product) ^ product & 0xA;
            }

            input = product - (s + product - (s - hash));
            // The arithmetic shift copies input's sign bit, so s is negative whenever input is.
            s = input >> (hash & 31);
            // The output combines input rotated by 20 with s and hash by XOR.
            result[i] = Integer.rotateLeft(input, 20) ^ s ^ hash;
        }
        return result;
    }
    /**
     * Produces one printable character for each of the first 64 positions of src, in order.
     */
    public String scrambleText(String src) {
        int s = this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584290;
        int hash = magnitude ^ 0x1DC70D22;

        if (src == null) src = "";
        int max = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            src.charAt(i);
            // Holds only when input is 0 modulo 2^32.
            if (hash + input == hash) {
                input ^= this.seed + s;
            } else {
                s += input ^ 1;
            }

            int mixed = hash + ((Integer.highestOneBit(input) ^ s) + (input + input));

            for (int round = 0; round < 4; round++) {
                // The conditional is evaluated before ^=. When s + input equals mixed, the XOR
                // term is mixed - s.
                mixed ^= s + input == mixed ? (s ^ s) + (mixed - s)
                        : (Integer.bitCount(input) ^ mixed) - Integer.rotateRight(s, this.seed & 31);
            }

            // Parsed as s ^ ((s + mixed) ^ ((input + mixed) * 381)).
            int next = s ^ (s + mixed ^ (input + mixed) * 381);
            hash = mixed ^ (mixed ^ next) - (next ^ next);
            s = next + next - (next & 0x27E ^ (next | next));
            // The character lies in 32..95, that is space through underscore.
            sb.append((char) (((Integer.rotateLeft(input, 15) - hash ^ s) & 63) + 32));
        }
        return sb.toString();
    }
    /**
     * Scrambles up to 32 ints and returns them sorted, ascending by default. The sorted output no
     * longer shows which input each value came from.
     */
    public int[] sortIntsOrdered(int[] src, boolean reverse) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584250;
        int hash = magnitude ^ 0x1DC70CFA;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int item = src[i];
            // + binds before ^: s ^ (hash + s).
            int mixed = s ^ hash + s;
            s = mixed - (Integer.rotateLeft(mixed, input & 31) - Integer.rotateRight(hash, hash & 31))
                    + (((input | item) ^ input & 0x228) + ((this.seed | hash) ^ hash & 0x3D));

            for (int round = 0; round < 3; round++) {
                hash = input - input;
                // Three rounds subtract unsigned shifts of s by 0, 1 and 2 bits.
                input -= s >>> (round & 31);
            }

            // The comparison is signed, with the rotation set by seed & 31.
            if (Integer.rotateLeft(s, this.seed & 31) < input) {
                s = s - ((input | s) ^ input & 0x2A5) + hash;
            } else {
                input ^= Integer.rotateLeft(hash, item & 31) ^ input + s;
            }

            int shift = hash & 31;
            // Parsed as hash ^= (input << shift) ^ rotateLeft(hash, shift).
            hash ^= input << shift ^ Integer.rotateLeft(hash, shift);

            result[i] = Integer.rotateLeft(input, 4) - hash ^ s;
        }

        // Selection sort, descending when reverse is set.
        for (int i = 0; i < max; i++) {
            // ref tracks the smallest value seen, or the largest when reverse is set. For {5, 2,
            // 9} ascending, the first pass swaps 2 to the front, giving {2, 5, 9}, and later
            // passes swap in place.
            int ref = i;
            for (int j = i + 1; j < max; j++) {
                if (reverse ? result[j] > result[ref] : result[j] < result[ref]) ref = j;
            }
            // The swap also runs when ref equals i, which leaves the array unchanged.
            int t = result[i];
            result[i] = result[ref];
            result[ref] = t;
        }
        return result;
    }
    /**
     * Combines a and b with the seed through one keyed switch. It then returns the gcd of two
     * widened, offset operands XORed with mix words.
     */
    public long pairMix(int a, int b) {
        int state = a ^ b ^ this.seed;
        int bits = Integer.bitCount(state);
        int input = 499584492;
        int hash = bits ^ 0x1DC70DEC;

        // The rotation by seed & 31 feeds a two-bit case, 0 to 3, and each case updates a
        // different word.
        switch (Integer.rotateRight(state, this.seed & 31) & 3) {
            case 0 -> input = 499584492 + ((state << (state & 31)) - hash * 499584492);
            case 1 -> hash += hash * state;
            case 2 -> state ^= 999168984 - (Integer.reverse(a) ^ state);
            default -> hash -= 499584492 - hash;
        }

        // The inner XOR chain reduces to a, shifted arithmetically by seed & 31.
        int mixed = input - ((hash ^ (hash ^ a)) >> (this.seed & 31));
        for (int k = 0; k < 4; k++) {
        }
        int diff = state - this.seed;
        int shift = mixed & 31;
        // Subtracts state rotated right by the low five bits of mixed.
        int folded = diff - Integer.rotateRight(state, shift);
        int low = Integer.lowestOneBit(folded) ^ mixed;
        int tail = mixed - (Integer.rotateLeft(state, shift) ^ low);

        // As in the other gcd mixers, widening avoids abs overflow and the +1 keeps u1 at least 1.
        long u1 = Math.abs((long) a) + (state & 0xFF) + 1L;
        // u2 is also at least 1, so the first remainder is defined.
        long u2 = Math.abs((long) b) + (tail & 0xFF) + 1L;

        // Euclid's algorithm on the two widened inputs.
        while (true) {
            // Standard remainder steps. The loop returns when the divisor reaches 0, leaving the
            // gcd in t.
            long t = u1;
            u1 = u2;
            if (u1 == 0L) {
                // The int mix is sign-extended into the long before the XOR. + binds before ^
                // inside the brackets.
                return t ^ (state ^ Integer.rotateLeft(tail, 17) + folded);
            }
            u2 = t % u1;
        }
    }
    /**
     * Copies the entries of src into a new ordered map. Each key's suffix is built from the
     * carried input and s together with the key's entropy.
     */
    public Map<String, String> digestMapConst(Map<String, String> src, String outputPrefix) {
        int s = this.seed;
        int magnitude = Integer.bitCount(s);
        int input = magnitude ^ 0x1DC70DDC;
        LinkedHashMap<String, String> digests = new LinkedHashMap<>();

        if (src == null) return digests;
        String prefix = outputPrefix == null ? "" : outputPrefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int entropy = k.hashCode();

            Integer.bitCount(s);

            for (int round = 0; round < 3; round++) {
                // Three rounds of subtraction. & binds before ^ here.
                input -= (s | s) ^ s & 0x23;
            }

            // Wrapping multiply by 285, then XOR with s.
            int mixed = s ^ (input + 499584476) * 285;
            int sum = mixed + (499584476 - mixed);
            // The key's entropy enters s through a wrapping multiply, and s carries on to the next
            // entry.
            s = sum - (input - input - entropy * sum);

            // The suffix is the unsigned hex of (rotateLeft(constant, 7) + input) ^ s.
            String outputKey = prefix + k + Integer.toHexString(Integer.rotateLeft(499584476, 7) + input ^ s);
            digests.put(outputKey, String.valueOf(e.getValue()));
        }
        return digests;
    }
    /**
     * Combines a and b with the seed through four keyed rounds. It returns the gcd of two widened,
     * offset operands XORed with the mix.
     */
    public long gcdHash(int a, int b) {
        int state = a ^ b ^ this.seed;
        // One expression folds the reversed state, a, and the lowest set bit of state. & and ^
        // bind before the outer subtraction.
        int mixed = (Integer.reverse(state) ^ 0x1DC70DDC) + (state + a)
                - (((0x1DC70DDC | a) ^ 0x90) + (Integer.lowestOneBit(state) ^ state));
        int hash = 0x1DC70DDC ^ (this.seed + 499584476) * 327;
        int rounds = 4;
        // Four passes, with rounds running 4, 3, 2, 1.
        do {
            if (((state | mixed) ^ state & 0x11C) <= mixed) {
                mixed -= state - hash + (hash >> (this.seed & 31));
            } else {
                hash -= state ^ state;
            }
        } while (--rounds > 0);

        // Widening before Math.abs plus the +1 offset makes both operands at least 1.
        long u1 = Math.abs((long) a) + (state & 0xFF) + 1L;
        long u2 = Math.abs((long) b) + (hash & 0xFF) + 1L;

        // Euclid's algorithm on the two widened inputs.
        while (true) {
            // Euclid's remainder loop. For example, 35 and 14 step to (14, 7), then (7, 0), and
            // return 7.
            long t = u1;
            u1 = u2;
            if (u1 == 0L) {
                // The sign-extended int mix is XORed onto the gcd.
                return t ^ (state ^ Integer.rotateLeft(hash, 13) ^ mixed);
            }
            u2 = t % u1;
        }
    }
    /**
     * Copies the entries of src into a new ordered map. Each key's suffix comes from two input/s
     * rounds keyed by the key's entropy.
     */
    public Map<String, String> digestMapRounds(Map<String, String> src, String outputPrefix) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        // The byte-reversed seed starts input. It then carries from entry to entry.
        int input = magnitude ^ 0x1DC70CA7;
        LinkedHashMap<String, String> digests = new LinkedHashMap<>();

        if (src == null) return digests;
        String prefix = outputPrefix == null ? "" : outputPrefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int entropy = k.hashCode();

            int mixed = input ^ (this.seed * s ^ 0x1DC70C00);
            // Combines the key's entropy and s into input. & binds before ^, and - binds before
            // the final ^.
            input = (mixed & 0x1D4 ^ (mixed | entropy)) - (s ^ 0x1DC70CA7) ^ (Integer.highestOneBit(s) ^ s);

            // Two passes, with round equal to 1 and then 0. Each pass compares a rotation of a
            // constant against input as a signed value.
            for (int round = 1; round >= 0; round--) {
                if (Integer.rotateLeft(499584167, round & 31) < input) {
                    input -= (Integer.highestOneBit(s) ^ 0x1DC70CA7) + (s - entropy);
                } else {
                    s = Integer.rotateRight(input, s & 31) - (input + 499584167) * 965;
                }
            }

            // The suffix is the unsigned hex of (rotateLeft(constant, 25) - input) ^ s.
            String outputKey = prefix + k + Integer.toHexString(Integer.rotateLeft(499584167, 25) - input ^ s);
            digests.put(outputKey, String.valueOf(e.getValue()));
        }
        return digests;
    }
    /**
     * Scrambles up to 32 bytes under the key secondStamp ^ seed. Each output byte is the low 8
     * bits of a per-position mix.
     */
    public byte[] scrambleBytesSeeded(byte[] src, int secondStamp) {
        int s = secondStamp ^ this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584134;
        int hash = magnitude ^ 0x1DC70C86;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] result = new byte[max];

        for (int i = 0; i < max; i++) {
            byte item = src[i];

            for (int round = 0; round < 2; round++) {
                // Parsed as (s | hash) ^ (hash & 0x27D).
                s = (s | hash) ^ hash & 0x27D;
            }

            int shift = input & 31;
            s ^= Integer.rotateLeft(hash, shift);
            // input XORed with itself rotated by its own low five bits.
            int rotated = input ^ Integer.rotateRight(input, shift);
            int mixed = rotated ^ this.seed + rotated;
            // The byte is sign-extended before hash * item, so negative bytes flip the product's
            // sign.
            hash = ((s | s) ^ s & 0x10E) - hash * item;
            input = mixed * s;
            // The narrowing cast keeps the low 8 bits.
            result[i] = (byte) (Integer.rotateLeft(input, 20) + hash ^ s);
        }
        return result;
    }
    /**
     * Finalizes one int against the seed. A head word and a tail word from the input are combined
     * with an accumulator built over three rounds.
     */
    public int finalizeHash(int input) {
        int state = input ^ this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x1DC70FA1;
        int current = this.seed;
        int acc = 499584929 + (((hash | current) ^ hash & 0x37E) + (current + hash) * 97);
        // Parsed as state ^ (acc >>> (acc & 31)), an unsigned shift that fills with zeros.
        int head = state ^ acc >>> (acc & 31);
        int tail = hash ^ Integer.rotateLeft(hash, hash & 31);

        // Counts down through 2, 1, 0. round is ORed into the low bits on each pass.
        for (int round = 2; round >= 0; round--) {
            int mixed = acc + (((tail | acc) ^ tail & 0x72) + (this.seed + tail) * 271);
            // Parsed as (mixed & 0xD6) ^ (mixed | round).
            acc = mixed & 0xD6 ^ (mixed | round);
        }

        return head ^ Integer.rotateLeft(acc, 5) ^ tail;
    }
    /**
     * Finalizes one int against the seed with two fixed accumulator rounds.
     */
    public int finalizeMix(int input) {
        int state = input ^ this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x1DC70E42;
        // Wrapping multiply by the seed, minus hash squared.
        int mixed = ((0x1DC70E42 | state) ^ 0x1DC70C02) * this.seed - hash * hash;
        int acc = state ^ (mixed + mixed) * 909 - Integer.rotateRight(hash, hash & 31);
        int rounds = 2;
        // Two passes. acc absorbs the seed and hash + mixed, then mixed takes an unsigned shift of
        // hash.
        do {
            acc = (acc + this.seed) * 295 + (hash + mixed);
            mixed ^= hash >>> (mixed & 31);
        } while (--rounds > 0);
        return acc ^ Integer.rotateLeft(mixed, 10) ^ hash;
    }
    /**
     * Scrambles up to 32 ints, then sorts them ascending, or descending when reverse is set.
     */
    public int[] sortIntsBy(int[] src, boolean reverse) {
        int s = this.seed;
        int hash = Integer.bitCount(s) ^ 0x1DC70E6A;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int item = src[i];
            // + binds before ^: s ^ (constant + item).
            int mixed = s ^ 499584618 + item;
            for (int round = 0; round < 2; round++) {
                mixed = mixed + this.seed ^ hash - hash;
            }
            hash -= (item | 0x1DC70E6A) ^ 0x40;
            int current = this.seed;
            s = ((mixed | hash) ^ mixed & 0x1BB) + mixed * current;
            // The low two bits of (hash + seed) * 513 select one of three updates, with 2 and 3
            // sharing the default.
            int variant = (hash + current) * 513 & 3;
            switch (variant) {
                case 0 -> hash = Integer.rotateLeft(hash, current & 31);
                case 1 -> hash = s ^ current ^ hash;
                default -> s += Integer.reverseBytes(current) ^ 0x1DC70E6A;
            }

            // A fixed rotated constant XORed with s and hash.
            result[i] = Integer.rotateLeft(499584618, 4) ^ s ^ hash;
        }

        // Selection sort, descending when reverse is set.
        for (int i = 0; i < max; i++) {
            // Selection sort: ref ends each pass at the position of the next value to place.
            int ref = i;
            for (int j = i + 1; j < max; j++) {
                if (reverse ? result[j] > result[ref] : result[j] < result[ref]) ref = j;
            }
            int t = result[i];
            result[i] = result[ref];
            result[ref] = t;
        }
        return result;
    }
    /**
     * Hashes the first 64 characters in order, keyed by secondStamp ^ seed.
     */
    public int mixStringSeed(String src, int secondStamp) {
        int s = secondStamp ^ this.seed;
        int magnitude = Integer.reverse(s);
        int input = 499584717;
        int hash = magnitude ^ 0x1DC70ECD;

        if (src == null) src = "";
        int max = Math.min(src.length(), 64);
        for (int i = 0; i < max; i++) {
            // The char is promoted to int. Parsed as hash - ((char * s) ^ ((hash + s) * 323)).
            int mixed = hash - (src.charAt(i) * s ^ (hash + s) * 323);
            int shifted = s - (Integer.rotateLeft(s, s & 31) - (s >>> (this.seed & 31)));
            input += mixed ^ input;
            int doubled = mixed + mixed;
            // Parsed as shifted ^ (doubled + doubled * 279).
            s = shifted ^ doubled + doubled * 279;
            hash = Integer.lowestOneBit(s) ^ input;

            for (int round = 0; round < 4; round++) {
                // The test compares (input | s) ^ (input & 0x24) with input. It decides between
                // adding a bit-count term and XORing in a rotation.
                if (((input | s) ^ input & 0x24) != input) {
                    input += Integer.bitCount(input) ^ hash;
                } else {
                    input ^= Integer.rotateRight(input, this.seed & 31);
                }
            }
        }

        // Parsed as (rotateLeft(input, 26) - hash) ^ s.
        return Integer.rotateLeft(input, 26) - hash ^ s;
    }
    /**
     * Gives one scrambled int for each of the first 32 elements. A two-bit switch and two
     * lowest-bit flips run per element.
     */
    public int[] mixIntPairs(int[] src) {
        int s = this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584839;
        int hash = magnitude ^ 0x1DC70F47;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int item = src[i];
            int mixed = input ^ Integer.rotateLeft(hash, s & 31);
            int current = this.seed;

            // Both bracketed terms parse as (x | y) ^ (x & mask).
            s += ((mixed | item) ^ mixed & 0x1B7) + ((s | current) ^ s & 0x6E);
            // Subtraction binds before &, so the case is (mixed - item) & 3.
            int variant = mixed - item & 3;
            switch (variant) {
                case 0 -> hash = hash - item ^ hash >>> (current & 31);
                case 1 -> hash -= (hash + item) * 917 - ((s | mixed) ^ s & 0x341);
                case 2 -> s ^= hash * current;
                default -> s -= hash;
            }

            input = mixed - (((item | hash) ^ hash & 0xFC) - (mixed - s));
            // Two derived words whose lowest set bits are XORed into s.
            int[] parts = {s * current, hash >>> (current & 31)};
            for (int k = 0; k < 2; k++) {
                // XORs in only the lowest set bit of each part, so s changes in at most one bit
                // per part, or not at all when the part is 0.
                s ^= Integer.lowestOneBit(parts[k]);
            }

            // The output combines input rotated by 22 with s and hash by XOR.
            result[i] = Integer.rotateLeft(input, 22) ^ s ^ hash;
        }
        return result;
    }
    /**
     * Scrambles up to 32 bytes under the key secondStamp ^ seed, using a two-part fold for each
     * byte.
     */
    public byte[] scrambleBytesAlt(byte[] src, int secondStamp) {
        int s = secondStamp ^ this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584169;
        int hash = magnitude ^ 0x1DC70CA9;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] result = new byte[max];

        for (int i = 0; i < max; i++) {
            byte item = src[i];
            int[] parts = new int[2];
            // Parsed as s - ((input + s) * 193).
            int mixed = s - (input + s) * 193;
            int current = this.seed;
            // Here & binds before ^, and the seed is both ORed and added in.
            input = ((mixed | current) ^ mixed & 0x249) - (mixed + current);
            parts[0] = input - current;
            parts[1] = hash + mixed;

            for (int k = 0; k < 2; k++) {
                // Parsed as hash -= (hash - mixed) ^ ((parts[k] | input) ^ (input & 0x27B)).
                hash -= hash - mixed ^ ((parts[k] | input) ^ input & 0x27B);
            }

            hash += input * mixed;
            s = mixed + (Integer.rotateRight(hash, input & 31) + this.seed * input);

            // The cast keeps the low 8 bits of (rotateLeft(input, 14) + hash) ^ s.
            result[i] = (byte) (Integer.rotateLeft(input, 14) + hash ^ s);
        }
        return result;
    }
    /**
     * Counts the first 32 trimmed tokens under keys with a hex tag from 0 to 1f, using its own
     * mixing chain.
     */
    public Map<String, Integer> countHashedTokens(String[] src) {
        int s = this.seed;
        int magnitude = Integer.bitCount(s);
        int input = 499584735;
        int hash = magnitude ^ 0x1DC70EDF;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            String item = src[i];
            int word = (item == null) ? 0 : item.hashCode();
            int mixed = input ^ (hash + s) * 505;
            hash ^= Integer.rotateRight(mixed, s & 31);

            int rounds = 4;
            // Four passes. Each sets hash from (s + seed) * 231 and XORs seed + mixed into s.
            do {
                int sum = hash + s;
                int current = this.seed;
                hash = sum ^ (s + current) * 231;
                s ^= current + mixed;
            } while (--rounds > 0);

            // The token's hash code enters s here. & binds before ^.
            s = s + ((mixed | word) ^ mixed & 0x104) - (hash ^ mixed);
            input = mixed + ((Integer.reverseBytes(s) ^ s) + (mixed - this.seed));

            for (int round = 0; round < 2; round++) {
                // A signed test, so a negative value takes the first branch.
                if ((Integer.reverseBytes(s) ^ s) < 27) {
                    input ^= input ^ word;
                } else {
                    hash = input - input - s * s;
                }
            }

            String raw = src[i];
            // A null token counts as an empty string plus its tag.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(input, 29) - hash ^ s) & 31);

            // Missing keys count from 0, and the map keeps the order in which keys were first
            // seen.
            Integer cur = counts.get(key);
            counts.put(key, (cur == null ? 0 : cur) + 1);
        }
        return counts;
    }
    /**
     * Scrambles up to 32 ints, then orders them with an insertion sort.
     */
    public int[] sortIntsStable(int[] src, boolean reverse) {
        int s = this.seed;
        int magnitude = Integer.reverseBytes(s);
        int input = 499584589;
        int hash = magnitude ^ 0x1DC70E4D;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int item = src[i];
            // Two passes, with round equal to 2 and then 1.
            int round = 2;

            do {
                if (hash * round != hash) {
                    s = s + hash ^ input - item;
                } else {
                    input = input - input + (Integer.bitCount(round) ^ s);
                }
            } while (--round > 0);

            int rotated = Integer.rotateLeft(s, s & 31);
            int mixed = hash - (Integer.rotateRight(s, hash & 31) ^ rotated);
            // The item enters s through a wrapping multiply by 117.
            s = (item + mixed) * 117;
            int product = this.seed * s;
            // Byte-reverses mixed + input * s, XORs it with input, then adds seed * s.
            hash = (Integer.reverseBytes(mixed + input * s) ^ input) + product;

            result[i] = Integer.rotateLeft(input, 6) ^ s ^ hash;
        }

        // Insertion sort, descending when reverse is set.
        for (int i = 1; i < max; i++) {
            // t is the value being inserted into the already sorted prefix result[0..i-1].
            int t = result[i];
            int j;
            // Shifts larger values one slot right, or smaller ones when reverse is set. The strict
            // comparison leaves equal values in place, so ties keep their order.
            for (j = i - 1; j >= 0 && (reverse ? result[j] < t : result[j] > t); j--)
                result[j + 1] = result[j];
            // j + 1 is the first slot where t is in order. It is 0 when t belongs at the front.
            result[j + 1] = t;
        }
        return result;
    }
    /**
     * Mixes one int with the seed through a tail word and a folded word. A switch runs on their
     * rotation.
     */
    public int mixIntTail(int value) {
        int state = this.seed ^ value;
        int hash = Integer.reverse(state) ^ 0x1DC70E6E;
        int current = this.seed;
        // Parsed as constant ^ (constant + hash + (hash + seed)).
        int mixed = 0x1DC70E6E ^ 499584622 + hash + (hash + current);
        int acc = state ^ mixed * current + (mixed + mixed) * 519;
        int tail;

        // Parsed as ((hash | hash) ^ (hash & 0x11E)) >= 6, a signed test.
        if (((hash | hash) ^ hash & 0x11E) >= 6) {
            tail = hash ^ (Integer.highestOneBit(acc) ^ acc ^ Integer.rotateRight(hash, acc & 31));
            mixed -= Integer.rotateRight(acc, tail & 31);
        } else {
            tail = hash + (current + hash);
        }

        // Adds the bit count of acc XORed with mixed, and tail rotated by mixed & 31.
        int folded = acc + ((Integer.bitCount(acc) ^ mixed) + Integer.rotateLeft(tail, mixed & 31));

        switch (Integer.rotateLeft(folded, tail & 31) & 3) {
            case 0 -> Integer.rotateRight(mixed, folded & 31);
            case 1 -> folded = (mixed & 0x3A1 ^ (mixed | mixed)) - Integer.rotateRight(folded, value & 31);
            default -> Integer.rotateRight(folded, folded & 31);
        }

        // The unsigned shift by value & 31 fills with zeros. Precedence gives (rotateLeft(...) +
        // tail) ^ folded.
        return Integer.rotateLeft(folded >>> (value & 31), 14) + tail ^ folded;
    }
    /**
     * Gives one scrambled int for each of the first 32 elements, with three mixing rounds and
     * three rebuild rounds per element.
     */
    public int[] mixIntRounds(int[] src) {
        int s = this.seed;
        int magnitude = Integer.reverse(s);
        int input = 499584242;
        int hash = magnitude ^ 0x1DC70CF2;
        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] result = new int[max];

        for (int i = 0; i < max; i++) {
            int item = src[i];
            // * binds before ^: s ^ (input * item).
            int mixed = s ^ input * item;
            int rounds = 3;

            // Three passes, with rounds running 3, 2, 1.
            do {
                input = input - this.seed - Integer.rotateLeft(mixed, hash & 31);
                mixed += (hash + mixed) * 965 + (Integer.reverseBytes(hash) ^ mixed);
            } while (--rounds > 0);

            int product = this.seed * mixed;
            int rotated = Integer.rotateRight(input, item & 31) ^ product;
            // Here & binds before ^: rotated ^ ((mixed | rotated) ^ (mixed & 0x302)).
            input = rotated ^ ((mixed | rotated) ^ mixed & 0x302);

            for (int round = 0; round < 3; round++) {
                hash ^= input ^ input;
                // Rebuilds input from a masked mix and mixed rotated by hash & 31.
                input = ((input | hash) ^ hash & 0x361) + Integer.rotateLeft(mixed, hash & 31);
            }

            // Wrapping multiply of mixed + hash by 413.
            s = (mixed + hash) * 413;
            result[i] = Integer.rotateLeft(input, 13) - hash ^ s;
        }
        return result;
    }
    /**
     * Returns max packed longs, where max is count clamped to 0..64. The list index drives the mix
     * through its bit-reversal.
     */
    public List<Long> listMixedLongs(int count) {
        int state = this.seed ^ count;
        int hash = 0x1DC70E28 ^ Integer.bitCount(state);
        java.util.ArrayList<Long> out = new java.util.ArrayList<>();
        // Negative counts give an empty list, and counts above 64 are capped at 64.
        int max = Math.min(64, Math.max(0, count));

        for (int i = 0; i < max; i++) {
            hash ^= state >> (state & 31);
            // Integer.reverse moves the index bits to the top of the word, so small indices differ
            // in the high bits.
            int mixed = Integer.reverse(i) ^ state;
            int sum = state ^ hash + hash;
            state = sum ^ mixed + sum;
            int current = this.seed;

            // + binds before *, and the product is compared with 17 after wrapping.
            if ((mixed + current) * 465 != 17) {
                state = (mixed | mixed) ^ mixed & 0x1E2;
                mixed += (hash + mixed) * 949 ^ state + state;
            } else {
                hash -= hash - current ^ (hash + state) * 331;
            }

            for (int round = 0; round < 3; round++) {
                // A signed test: hash becomes state ^ mixed, or else mixed takes an unsigned shift
                // of hash.
                if (hash + mixed >= state) {
                    hash = state ^ mixed;
                } else {
                    mixed ^= hash >>> (hash & 31);
                }
            }

            // Packs (rotateLeft(mixed, 16) + hash) ^ state into the high half and the unsigned
            // mixed into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mixed, 16) + hash ^ state) << 32 ^ mixed & 0xFFFFFFFFL));
        }
        return out;
    }
}
