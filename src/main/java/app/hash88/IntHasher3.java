/*
 * Turns ints, longs, doubles, strings, byte arrays and int arrays into seeded mixed values: single
 * hashes, packed 64-bit folds, running prefix chains, sorted or bucketed mixes, tagged string
 * counts, printable-character strings and hash-chosen splits of text. Each method runs on its own
 * local words, mostly named intSpResult, state and carry. These words start from the public seed
 * field and fixed constants and are updated element by element, so the words carried into a step
 * reflect every step before it. No method writes a field of this class, so calls do not depend on
 * each other or on their order; only a change to seed between calls alters later results. Array
 * and string inputs are capped at 32 elements, 64 characters or 16 by 16 nested entries, and null
 * arrays or strings are treated as empty.
 */
package app.hash88;

import app.hash20.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/// Collection of deterministic mixing functions driven by a seed
public final class IntHasher3 {
    public final long key;
    /**
     * Every method reads this value, usually to start its local words and again inside its loops,
     * and no method writes it. Because it is public and non-final, assigning it between calls
     * changes all later outputs. With the default 611409, the common shift amount seed & 0x1f is
     * 17.
     */
    public int seed = 611409; ///< Configurable seed

    /**
     * Fixes key at construction; seed keeps its declared default until a caller assigns it.
     */
    public IntHasher3() {
        key = 428682064L;
    }

    /// Split up to 64 characters of a string into chunks at hash-chosen boundaries
    public String[] splitChunks(String input) {
        // intSpResult starts as the seed and state as the byte-reversed seed XOR a constant. Both
        // carry over from character to character, so where a chunk ends depends on the whole
        // prefix read so far, not just the current character.
        int intSpResult = seed;
        int state = 0x198d2d7d ^ Integer.reverseBytes(intSpResult);
        // A null string is handled as empty, which yields an empty array; characters past the 64th
        // are ignored.
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder currentChunk = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = input.charAt(i);
            int scaled = (intSpResult + ch) * 497;
            // Java binds & tighter than ^, so the last term reads (seed | scaled) ^ (scaled &
            // 0x103); the same precedence shapes the many similar expressions in this class.
            int next = state + scaled + ((seed | scaled) ^ scaled & 0x103);
            intSpResult += next ^ scaled;
            state = next - (Integer.reverse(next) ^ next);
            for (int j = 0; j < 3; ++j) {
                // The shift uses only the low five bits of seed (0 to 31), and >> keeps the sign.
                // With the default seed the shift is 17, and since neither scaled nor seed changes
                // here, the same amount is subtracted on each of the three passes.
                intSpResult -= scaled >> (seed & 0x1f);
            }
            // Appending before the boundary test puts every character into the chunk just closed
            // or the next one, so no chunk is empty and no character is dropped.
            currentChunk.append(ch);
            // A chunk closes when bit 2 of the combined word is clear.
            if (((Integer.rotateLeft(scaled, 25) ^ intSpResult ^ state) & 4) == 0) {
                chunks.add(currentChunk.toString());
                currentChunk = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so joining the result gives back the first
        // min(length, 64) characters in order. For example, if the test fires only after 'b',
        // "abcd" yields ["ab", "cd"].
        if (currentChunk.length() > 0) {
            chunks.add(currentChunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /// Mix two ints and combine the result with the gcd of their adjusted magnitudes
    public long gcdHash(int a, int b) {
        // The two inputs and seed are XORed into the word that drives the mixing; a and b
        // themselves reappear only in the gcd operands.
        int mixed = a ^ b ^ seed;
        Integer.reverseBytes(mixed);
        int upper = 428682375;
        // With Java precedence this is ((-(constant * mixed + bitCount(seed)) | mixed) ^ (mixed &
        // 0x1bd)) + (mixed - seed); products and sums wrap on overflow.
        int lower = ((0 - (428682375 * mixed + Integer.bitCount(seed)) | mixed) ^ mixed & 0x1bd) + (mixed - seed);
        int round = 4;
        // Runs four times, with round at 4, 3, 2 and 1. lower + lower can wrap negative, and the
        // signed comparison then takes the else branch, which adds mixed + lower to lower.
        do {
            if (lower + lower > round) {
                upper = upper & 0x110 ^ (upper | lower);
            } else {
                lower += mixed + lower;
            }
        } while (--round > 0);
        if (lower + mixed >= 8) {
            upper = ((upper | mixed) ^ upper & 0x317) - upper * lower - ((seed | lower) ^ lower & 0x2e3);
        } else {
            lower -= mixed ^ lower;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative; it
        // becomes 2147483648. Adding a byte of the mix plus 1 makes each operand at least 1, so
        // the Euclid loop starts with nonzero values and never takes a remainder by zero.
        long gcdA = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long gcdB = Math.abs((long) b) + (upper & 0xff) + 1L;
        // Euclid's algorithm: for operands 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6,
        // 0), leaving 6 in gcdA.
        while (gcdB != 0) {
            long temp = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = temp;
        }
        // The int on the right is sign-extended to long before the XOR, so when it is negative the
        // upper 32 bits of the gcd are inverted as well as the lower ones.
        return gcdA ^ (mixed ^ Integer.rotateLeft(upper, 12) ^ lower);
    }

    /// Running XOR chain of mixed values, one entry per element (up to 32)
    public long[] prefixHashes(int[] arr) {
        // intSpResult starts from seed, state from a constant, and carry from the byte-reversed
        // seed XOR a constant. These three words are the whole running state of the chain.
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682546;
        int carry = reversed ^ 0x198d2d32;
        // Null gives an empty result; at most 32 entries are produced, one per element position.
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            intSpResult -= state - state;
            state -= carry + intSpResult;
            // Compares (seed | state) ^ (state & 0xef) with state as signed ints.
            if (((seed | state) ^ state & 0xef) < state) {
                state += (Integer.highestOneBit(0) ^ intSpResult) + intSpResult;
            }
            int rev = Integer.reverse(state) ^ intSpResult;
            carry = rev ^ (intSpResult ^ state) - (Integer.reverseBytes(seed) ^ rev);
            // Packs a 64-bit word with (rotateLeft(state, 9) + carry) ^ intSpResult in the upper
            // half and state in the lower half. The 0xffffffffL mask stops sign extension, so
            // state = -1 contributes 0x00000000ffffffff rather than all ones. XORing into acc
            // makes out[i] the XOR of the packed words for steps 0 through i.
            acc ^= (long) (Integer.rotateLeft(state, 9) + carry ^ intSpResult) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /// Fold up to 32 longs, last first, into one long
    public long foldHash(long[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682271;
        int carry = reversed ^ 0x198d2c1f;
        if (arr == null) arr = new long[0];
        int len = Math.min(arr.length, 32);
        for (int i = 0; i < len; ++i) {
            // Reads the capped prefix backwards: with three elements the order is index 2, then 1,
            // then 0.
            long l = arr[len - 1 - i];
            // Folds a long to an int by XORing its high half into its low half and keeping the low
            // 32 bits; 0x0000000100000002L folds to 3.
            int folded = (int) (l ^ l >>> 32);
            // XORing carry with seed ^ carry cancels carry, so carry equals seed at the top of
            // every step.
            carry ^= seed ^ carry;
            // Rotating intSpResult by the low five bits of carry and keeping two bits gives 0 to
            // 3, one value per case.
            switch (Integer.rotateLeft(intSpResult, carry & 0x1f) & 3) {
                case 0: {
                    int seedCopy = seed;
                    carry = ((state | seedCopy) ^ state & 0x67) + Integer.rotateRight(state, seedCopy & 0x1f);
                    break;
                }
                case 1:
                    intSpResult ^= state;
                    break;
                case 2:
                    intSpResult = Integer.rotateLeft(intSpResult, seed & 0x1f) ^ (intSpResult ^ folded);
                    break;
                case 3:
                    intSpResult = intSpResult + carry + (folded + carry);
                    break;
                default:
                    intSpResult ^= carry ^ intSpResult ^ (folded ^ carry);
                    break;
            }
            int mixed = state + (carry + state ^ ((state | state) ^ state & 0x29f));
            int next = mixed - (mixed ^ mixed ^ mixed - seed);
            intSpResult ^= (Integer.bitCount(next) ^ carry) + (next ^ intSpResult);
            state = next ^ (Integer.rotateRight(next, seed & 0x1f) ^ (intSpResult + carry) * 75);
        }
        // Packs a mixed int in the upper half and zero-extended state in the lower half; an empty
        // array returns the packing of the initial words.
        return (long) (Integer.rotateLeft(state, 3) + carry ^ intSpResult) << 32 ^ state & 0xffffffffL;
    }

    /// Last index whose mixed value equals the target, or -1
    public int findIndex(int[] arr, int target) {
        // Here the target enters the initial carry, so the mixed sequence differs per target.
        int reversed = Integer.reverseBytes(seed ^ target);
        int state = 428682184;
        int carry = reversed ^ 0x198d2bc8;
        // Null or empty arrays return -1; only the first 32 elements are examined.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        // The loop does not stop at a match; each later match overwrites result, so the highest
        // matching index among the first 32 is returned.
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int step = (Integer.bitCount(state) ^ carry) + (carry + carry) * 949;
            carry -= Integer.rotateLeft(step, carry & 0x1f) - (seed + step);
            int delta;
            // Signed comparison of (state | state) ^ (state & 0x309) against the element; a larger
            // element takes the first branch, which also redefines step for the match test.
            if (((state | state) ^ state & 0x309) < v) {
                step = state * carry ^ carry - v;
                delta = carry + state ^ (Integer.reverse(v) ^ carry);
            } else {
                delta = Integer.highestOneBit(state) ^ carry;
            }
            state ^= delta;
            // The test value depends on state and carry carried over from earlier elements, so an
            // equal element value can match at one index and miss at another.
            if ((Integer.rotateLeft(state, v & 0x1f) - (Integer.lowestOneBit(state) ^ state) ^ step + (carry >> (step & 0x1f))
                    ^ Integer.rotateLeft(state, 21) + carry) == target) {
                result = i;
            }
        }
        return result;
    }

    /// Mix bits of an int
    public int scrambleInt(int x) {
        int mixed = x ^ seed;
        int bits = 0x198d2b86 ^ Integer.bitCount(mixed);
        int intSpResult = seed;
        int branch;
        // bits * seed may wrap; the signed comparison with 2 picks between an XOR form and a
        // subtraction form of branch.
        if (bits * intSpResult >= 2) {
            branch = bits ^ mixed;
        } else {
            branch = 1560992242 - (mixed - bits);
        }
        // Parsed as mixed ^ (branch * seed) ^ (rotateLeft(...) - bits), since * and - bind tighter
        // than ^.
        return mixed ^ branch * intSpResult ^ Integer.rotateLeft(branch - ((intSpResult | bits) ^ bits & 0x2a6 ^ ((bits | bits) ^ bits & 0x171)), 3) - bits;
    }

    /// Map up to 32 ints to mixed values and insertion-sort them
    public int[] sortInts(int[] arr, boolean descending) {
        // carry starts from the seed's bit count XOR a constant rather than from a reversal of the
        // seed.
        int intSpResult = seed;
        int bitCount = Integer.bitCount(intSpResult);
        int state = 428682253;
        int carry = bitCount ^ 0x198d2c0d;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int seedCopy = seed;
            // The masked selector is 0 to 3; cases 0 and 1 are explicit and the default covers 2
            // and 3.
            switch ((intSpResult ^ seedCopy) & 3) {
                case 0:
                    intSpResult += Integer.rotateLeft(state, intSpResult & 0x1f);
                    break;
                case 1:
                    state -= state + state + (state - seedCopy);
                    break;
                default:
                    intSpResult = Integer.rotateLeft(intSpResult, state & 0x1f) ^ state - state;
                    break;
            }
            int round = 4;
            do {
                // seed + intSpResult equals intSpResult under wrapping exactly when seed is 0, so
                // for any nonzero seed each of the four passes takes the subtraction branch.
                if (seed + intSpResult == intSpResult) {
                    state = (Integer.bitCount(v) ^ state) + ((state | carry) ^ carry & 0xe9);
                } else {
                    intSpResult -= state >>> (carry & 0x1f);
                }
            } while (--round > 0);
            // For a nonzero seed the element enters only here, as the shift applied to carry, so
            // elements with the same low five bits produce the same word for the same carry.
            intSpResult = carry << (v & 0x1f);
            int seedNow = seed;
            int next = (intSpResult >> (carry & 0x1f)) + (state + seedNow) * 39;
            carry = intSpResult + seedNow - seedNow * intSpResult;
            state = next - Integer.rotateRight(intSpResult, next & 0x1f);
            // Each slot holds a mixed value, not the input element, and it depends on earlier
            // elements through state and carry.
            out[i] = Integer.rotateLeft(state, 1) ^ intSpResult ^ carry;
        }
        // Insertion sort over the mixed values. For [3, 1, 2] ascending, the first step gives [1,
        // 3, 2] and the second gives [1, 2, 3].
        for (int i = 1; i < len; ++i) {
            int v = out[i];
            int j = i - 1;
            // descending flips the comparison; an equal value stops the shifting, so ties keep
            // their order in either direction.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /// Scale each of up to 32 doubles by a mixed factor
    public double[] scaleDoubles(double[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682149;
        int carry = reversed ^ 0x198d2ba5;
        if (arr == null) arr = new double[0];
        int len = Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; ++i) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern, so values that differ
            // only in the high word feed the same bits. For example, 1.0 and 2.0 both have low
            // words of 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int k = 0; k < 4; ++k) {
                // Four passes; the branch compares lowestOneBit(intSpResult) ^ carry with 30.
                if ((Integer.lowestOneBit(intSpResult) ^ carry) == 30) {
                    carry -= Integer.rotateRight(state, intSpResult & 0x1f);
                } else {
                    intSpResult += carry;
                }
            }
            for (int iter2 = 0; iter2 < 2; ++iter2) {
                int delta;
                if (Integer.rotateRight(state, iter2 & 0x1f) > state) {
                    delta = Integer.rotateLeft(carry, state & 0x1f) + carry * bits;
                } else {
                    carry = Integer.rotateLeft(carry, state & 0x1f);
                    delta = intSpResult + state;
                }
                carry -= delta;
            }
            intSpResult = carry - intSpResult;
            carry = Integer.rotateLeft(Integer.rotateRight(carry, seed & 0x1f) - ((carry | intSpResult) ^ intSpResult & 0x345), intSpResult & 0x1f);
            state = seed ^ carry;
            // The factor is a 7-bit value plus 1 (1 to 128) over |carry| + 1, computed in double
            // so Integer.MIN_VALUE gives 2147483649 without overflow. The factor is therefore
            // positive: for a masked 5 and carry -3 it is 6 / 4 = 1.5. The element's sign, zero
            // and NaN carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 21) + carry ^ intSpResult) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /// Fold up to 32 longs into one long
    public long hashLongs(long[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682390;
        int carry = reversed ^ 0x198d2c96;
        if (arr == null) arr = new long[0];
        int len = Math.min(arr.length, 32);
        for (int i = 0; i < len; ++i) {
            long l = arr[i];
            // Same long-to-int fold as foldHash: the high half XORed into the low half.
            int folded = (int) (l ^ l >>> 32);
            int shifted = intSpResult - (Integer.rotateRight(intSpResult, seed & 0x1f) - (state << (intSpResult & 0x1f)));
            int seedCopy = seed;
            state += state + seedCopy - (state + state) * 541;
            carry = shifted << (seedCopy & 0x1f) ^ carry;
            intSpResult = Integer.rotateRight(state, seedCopy & 0x1f);
            int sum = carry + intSpResult;
            // (sum * 311) & 3 selects the case; for sum = 1 it is 311 & 3 = 3. Only case 1 reads
            // the folded element.
            switch (sum * 311 & 3) {
                case 0:
                    carry = carry ^ seed ^ Integer.rotateLeft(intSpResult, intSpResult & 0x1f);
                    break;
                case 1:
                    intSpResult -= folded * state;
                    break;
                case 2:
                    carry -= state - intSpResult;
                    break;
                case 3:
                    intSpResult -= Integer.rotateRight(intSpResult, intSpResult & 0x1f) + (state + intSpResult) * 667;
                    break;
                default:
                    intSpResult += sum;
                    break;
            }
        }
        // Packs (rotateLeft(state, 21) + carry) ^ intSpResult in the upper half and zero-extended
        // state in the lower half.
        return (long) (Integer.rotateLeft(state, 21) + carry ^ intSpResult) << 32 ^ state & 0xffffffffL;
    }

    /// Mix a string (up to 64 chars, last char first) into a 32-bit int
    public int hashString(String input, int initialHash) {
        int mixed = initialHash ^ seed;
        // acc starts from the popcount of initialHash ^ seed XOR a constant, while mixed keeps the
        // full XOR.
        int acc = Integer.bitCount(mixed) ^ 0x198d2ed7;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; ++i) {
            // Reads the first min(length, 64) characters from last to first, so "ab" is processed
            // as 'b' then 'a'.
            char ch = input.charAt(len - 1 - i);
            int seedCopy = seed;
            int left = acc ^ acc + 428682967 + acc * seedCopy;
            int right = mixed - (428682967 - seedCopy ^ 0x198d2e82);
            int pick;
            // A signed comparison of left XOR a constant with left itself chooses between two ways
            // of forming pick.
            if ((left ^ 0x198d2ed7) > left) {
                pick = left ^ seedCopy;
                left -= left + ch ^ Integer.rotateLeft(pick, ch & 0x1f);
            } else {
                pick = right ^ (0x198d2ed7 ^ right) - left * right;
            }
            // pick - (pick - ch) cancels under wrapping arithmetic, so kept equals the character
            // code.
            int kept = pick - (pick - ch);
            acc = left ^ (left - ch ^ kept * left);
            mixed = kept - acc * acc ^ (Integer.reverse(acc) ^ acc) + Integer.rotateRight(acc, acc & 0x1f)
                    ^ (Integer.lowestOneBit(seed) ^ acc);
        }
        // For an empty or null string the loop does not run, and the result depends only on
        // initialHash and seed.
        return Integer.rotateLeft(428682967, 1) ^ mixed ^ acc;
    }

    /// Combine two ints into one
    public int combineHash(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x198d2dd9;
        int intSpResult = seed;
        int upper = mixed + ((bits + 428682713) * 35 - 428682713 * intSpResult);
        int lower = bits + bits ^ bits - intSpResult;
        int delta;
        // The selector is ((bits | seed) ^ (bits & 0x361)) & 3, so each value 0 to 3 has its own
        // case.
        switch (((bits | intSpResult) ^ bits & 0x361) & 3) {
            case 0:
                delta = upper - bits + (lower - lower);
                upper += delta;
                break;
            case 1:
                delta = (bits + lower) * 331;
                upper += delta;
                break;
            case 2:
                bits = Integer.rotateLeft(upper, bits & 0x1f);
                break;
            case 3:
                bits += (upper ^ upper) - a * lower;
                break;
            default:
                lower += (bits >>> (lower & 0x1f)) + upper * lower;
                break;
        }
        int seedCopy = seed;
        int high = upper - ((bits ^ seedCopy) + (bits ^ upper)) + (bits + lower);
        int low = lower - ((Integer.bitCount(seedCopy) ^ high) - Integer.rotateRight(lower, high & 0x1f));
        // (high ^ bits) == high holds exactly when bits is 0, so the first branch runs only then.
        if ((high ^ bits) == high) {
            low += high + bits + (high + low);
            high += (low + low) * 241 ^ high * low;
        } else {
            bits ^= seed + high;
        }
        // Parsed as (rotateLeft(low, 9) + bits) ^ high.
        return Integer.rotateLeft(low, 9) + bits ^ high;
    }

    /// Split a string into words at hash-chosen boundaries
    public List<String> splitWords(String input) {
        // intSpResult starts at seed and state at a constant; both carry across characters.
        int intSpResult = seed;
        Integer.bitCount(intSpResult);
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder currentWord = new StringBuilder();
        int state = 428682638;
        for (int i = 0; i < len; ++i) {
            // A fresh three-slot array is built for each character. All three values are computed
            // from the state at the start of the step, and the loop below then XORs intSpResult
            // minus each one into state.
            int[] arr = new int[3];
            char c = input.charAt(i);
            Integer.reverse(state);
            int diff = state - c;
            arr[0] = (diff + diff) * 793;
            arr[1] = Integer.rotateRight(state, state & 0x1f);
            arr[2] = state + diff;
            for (int j = 0; j < 3; ++j) {
                state ^= intSpResult - arr[j];
            }
            intSpResult -= (Integer.lowestOneBit(intSpResult) ^ intSpResult) + Integer.rotateLeft(state, c & 0x1f);
            currentWord.append(c);
            // A word closes when bits 1 and 2 of the test value are both clear. + binds tighter
            // than ^, so diff is added to the masked term before the XORs.
            if (((Integer.rotateLeft(state, 18) ^ intSpResult ^ diff + ((state | intSpResult) ^ state & 0xb6)) & 6) == 0) {
                words.add(currentWord.toString());
                currentWord = new StringBuilder();
            }
        }
        // The trailing word is kept only if non-empty; the returned list is a new ArrayList.
        if (currentWord.length() > 0) {
            words.add(currentWord.toString());
        }
        return words;
    }

    /// Split a string, read backwards, into chunks at hash-chosen boundaries
    public String[] splitChunksReversed(String input) {
        int intSpResult = seed;
        int reversed = Integer.reverse(intSpResult);
        int state = 428682268;
        int carry = reversed ^ 0x198d2c1c;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder currentChunk = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // Reads the first min(length, 64) characters from the end backwards. Each chunk holds
            // characters in reverse order, so for "abc" the joined chunks give "cba".
            char ch = input.charAt(len - 1 - i);
            carry += intSpResult * intSpResult ^ state - carry;
            state = state - (Integer.rotateLeft(carry, intSpResult & 0x1f) + ((carry | ch) ^ carry & 0x217)) ^ (Integer.lowestOneBit(carry) ^ intSpResult);
            intSpResult ^= (Integer.reverseBytes(seed) ^ state) - (intSpResult + state) * 241;
            Integer.reverseBytes(carry);
            Integer.lowestOneBit(carry);
            // Neither state nor seed changes inside this loop, so the same amount is added three
            // times.
            for (int j = 0; j < 3; ++j) {
                intSpResult += (seed + state) * 531 + state * state;
            }
            currentChunk.append(ch);
            // A clear bit 2 closes the chunk, tested on a different combination of words than in
            // splitChunks.
            if (((Integer.rotateLeft(state, 9) ^ intSpResult ^ carry) & 4) == 0) {
                chunks.add(currentChunk.toString());
                currentChunk = new StringBuilder();
            }
        }
        if (currentChunk.length() > 0) {
            chunks.add(currentChunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /// Mix an int once per character (up to 64); the characters themselves are not used
    public int hashStringSeeded(String input, int seed2) {
        // mixed combines seed2 with seed; carry starts from its byte reversal XOR a constant.
        int mixed = seed2 ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 428682327;
        int carry = reversed ^ 0x198d2c57;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; ++i) {
            input.charAt(i);
            // << binds tighter than ^, so this is state ^ (mixed << (seed & 0x1f)).
            int shifted = state ^ mixed << (seed & 0x1f);
            int rotated = Integer.rotateLeft(mixed, shifted & 0x1f);
            int shift = carry & 0x1f;
            int step = shifted + (rotated ^ shifted >>> shift);
            // step ^ step is 0 and carry is not assigned in the loop, so this test takes the same
            // branch for every character; the first branch runs only when carry is 0.
            if ((step ^ step) == carry) {
                step -= (carry + mixed) * 137;
            } else {
                mixed ^= (Integer.reverseBytes(step) ^ mixed) - ((carry | step) ^ carry & 0x63);
            }
            int next = mixed - (step + step ^ mixed << shift);
            int sum = carry + next;
            state = sum * 297 - sum;
            mixed = next + (Integer.highestOneBit(next) ^ state);
        }
        // An empty string skips the loop and returns a mix of the starting state, mixed and carry.
        return Integer.rotateLeft(state, 4) ^ mixed ^ carry;
    }

    /// Running subtraction chain of mixed values, one entry per element (up to 32)
    public long[] negativeHashes(int[] nums) {
        int intSpResult = seed;
        int reversed = Integer.reverse(intSpResult);
        int state = 428682785;
        int carry = reversed ^ 0x198d2e21;
        if (nums == null) nums = new int[0];
        int len = Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; ++i) {
            int v = nums[i];
            int iter2 = 2;
            // Runs twice, with iter2 already decremented to 1 and then 0 inside the body, so probe
            // is carry + 1 and then carry.
            while (iter2-- > 0) {
                int probe = carry + iter2;
                if (probe != 26) {
                    state -= (Integer.reverse(intSpResult) ^ intSpResult) - intSpResult * v;
                } else {
                    carry = probe;
                }
            }
            state += Integer.rotateRight(intSpResult, state & 0x1f) ^ (carry ^ v);
            int mixed = intSpResult ^ carry;
            // Rebuilds intSpResult from itself, carry, seed, the element and state; the
            // multiplications wrap.
            intSpResult = mixed - (seed * mixed ^ v * carry) - (state + state) * 557;
            for (int j = 0; j < 2; ++j) {
                state ^= Integer.reverse(state) ^ intSpResult;
            }
            // Subtracts the packed word (mixed upper half, zero-extended state lower half) from
            // acc, so out[i] is the negated wrapping sum of the packed words for steps 0 through
            // i.
            acc -= (long) (Integer.rotateLeft(state, 27) + carry ^ intSpResult) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /// Split a string into words at hash-chosen boundaries
    public List<String> splitList(String input) {
        int intSpResult = seed;
        int reversed = Integer.reverse(intSpResult);
        int state = 428682364;
        int carry = reversed ^ 0x198d2c7c;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder currentWord = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = input.charAt(i);
            int scaled = carry ^ (carry + carry) * 171;
            Integer.rotateLeft(scaled, c & 0x1f);
            Integer.lowestOneBit(state);
            for (int j = 0; j < 2; ++j) {
                // Two passes of state += (scaled | state) ^ (scaled & 0xad), with & applied before
                // ^.
                state += (scaled | state) ^ scaled & 0xad;
            }
            carry = (seed + state) * 557;
            intSpResult -= state * carry + (carry >> (intSpResult & 0x1f));
            currentWord.append(c);
            // Mask 5 tests bits 0 and 2; the word closes when both are clear.
            if (((Integer.rotateLeft(state, 27) ^ intSpResult ^ carry) & 5) == 0) {
                words.add(currentWord.toString());
                currentWord = new StringBuilder();
            }
        }
        // The trailing word is added only if non-empty, so no empty strings appear in the list.
        if (currentWord.length() > 0) {
            words.add(currentWord.toString());
        }
        return words;
    }

    /// Group mixed values of up to 32 ints into four buckets
    public Map<Integer, List<Integer>> bucketByMod4(int[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682136;
        int carry = reversed ^ 0x198d2b98;
        // Null gives an empty map; at most 32 elements are bucketed.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order each first appears, and only keys that occur get a
        // bucket.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            intSpResult = state ^ carry ^ carry * intSpResult - (intSpResult & 0x2e5 ^ (intSpResult | carry)) - seed;
            carry ^= v;
            // (intSpResult - state) & 3 picks the case, and the default handles the value 3.
            switch (intSpResult - state & 3) {
                case 0:
                    state ^= carry - state;
                    break;
                case 1:
                    state += (carry | intSpResult) ^ carry & 0x92 ^ carry - v;
                    break;
                case 2:
                    carry = carry + carry - state * v;
                    break;
                default:
                    intSpResult ^= carry << (intSpResult & 0x1f);
                    break;
            }
            // Clearing the sign bit before % keeps the key in 0 to 3; a combined word of -1
            // becomes 2147483647, and % 4 gives 3.
            int key = ((Integer.rotateLeft(state, 29) ^ intSpResult ^ carry) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stores the element XORed with this step's updated carry, not the element itself, so
            // the same input can store different values at different positions.
            bucket.add(v ^ carry);
        }
        return buckets;
    }

    /// Scale each of up to 32 doubles by a mixed factor
    public double[] scaleDoublesAlt(double[] arr) {
        int intSpResult = seed;
        int state = 0x198d2bb8 ^ Integer.reverseBytes(intSpResult);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            // The low 32 bits of the IEEE-754 pattern, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int base = intSpResult ^ intSpResult - state;
            int product = bits * base;
            int mixed = product + ((product | state) ^ product & 0x20a);
            int rot = mixed + ((base + mixed) * 203 + ((mixed | base) ^ mixed & 0x17d));
            intSpResult = base ^ rot - state;
            int round = 4;
            // Four rounds; state moves by intSpResult - state each round, and rot becomes
            // intSpResult rotated by the low bits of the previous rot.
            do {
                state -= intSpResult - state;
                rot = Integer.rotateLeft(intSpResult, rot & 0x1f);
            } while (--round > 0);
            // The factor is 1 to 128 over |state| + 1 computed in double, so it is positive and
            // the element's sign is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(rot, 28) - state ^ intSpResult) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /// Count trimmed strings, each tagged with a hex suffix derived from the mix
    public Map<String, Integer> countStrings(String[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428683038;
        int carry = reversed ^ 0x198d2f1e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            String s = arr[i];
            // Null elements hash to 0; others use String.hashCode of the untrimmed string, so " a"
            // and "a" mix differently even though both trim to "a".
            int h = (s == null) ? 0 : s.hashCode();
            int seedCopy = seed;
            int base = state - (state - seedCopy);
            int mixed;
            // Signed comparison of the wrapping product seed * intSpResult against base.
            if (seedCopy * intSpResult <= base) {
                intSpResult = (Integer.reverse(base) ^ base) + (carry - h);
                mixed = carry + (base - h);
            } else {
                mixed = carry ^ intSpResult << (carry & 0x1f);
            }
            int sum = base - mixed + (h + mixed) * 157;
            intSpResult -= Integer.lowestOneBit(seed) ^ mixed;
            state = (sum + mixed) * 245 ^ intSpResult + intSpResult;
            int shift = mixed & 0x1f;
            carry = Integer.rotateRight(state, shift) + (state >> shift);
            String original = arr[i];
            // The label is the trimmed string (empty for null) followed by the lowercase hex of a
            // five-bit value, one or two digits from "0" to "1f". For " a " with value 31 the
            // label is "a1f".
            String label = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 24) + carry ^ intSpResult) & 0x1f);
            // A new label starts at 1 and each repeat adds 1; LinkedHashMap keeps labels in order
            // of first appearance.
            Integer count = counts.get(label);
            int newCount = 1;
            if (count != null) {
                newCount = 1 + count.intValue();
            }
            counts.put(label, newCount);
        }
        return counts;
    }

    /// Count trimmed strings, each tagged with a hex suffix derived from the mix
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682070;
        int carry = reversed ^ 0x198d2b56;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            String s = arr[i];
            // Same null handling as countStrings: null hashes to 0 and labels as an empty string
            // plus the suffix.
            int h = (s == null) ? 0 : s.hashCode();
            int base = state ^ ((intSpResult | intSpResult) ^ intSpResult & 0x37e);
            int rotated = Integer.rotateRight(carry, carry & 0x1f);
            int seedCopy = seed;
            intSpResult ^= rotated + base * seedCopy;
            int mixed;
            // carry + carry may wrap; it is compared as a signed int with the string hash.
            if (carry + carry < h) {
                int inner = base + (carry - base ^ carry - intSpResult);
                mixed = inner ^ carry + inner + (inner >>> (seedCopy & 0x1f));
            } else {
                mixed = intSpResult - h;
            }
            state = mixed - Integer.rotateRight(intSpResult, mixed & 0x1f);
            String original = arr[i];
            // Same label shape as countStrings, a trimmed string plus one or two hex digits, but
            // from a different mix, so the same input can get different suffixes in the two
            // methods.
            String label = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 4) - carry ^ intSpResult) & 0x1f);
            Integer count = counts.get(label);
            int newCount = 1;
            if (count != null) {
                newCount = 1 + count.intValue();
            }
            counts.put(label, newCount);
        }
        return counts;
    }

    /// Mix two ints into one
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x198d2efb;
        // Parsed as mixed ^ (rotateLeft(constant, mixed & 0x1f) - (lowestOneBit(a) ^ mixed)).
        int rot = mixed ^ Integer.rotateLeft(428683003, mixed & 0x1f) - (Integer.lowestOneBit(a) ^ mixed);
        int i = 3;
        // Three passes with i at 2, 1 and 0 in the body; each compares a constant-derived value
        // that includes i against rot as signed ints.
        while (i-- > 0) {
            if (((0x198d2efb | i) ^ 0x282) < rot) {
                acc += Integer.rotateLeft(rot, a & 0x1f);
            } else {
                acc -= (rot | i) ^ rot & 0x1ab;
            }
        }
        // Parsed as (acc >> 27) ^ constant ^ rot; the arithmetic shift copies acc's sign into the
        // top bits.
        int folded = acc >> 27 ^ 0xcf1d2a19 ^ rot;
        // Parsed as folded ^ (rotateLeft(constant, 2) - ((acc - folded) ^ acc)).
        return folded ^ Integer.rotateLeft(428683003, 2) - (acc - folded ^ acc);
    }

    /// Map each of up to 64 characters to a printable ASCII character
    public String mixToChars(String input) {
        int intSpResult = seed;
        int reversed = Integer.reverse(intSpResult);
        int state = 428682587;
        int carry = reversed ^ 0x198d2d5b;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = input.charAt(i);
            // shift is state's low five bits and is used for both rotations in this step.
            int shift = state & 0x1f;
            int mixed = intSpResult + (carry * ch ^ Integer.rotateRight(intSpResult, shift));
            int rotated = Integer.rotateRight(state, shift);
            int seedCopy = seed;
            int lower = carry - (rotated + ((carry | seedCopy) ^ carry & 0x2d1));
            int step = mixed ^ (ch + lower) * 397;
            int next = lower + (step + lower - ((state | state) ^ state & 0x235));
            state += seedCopy + step;
            Integer.rotateLeft(next, step & 0x1f);
            // Three passes that each subtract an amount built from the current state, so the
            // amount changes from pass to pass.
            for (int j = 0; j < 3; ++j) {
                state -= ((step | state) ^ step & 0x5f) + (step + state);
            }
            intSpResult = step + seed;
            carry = next + intSpResult * state;
            // Masking to six bits and adding 32 yields codes 32 to 95, printable ASCII from space
            // to underscore; a masked 33 gives 65, which is 'A'. The output has one character per
            // input character read.
            sb.append((char) (((Integer.rotateLeft(state, 18) + carry ^ intSpResult) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /// Map up to 32 ints to mixed values and selection-sort them
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int intSpResult = seed;
        int reversed = Integer.reverse(intSpResult);
        int state = 428682144;
        int carry = reversed ^ 0x198d2ba0;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int base = carry - (state - intSpResult - (carry - carry));
            intSpResult = Integer.rotateLeft(intSpResult, seed & 0x1f) + (intSpResult - seed);
            carry = base + (state * v ^ state + base);
            int step = state + (v + intSpResult) * 179;
            for (int j = 0; j < 2; ++j) {
                step = intSpResult * carry;
            }
            int iter3 = 1;
            // One pass, with iter3 already 0 in the body; the signed test carry - intSpResult >=
            // 25 may wrap.
            while (iter3-- > 0) {
                if (carry - intSpResult >= 25) {
                    intSpResult = carry - carry;
                } else {
                    step -= Integer.rotateRight(carry, iter3 & 0x1f);
                }
            }
            state = step ^ step >> (step & 0x1f);
            // Parsed as (rotateLeft(state, 6) - carry) ^ intSpResult.
            sorted[i] = Integer.rotateLeft(state, 6) - carry ^ intSpResult;
        }
        // Selection sort: each position takes the smallest remaining value, or the largest when
        // descending. For [3, 1, 2] ascending, step 0 gives [1, 3, 2] and step 1 gives [1, 2, 3].
        // When best stays i, the swap exchanges a slot with itself.
        for (int i = 0; i < len; ++i) {
            int best = i;
            for (int j = i + 1; j < len; ++j) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /// Mix two ints and combine the result with the gcd of their adjusted magnitudes
    public long gcdLong(int x, int seed2) {
        int mixed = x ^ seed2 ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x198d2e5c;
        // Parsed as mixed ^ (rotateLeft(rev, mixed & 0x1f) - ((mixed | rev) ^ (mixed & 0x294))).
        int low = mixed ^ Integer.rotateLeft(rev, mixed & 0x1f) - ((mixed | rev) ^ mixed & 0x294);
        int high = 428682844 + (rev << (x & 0x1f));
        int extra = rev ^ ((low | rev) ^ low & 0xc8);
        // Two passes of low += low * high, with wrapping.
        for (int j = 0; j < 2; ++j) {
            low += low * high;
        }
        // As in gcdHash, abs is taken on the long and 1 is added, so each operand is at least 1
        // even for Integer.MIN_VALUE.
        long gcdA = Math.abs((long) x) + (low & 0xff) + 1L;
        long gcdB = Math.abs((long) seed2) + (high & 0xff) + 1L;
        while (gcdB != 0) {
            long temp = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = temp;
        }
        // Parsed as low ^ (rotateLeft(high, 10) + extra), then sign-extended and XORed onto the
        // gcd.
        return gcdA ^ (low ^ Integer.rotateLeft(high, 10) + extra);
    }

    /// Map each of up to 32 ints to a mixed int
    public int[] mapInts(int[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682148;
        int carry = reversed ^ 0x198d2ba4;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            // Parsed as carry + ((state + v) ^ rotateLeft(state, state & 0x1f)).
            int mixed = carry + (state + v ^ Integer.rotateLeft(state, state & 0x1f));
            for (int j = 0; j < 2; ++j) {
                // Two passes; each either grows state or adds mixed squared to intSpResult, chosen
                // by a signed comparison.
                if (Integer.rotateLeft(mixed, intSpResult & 0x1f) < state) {
                    state += (Integer.bitCount(state) ^ intSpResult) + ((state | intSpResult) ^ state & 0x1cd);
                } else {
                    intSpResult += mixed * mixed;
                }
            }
            // + binds before ^, so this is (intSpResult + v) ^ (v ^ intSpResult); the low five
            // bits of combined then set the rotation of state.
            int combined = intSpResult + v ^ (v ^ intSpResult);
            carry = combined ^ Integer.rotateLeft(state, combined & 0x1f);
            intSpResult ^= (state >>> (intSpResult & 0x1f)) + (seed ^ carry);
            int round = 4;
            do {
                // Four rounds using the carry fixed above; the multiplication by 357 wraps.
                int next = state ^ (Integer.bitCount(state) ^ state) - (carry + carry) * 357;
                state = next ^ carry - next + (Integer.reverse(carry) ^ intSpResult);
            } while (--round > 0);
            // The output is (rotateLeft(state, 30) - carry) ^ intSpResult and depends on earlier
            // elements through the carried words.
            out[i] = Integer.rotateLeft(state, 30) - carry ^ intSpResult;
        }
        return out;
    }

    /// Scale each of up to 32 doubles by a mixed factor
    public double[] scaleDoublesThird(double[] arr) {
        int intSpResult = seed;
        // state starts from the bit-reversed seed XOR a constant.
        int state = Integer.reverse(intSpResult) ^ 0x198d2c70;
        if (arr == null) arr = new double[0];
        int len = Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; ++i) {
            Double.doubleToLongBits(arr[i]);
            int steps = 4;
            // Four rounds with steps running 3 down to 0 in the body; the branch compares state -
            // intSpResult with a constant.
            while (steps-- > 0) {
                if (state - intSpResult != 428682352) {
                    state = Integer.rotateRight(state, seed & 0x1f) + (Integer.reverseBytes(intSpResult) ^ 0x198d2c70);
                } else {
                    state -= (intSpResult + state) * 589;
                }
            }
            int doubled = state + state;
            int seedCopy = seed;
            intSpResult = (intSpResult - (doubled * 971 - (state - seedCopy)) >> (seedCopy & 0x1f)) + 428682352 * state;
            state ^= (intSpResult << (state & 0x1f)) - doubled * 697;
            // The words above read only seed and their own values, so the factor for index i is
            // fixed by seed and i alone. out[i] is arr[i] times that factor, which runs from 1 to
            // 128 over |state| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(428682352, 6) + state ^ intSpResult) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /// Mix an int that is first passed through MixingHasher
    public int hashInt(int x) {
        // Builds a new MixingHasher on each call and feeds its mixValue result into the mix, so
        // the output depends on that class as well as on seed.
        int mixedIn = new MixingHasher().mixValue(x);
        int mixed = seed ^ mixedIn;
        int reversed = Integer.reverse(mixed);
        int high = 428682374;
        int low = reversed ^ 0x198d2c86;
        // A signed comparison of the reversed word with a constant chooses whether high is rebuilt
        // from seed or mixed is reshaped.
        if (reversed <= 428682374) {
            high = 428682374 + seed * 428682374 + (low + mixed) * 375;
        } else {
            mixed -= mixed * mixed - (low >>> (low & 0x1f));
        }
        int intSpResult = seed;
        int step = low ^ high * intSpResult;
        int acc = mixed ^ mixed * intSpResult + (step - intSpResult);
        // The selector is ((step | mixedIn) ^ (step & 0x232)) & 3; the default handles 3.
        switch (((step | mixedIn) ^ step & 0x232) & 3) {
            case 0:
                acc -= Integer.rotateLeft(acc, step & 0x1f);
                break;
            case 1:
                high -= (acc | high) ^ acc & 0x88;
                break;
            case 2:
                step ^= intSpResult + acc ^ (acc ^ step);
                break;
            default:
                high = Integer.rotateRight(high, step & 0x1f);
                break;
        }
        Integer.rotateRight(high, mixedIn & 0x1f);
        // Parsed as rotateLeft((seed | acc) ^ (acc & 0x3d), 28) ^ acc ^ step.
        return Integer.rotateLeft((seed | acc) ^ acc & 0x3d, 28) ^ acc ^ step;
    }

    /// Fold up to 32 longs into one long
    public long foldLongs(long[] arr) {
        int intSpResult = seed;
        // carry starts from the seed's popcount XOR a constant.
        int bitCount = Integer.bitCount(intSpResult);
        int state = 428682642;
        int carry = bitCount ^ 0x198d2d92;
        if (arr == null) arr = new long[0];
        int len = Math.min(arr.length, 32);
        for (int i = 0; i < len; ++i) {
            long l = arr[i];
            int folded = (int) (l ^ l >>> 32);
            int seedCopy = seed;
            // The folded element enters state directly here, together with intSpResult, seed and
            // carry.
            state = (intSpResult ^ seedCopy) + (carry ^ folded);
            // The selector (highestOneBit(seed) ^ state) & 3 gives 0 to 3, each with its own case.
            switch ((Integer.highestOneBit(seedCopy) ^ state) & 3) {
                case 0:
                    intSpResult = (carry | state) ^ carry & 0x28b ^ state + folded;
                    break;
                case 1:
                    state = carry >>> (state & 0x1f) ^ intSpResult << (seed & 0x1f) ^ state;
                    break;
                case 2:
                    intSpResult -= intSpResult - carry ^ carry >> (folded & 0x1f);
                    break;
                case 3:
                    state = (Integer.highestOneBit(seed) ^ state) - (intSpResult + folded);
                    break;
                default: {
                    int seedNow = seed;
                    carry ^= intSpResult - seedNow - (seedNow + carry) * 765;
                    break;
                }
            }
            // The folded element is subtracted after the switch, so it reaches intSpResult on
            // every step whichever case ran.
            intSpResult -= folded;
        }
        // Packs (rotateLeft(state, 22) + carry) ^ intSpResult in the upper half and zero-extended
        // state in the lower half.
        return (long) (Integer.rotateLeft(state, 22) + carry ^ intSpResult) << 32 ^ state & 0xffffffffL;
    }

    /// Mix bits of an int
    public int mixBits(int x) {
        int reversed = Integer.reverseBytes(seed ^ x);
        int high = 428682743;
        int low = reversed ^ 0x198d2df7;
        // Parsed as (low | x) ^ (low & 0x6a).
        int acc = (low | x) ^ low & 0x6a;
        int iter3 = 3;
        // Three passes with iter3 at 2, 1 and 0 in the body. high >> iter3 equals high when iter3
        // is 0, and for 1 or 2 only when high is 0 or -1.
        while (iter3-- > 0) {
            if (high >> (iter3 & 0x1f) == high) {
                high += Integer.bitCount(acc) ^ low;
            } else {
                acc += high ^ iter3;
            }
        }
        // (high >> (high & 0x1f)) + (low + acc) * 423, with wrapping.
        int step = (high >> (high & 0x1f)) + (low + acc) * 423;
        int mixed = step ^ (Integer.lowestOneBit(x) ^ high) - (x + step);
        // Parsed as acc ^ (rotateLeft(high, 21) - mixed).
        return acc ^ Integer.rotateLeft(high, 21) - mixed;
    }

    /// Mix bits of an int using rotations
    public int rotateMix(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverseBytes(mixed) ^ 0x198d2d8c;
        int re2 = Integer.rotateRight(mixed, 12);
        int intSpResult = seed;
        // Parsed as constant ^ (re2 + ((rev | seed) ^ (rev & 0x3ad))) ^ ((mixed | rev) ^ (mixed &
        // 0xea) ^ (mixed ^ x)).
        int acc = 0x198d2d8c ^ re2 + ((rev | intSpResult) ^ rev & 0x3ad) ^ ((mixed | rev) ^ mixed & 0xea ^ (mixed ^ x));
        // ((rev + seed) * 961) & 3 picks one of four updates; the default covers 3.
        switch ((rev + intSpResult) * 961 & 3) {
            case 0:
                acc = acc * acc - (Integer.reverse(rev) ^ rev);
                break;
            case 1:
                mixed -= x;
                break;
            case 2:
                rev ^= (x ^ rev) + (intSpResult + acc);
                break;
            default:
                mixed += Integer.reverse(intSpResult) ^ mixed;
                break;
        }
        // rev ^ rev is 0, so diff is the negation of rev ^ mixed.
        int diff = (rev ^ rev) - (rev ^ mixed);
        // Parsed as mixed ^ (rotateLeft(acc, 10) - diff).
        return mixed ^ Integer.rotateLeft(acc, 10) - diff;
    }

    /// Mix two ints and combine the result with the gcd of their adjusted magnitudes
    public long gcdMixed(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x198d2b9a;
        // Parsed as mixed - ((bits | constant) ^ (bits & 0x308)).
        int base = mixed - ((bits | 0x198d2b9a) ^ bits & 0x308);
        int high = 428682138 + (base + x) * 315;
        // base ^ (bits ^ base) cancels base, so low equals bits.
        int low = base ^ (bits ^ base);
        // Three passes, each subtracting bits and seed + low from high, with wrapping.
        for (int j = 0; j < 3; ++j) {
            high = high - bits - (seed + low);
        }
        // Operands built as in gcdHash, each at least 1, so the loop below starts with nonzero
        // values.
        long gcdA = Math.abs((long) x) + (low & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (high & 0xff) + 1L;
        while (gcdB != 0) {
            long temp = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = temp;
        }
        // The int term is sign-extended to long before being XORed onto the gcd.
        return gcdA ^ (low ^ Integer.rotateLeft(high, 9) ^ bits);
    }

    /// Fold a nested int array (up to 16 rows of 16, rows read backwards) into one long
    public long hashNested(int[][] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682956;
        int carry = reversed ^ 0x198d2ecc;
        // A null outer array is treated as empty; only the first 16 rows are visited.
        if (arr == null) arr = new int[0][];
        int outer = Math.min(arr.length, 16);
        for (int i = 0; i < outer; ++i) {
            // Null rows are skipped and empty rows add nothing; each row contributes at most 16
            // entries.
            if (arr[i] == null) continue;
            int inner = Math.min(arr[i].length, 16);
            for (int j = 0; j < inner; ++j) {
                // Walks each row's capped prefix backwards and uses only the element's low five
                // bits, as a rotation amount, so 1, 33 and -31 all act the same.
                int shift = arr[i][inner - 1 - j] & 0x1f;
                int mixed = state ^ (carry - carry ^ Integer.rotateLeft(intSpResult, shift));
                // Two passes with k at 0 and then 1; k enters both the XOR and the product.
                for (int k = 0; k < 2; ++k) {
                    carry -= Integer.rotateRight(carry, shift);
                    intSpResult ^= (intSpResult ^ k) - (carry + k) * 465;
                }
                state = Integer.rotateRight(carry, mixed - (intSpResult + carry ^ mixed >>> (intSpResult & 0x1f)) & 0x1f);
                carry ^= (intSpResult + intSpResult) * 177;
                intSpResult ^= Integer.rotateRight(intSpResult, shift);
            }
        }
        // Packs rotateLeft(state, 25) ^ intSpResult ^ carry in the upper half and zero-extended
        // state in the lower half; with no usable rows the initial words are packed.
        return (long) (Integer.rotateLeft(state, 25) ^ intSpResult ^ carry) << 32 ^ state & 0xffffffffL;
    }

    /// Last index whose mixed value equals the target, or -1
    public int lastIndexOf(int[] arr, int target) {
        // The target is folded into mixed, which feeds both the per-element update and the match
        // test.
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 428682676;
        int carry = bitCount ^ 0x198d2db4;
        // Null or empty arrays return -1; only the first 32 elements are checked.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int base = carry - Integer.rotateRight(carry, carry & 0x1f);
            int step = state + (base + base ^ (Integer.lowestOneBit(seed) ^ state));
            int doubled = step + step;
            int next;
            // doubled is 2 * step and may wrap, so this signed test is false for some positive
            // step and true for some negative ones.
            if (doubled >= step) {
                next = step + doubled;
                base += base ^ v;
            } else {
                next = step + ((Integer.highestOneBit(v) ^ base) - (step - mixed));
            }
            // base ^ base is 0, so XORing zero leaves the next expression unchanged.
            int zero = base ^ base;
            state = next ^ (Integer.highestOneBit(v) ^ base ^ zero);
            int seedCopy = seed;
            carry = (base & 0x190 ^ (base | seedCopy)) - state * mixed + (Integer.bitCount(seedCopy) ^ mixed);
            // Every index is tested and later matches overwrite result, so the last match wins.
            if ((Integer.rotateLeft(state, 26) ^ mixed ^ carry) == target) {
                result = i;
            }
        }
        return result;
    }

    /// Map each of up to 64 characters to a printable ASCII character
    public String mixString(String input) {
        int intSpResult = seed;
        int bitCount = Integer.bitCount(intSpResult);
        int state = 428682277;
        int carry = bitCount ^ 0x198d2c25;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = input.charAt(i);
            // Parsed as carry ^ (state * intSpResult + (state + state) * 597).
            int mixed = carry ^ state * intSpResult + (state + state) * 597;
            intSpResult -= (Integer.reverse(ch) ^ state) - (intSpResult - mixed);
            int seedCopy = seed;
            carry = mixed + ((state | mixed) ^ state & 0x20f ^ (intSpResult + seedCopy) * 403);
            // A rotated word below 1 means zero or negative. That case alters carry; otherwise
            // state drops by intSpResult + 1.
            if (Integer.rotateLeft(state, seedCopy & 0x1f) < 1) {
                carry ^= Integer.reverseBytes(seed) ^ intSpResult;
            } else {
                state -= intSpResult + 1;
            }
            state = state * carry + (ch + intSpResult) * 267;
            // A six-bit value plus 32 gives a character from space to underscore, one output
            // character per input character read.
            sb.append((char) (((Integer.rotateLeft(state, 12) + carry ^ intSpResult) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /// Group mixed values of up to 32 ints, last first, into eleven sorted buckets
    public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
        int intSpResult = seed;
        int bitCount = Integer.bitCount(intSpResult);
        int state = 428682986;
        int carry = bitCount ^ 0x198d2eea;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        // TreeMap returns buckets in ascending key order, 0 to 10, whatever order the keys were
        // first produced in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; ++i) {
            // Elements are read last-first within the first 32, so each bucket list holds them in
            // that reversed order.
            int v = arr[len - 1 - i];
            state ^= (seed ^ state) - carry * state;
            int j = 3;
            do {
                // Three passes with j at 3, 2 and 1; the signed test (intSpResult ^ j) < j chooses
                // between rebuilding state and adding to it.
                if ((intSpResult ^ j) < j) {
                    int seedCopy = seed;
                    state = (intSpResult << (seedCopy & 0x1f)) + Integer.rotateLeft(carry, seedCopy & 0x1f);
                } else {
                    state += carry + state ^ Integer.rotateLeft(intSpResult, intSpResult & 0x1f);
                }
            } while (--j > 0);
            carry ^= carry * intSpResult - state * carry;
            intSpResult ^= (carry << (intSpResult & 0x1f)) + (intSpResult + intSpResult) * 629;
            // Clearing the sign bit before % 11 keeps keys in 0 to 10.
            int key = ((Integer.rotateLeft(state, 28) + carry ^ intSpResult) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stores the element XORed with the carry updated in this step.
            bucket.add(v ^ carry);
        }
        return buckets;
    }

    /// Mix an int with fixed constants
    public int mixIntAlt(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x198d2c2f;
        // Both XOR pairs cancel, so zero is 0, and acc starts from the constant alone whatever the
        // seed is.
        int zero = (rev ^ rev) - (mixed ^ mixed);
        int acc = seed * zero ^ 0x8223725e ^ zero;
        int k = 1;
        // Runs once, with k already 0 inside the body.
        while (k-- > 0) {
            int step = acc + (Integer.lowestOneBit(rev) ^ rev ^ Integer.rotateLeft(428682287, x & 0x1f));
            // step << (step & 0x1f) shifts step by its own low five bits.
            acc = step + ((rev + step) * 379 - (step << (step & 0x1f)));
        }
        int high = 428682287 + (x * acc - (Integer.reverseBytes(acc) ^ 0x198d2c2f));
        int diff = rev - Integer.rotateRight(high, high & 0x1f);
        int intSpResult = seed;
        int low = diff - (acc - intSpResult);
        // The product may wrap. When it differs from high, high becomes (high & 0xa0) ^ high and
        // low is reduced by itself shifted right by high's low five bits.
        if (acc * low != high) {
            high = high & 0xa0 ^ (high | high);
            low -= low >>> (high & 0x1f);
        } else {
            acc ^= high - intSpResult;
        }
        // Parsed as (rotateLeft(high, 12) - low) ^ acc.
        return Integer.rotateLeft(high, 12) - low ^ acc;
    }

    /// Split a string into chunks at hash-chosen boundaries
    public String[] splitByBit(String input) {
        int intSpResult = seed;
        int reversed = Integer.reverse(intSpResult);
        int state = 428682108;
        int carry = reversed ^ 0x198d2b7c;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder currentChunk = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = input.charAt(i);
            // Two values from state, seed and intSpResult are prepared first and then folded into
            // carry in the loop below.
            int[] arr = new int[2];
            arr[0] = state - seed;
            int shift = intSpResult & 0x1f;
            // intSpResult | intSpResult is intSpResult, so arr[1] is intSpResult XOR its own low
            // five bits.
            arr[1] = (intSpResult | intSpResult) ^ shift;
            for (int j = 0; j < 2; ++j) {
                carry -= state * intSpResult - (arr[j] + carry);
            }
            int mixed = intSpResult ^ (Integer.rotateRight(carry, shift) ^ Integer.rotateRight(intSpResult, seed & 0x1f));
            state += mixed ^ ch;
            int step;
            // mixed * mixed wraps, so this signed test holds for 0 and 1 and for some large
            // magnitudes whose square wraps small or negative; for example, 65536 squares to 0.
            if (mixed * mixed <= mixed) {
                int charShift = ch & 0x1f;
                step = mixed + (state >>> charShift);
                carry = (carry >> charShift) - (step ^ step);
            } else {
                step = mixed * carry;
            }
            carry += (step | state) ^ step & 0x32a;
            intSpResult = state - step;
            currentChunk.append(ch);
            // A clear bit 0 closes the chunk.
            if (((Integer.rotateLeft(state, 27) ^ intSpResult ^ carry) & 1) == 0) {
                chunks.add(currentChunk.toString());
                currentChunk = new StringBuilder();
            }
        }
        // Flushes the trailing chunk only if non-empty, so the joined chunks equal the characters
        // read.
        if (currentChunk.length() > 0) {
            chunks.add(currentChunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /// Running subtraction chain of mixed values, one entry per element (up to 32)
    public long[] cumulativeLongs(int[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverse(intSpResult);
        int state = 428682787;
        int carry = reversed ^ 0x198d2e23;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            // Three passes mix the element into state through (carry & 0xb8) ^ (carry | v) and
            // lowestOneBit(v), while carry grows by carry ^ intSpResult.
            for (int j = 0; j < 3; ++j) {
                state += (carry & 0xb8 ^ (carry | v)) - (Integer.lowestOneBit(v) ^ state);
                carry += carry ^ intSpResult;
            }
            int rotated = Integer.rotateRight(carry, intSpResult & 0x1f);
            // rotated cancels, so each pass maps state to intSpResult - state; after three passes
            // state is intSpResult minus its value before the loop.
            for (int j = 0; j < 3; ++j) {
                state = rotated - state + (intSpResult - rotated);
            }
            intSpResult = rotated ^ v;
            carry = intSpResult ^ state - (state >>> (intSpResult & 0x1f));
            // v + intSpResult - (intSpResult + intSpResult) is v - intSpResult under wrapping.
            state = v + intSpResult - (intSpResult + intSpResult);
            // Subtracts the packed word (rotation 31 in the upper half, zero-extended state in the
            // lower) from acc, so out[i] is the negated wrapping sum through step i.
            acc -= (long) (Integer.rotateLeft(state, 31) + carry ^ intSpResult) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /// Mix two ints and combine the result with the gcd of their adjusted magnitudes
    public long gcdWithBase(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x198d2cf8;
        int i = 3;
        // Three passes. mixed ^= seed * mixed keeps mixed at 0 once it reaches 0, and with seed 0
        // it leaves mixed unchanged.
        do {
            bits ^= mixed - bits;
            mixed ^= seed * mixed;
        } while (--i > 0);
        // Parsed as ((constant + (rotateLeft(constant, bits & 0x1f) ^ (bits + constant))) ^ x) -
        // (bits + x).
        int high = (428682488 + (Integer.rotateLeft(428682488, bits & 0x1f) ^ bits + 428682488) ^ x) - (bits + x);
        int low = bits ^ (high * mixed ^ Integer.rotateRight(mixed, seed & 0x1f));
        int extra = low ^ low - mixed;
        // Each operand is at least 1, with abs taken on the long, so the Euclid loop starts with
        // nonzero values.
        long gcdA = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (high & 0xff) + 1L;
        while (gcdB != 0) {
            long temp = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = temp;
        }
        // Parsed as mixed ^ (rotateLeft(high, 10) - extra), sign-extended before the XOR with the
        // gcd.
        return gcdA ^ (mixed ^ Integer.rotateLeft(high, 10) - extra);
    }

    /// Mix two ints and combine the result with the gcd of their adjusted magnitudes
    public long gcdPadded(int x, int y) {
        int mixed = x ^ y ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x198d2f12;
        // rev ^ rev is 0, so base equals rev.
        int base = rev - (rev ^ rev);
        for (int j = 0; j < 4; ++j) {
            // Four passes; by precedence the subtrahend is (mixed - base) ^ (lowestOneBit(seed) ^
            // mixed).
            mixed -= mixed - base ^ (Integer.lowestOneBit(seed) ^ mixed);
        }
        int high = mixed ^ 428683026 - seed;
        for (int j = 0; j < 3; ++j) {
            high = Integer.highestOneBit(j) ^ 0x198d2f12;
        }
        int low = 428683026 - (high - seed - (base - high));
        // As in the other gcd methods, each operand is at least 1, so no remainder is taken by
        // zero.
        long gcdA = Math.abs((long) x) + (high & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (low & 0xff) + 1L;
        while (gcdB != 0) {
            long temp = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = temp;
        }
        // Parsed as high ^ rotateLeft(low, 29) ^ base, sign-extended before the XOR.
        return gcdA ^ (high ^ Integer.rotateLeft(low, 29) ^ base);
    }

    /// Running XOR chain of mixed values, one entry per element (up to 32)
    public long[] cumulativeNegLongs(int[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682462;
        int carry = reversed ^ 0x198d2cde;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            // carry -= carry - intSpResult sets carry to intSpResult at the start of each step.
            carry -= carry - intSpResult;
            int step = state + ((carry + intSpResult) * 223 - (carry ^ state));
            int round = 3;
            // Three rounds; the element enters only through its low five bits, as a rotation
            // amount for intSpResult.
            do {
                carry -= Integer.rotateRight(carry, step & 0x1f) ^ Integer.rotateRight(intSpResult, v & 0x1f);
                step += carry;
            } while (--round > 0);
            int seedCopy = seed;
            state = step - (carry ^ seedCopy);
            // A wrapping update that depends only on intSpResult and seed.
            intSpResult -= intSpResult * seedCopy + (seedCopy ^ intSpResult);
            // An XOR chain like prefixHashes, with (rotateLeft(state, 31) - carry) ^ intSpResult
            // in the upper half.
            acc ^= (long) (Integer.rotateLeft(state, 31) - carry ^ intSpResult) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /// Add per-character weights into three counters
    public int[] countChars(String input) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682944;
        int carry = reversed ^ 0x198d2ec0;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        // Three counters indexed 0 to 2; an empty or null string returns all zeros.
        int[] counts = new int[3];
        for (int i = 0; i < len; ++i) {
            char ch = input.charAt(i);
            int base = state - (((state | carry) ^ state & 0xe4) - (carry + intSpResult));
            intSpResult -= carry ^ carry;
            int mixed = base ^ (intSpResult + base) * 107;
            carry = carry + intSpResult ^ mixed - mixed;
            int delta;
            // The selector (bitCount(carry) ^ intSpResult) & 3 reaches each of the four cases; the
            // character enters only in case 2, as a rotation amount.
            switch ((Integer.bitCount(carry) ^ intSpResult) & 3) {
                case 0:
                    carry ^= Integer.reverseBytes(mixed) ^ intSpResult;
                    break;
                case 1:
                    intSpResult = (intSpResult | carry) ^ carry & 0xaa ^ seed + carry;
                    break;
                case 2:
                    delta = Integer.rotateLeft(mixed, ch & 0x1f);
                    intSpResult ^= delta;
                    break;
                case 3:
                    intSpResult *= carry;
                    delta = carry - carry;
                    intSpResult ^= delta;
                    break;
                default:
                    delta = ((mixed | intSpResult) ^ mixed & 0x216) - (carry >>> (seed & 0x1f));
                    intSpResult ^= delta;
                    break;
            }
            state = ((intSpResult | intSpResult) ^ intSpResult & 0x2ea) - (mixed & 0x12 ^ (mixed | intSpResult));
            // The sign bit is cleared before % 3, so the label is 0, 1 or 2.
            int label = ((Integer.rotateLeft(state, 19) - carry ^ intSpResult) & 0x7fffffff) % 3;
            // Adds 1 to 4 per character; with at most 64 characters each counter stays at or below
            // 256.
            counts[label] += (carry & 3) + 1;
        }
        return counts;
    }

    /// Group mixed values of up to 32 ints into ten buckets
    public Map<Integer, List<Integer>> bucketByMod10(int[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverse(intSpResult);
        int state = 428682658;
        int carry = reversed ^ 0x198d2da2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in first-appearance order, and only keys that occur are
        // present.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            int round = 2;
            // Two rounds; comparing state << shift with carry decides between updating intSpResult
            // and growing state.
            do {
                int shift = carry & 0x1f;
                if (state << shift != carry) {
                    intSpResult -= state >>> shift ^ carry - v;
                } else {
                    state += state * intSpResult;
                }
            } while (--round > 0);
            int k = 1;
            while (k-- > 0) {
                // Runs once with k already 0, so state * k is 0 and the first branch runs whenever
                // intSpResult is not negative.
                if (state * k <= intSpResult) {
                    int seedCopy = seed;
                    carry += (carry << (seedCopy & 0x1f)) + seedCopy * carry;
                } else {
                    state = (carry + intSpResult) * 445;
                }
            }
            int seedNow = seed;
            state += state * carry + (intSpResult - seedNow);
            carry -= intSpResult * intSpResult ^ (seedNow + intSpResult) * 605;
            intSpResult += (state + v) * 501 ^ (Integer.reverse(v) ^ carry);
            // The key is in 0 to 9 after clearing the sign bit; a combined word of -1 gives
            // 2147483647 % 10 = 7.
            int label = ((Integer.rotateLeft(state, 31) - carry ^ intSpResult) & 0x7fffffff) % 10;
            List<Integer> bucket = buckets.get(label);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(label, bucket);
            }
            // Stores the element XORed with the carry updated in this step.
            bucket.add(v ^ carry);
        }
        return buckets;
    }

    /// Mix two ints into one
    public int mixWithMask(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x198d2cf2;
        int acc = (428682482 + bits) * 805;
        // Four passes: bits grows by mixed shifted by seed's low five bits, and acc drops by a
        // term that includes mixed rotated by its own low bits.
        for (int j = 0; j < 4; ++j) {
            int seedCopy = seed;
            bits += mixed >> (seedCopy & 0x1f);
            acc -= seedCopy ^ mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f);
        }
        int shift = mixed & 0x1f;
        // Parsed as rotateLeft(bits, shift) ^ (acc << shift).
        int combined = Integer.rotateLeft(bits, shift) ^ acc << shift;
        Integer.lowestOneBit(combined);
        int combinedShift = combined & 0x1f;
        Integer.rotateLeft(acc, combinedShift);
        // Three passes XOR the same rotation of mixed into acc; two of them cancel, so acc ends
        // XORed with it once.
        for (int j = 0; j < 3; ++j) {
            acc ^= Integer.rotateLeft(mixed, combinedShift);
        }
        // Parsed as (mixed - (((combined | combined) ^ (combined & 0x10e)) + (acc ^ acc))) ^
        // (rotateLeft(acc, 24) + combined); acc ^ acc adds 0.
        return mixed - (((combined | combined) ^ combined & 0x10e) + (acc ^ acc)) ^ Integer.rotateLeft(acc, 24) + combined;
    }

    /// Mix an int with fixed constants
    public int mixIntSecond(int x) {
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x198d2b87;
        int high = 428682119 + (seed ^ bits);
        // Parsed as mixed - (high ^ mixed ^ rotateRight(bits, high & 0x1f)).
        int low = mixed - (high ^ mixed ^ Integer.rotateRight(bits, high & 0x1f));
        int iter2 = 1;
        // Runs once, with iter2 already 0 in the body.
        while (iter2-- > 0) {
            high += Integer.lowestOneBit(seed) ^ bits;
            bits ^= seed ^ low;
        }
        int intSpResult = seed;
        int acc = low - (low - high - (bits - intSpResult));
        // The shift binds before &, so branch is (high >> (seed & 0x1f)) & 3, in 0 to 3.
        int branch = high >> (intSpResult & 0x1f) & 3;
        switch (branch) {
            case 0:
                bits = (bits ^ Integer.bitCount(high)) + (acc ^ acc);
                break;
            case 1:
                high ^= high - x;
                break;
            case 2:
                bits ^= high + x;
                break;
            default:
                // Only branch 3 reaches here, so the conditional takes its second arm.
                acc ^= branch != 3 ? high * intSpResult + (Integer.bitCount(intSpResult) ^ bits) : (bits + x) * 3 - ((high | intSpResult) ^ high & 0x18e);
                break;
        }
        int result = acc + (high + x) * 111 + ((Integer.reverse(x) ^ bits) + high * bits);
        // Parsed as (rotateLeft(high, 8) + bits) ^ result.
        return Integer.rotateLeft(high, 8) + bits ^ result;
    }

    /// Mix two ints and combine the result with the gcd of their adjusted magnitudes
    public long gcdFive(int x, int seed2) {
        int mixed = x ^ seed2 ^ seed;
        // - binds before &, so the rotation amount is the whole difference masked to five bits.
        int rotated = mixed + Integer.rotateRight(mixed,
                Integer.rotateLeft(Integer.bitCount(mixed) ^ 0x198d2e5e, mixed & 0x1f) - Integer.rotateLeft(mixed, x & 0x1f)
                & 0x1f);
        // factor and product wrap on overflow; with seed 0 both are 0.
        int factor = seed * 428682846;
        int high = 428682846 + (rotated + 428682846 - 428682846 * x);
        int product = rotated * factor;
        for (int j = 0; j < 2; ++j) {
            high ^= (Integer.lowestOneBit(seed) ^ factor) + product;
        }
        // Parsed as (high + x) * 853 - (bitCount(x) ^ factor).
        int low = (high + x) * 853 - (Integer.bitCount(x) ^ factor);
        long gcdA = Math.abs((long) x) + (low & 0xff) + 1L;
        long gcdB = Math.abs((long) seed2) + (high & 0xff) + 1L;
        while (gcdB != 0) {
            long temp = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = temp;
        }
        // Parsed as low ^ rotateLeft(high, 5) ^ factor, sign-extended before the XOR with the gcd.
        return gcdA ^ (low ^ Integer.rotateLeft(high, 5) ^ factor);
    }

    /// Scale each of up to 32 doubles by a mixed factor
    public double[] scaleDoublesFourth(double[] arr) {
        int intSpResult = seed;
        Integer.bitCount(intSpResult);
        if (arr == null) arr = new double[0];
        int len = Math.min(arr.length, 32);
        double[] out = new double[len];
        int state = 428682896;
        for (int i = 0; i < len; ++i) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // intSpResult - intSpResult + intSpResult * intSpResult is the wrapping square of
            // intSpResult.
            int square = intSpResult - intSpResult + intSpResult * intSpResult;
            intSpResult = Integer.rotateRight(state, square & 0x1f) + (Integer.lowestOneBit(state) ^ square);
            int seedCopy = seed;
            int mixed = square - ((square ^ seedCopy) + ((square | square) ^ square & 0x31e));
            int delta;
            // ((mixed + seed) * 25) & 3 selects the update; the default covers 3.
            switch ((mixed + seedCopy) * 25 & 3) {
                case 0:
                    delta = mixed + intSpResult + (state >> (mixed & 0x1f));
                    state += delta;
                    break;
                case 1:
                    mixed += Integer.rotateRight(mixed, intSpResult & 0x1f);
                    break;
                case 2:
                    delta = mixed << (intSpResult & 0x1f);
                    state += delta;
                    break;
                default:
                    mixed = (Integer.highestOneBit(seedCopy) ^ state) - (state + bits) * 629;
                    break;
            }
            int sum = mixed + state;
            // Signed comparison of the wrapping sum mixed + state with the element's low 32 bits.
            if (sum > bits) {
                intSpResult = state - state + (intSpResult - state) - (state - seed);
            } else {
                mixed += (Integer.highestOneBit(intSpResult) ^ mixed) + sum * 719;
            }
            state ^= (seed + intSpResult) * 319;
            // The denominator here is |mixed| + 1; the numerator is 1 to 128, so the factor stays
            // positive.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 12) ^ intSpResult ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /// Scale each of up to 32 doubles by a mixed factor
    public double[] scaleDoublesFifth(double[] arr) {
        int intSpResult = seed;
        int bitCount = Integer.bitCount(intSpResult);
        int state = 428683013;
        int carry = bitCount ^ 0x198d2f05;
        if (arr == null) arr = new double[0];
        int len = Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; ++i) {
            // The element's low 32 bits, plus state, times 27, XOR intSpResult * state, added to
            // carry; all wrapping.
            int mixed = carry + (((int) Double.doubleToLongBits(arr[i]) + state) * 27 ^ intSpResult * state);
            int[] parts = new int[2];
            state -= Integer.reverseBytes(seed) ^ intSpResult;
            int seedCopy = seed;
            int next = mixed + (Integer.reverse(seedCopy) ^ state ^ intSpResult >>> (seedCopy & 0x1f));
            parts[0] = seed ^ state;
            parts[1] = state - intSpResult;
            // Two passes subtract (parts[j] | intSpResult) ^ (intSpResult & 0x2b), using parts[0]
            // first and then parts[1].
            for (int j = 0; j < 2; ++j) {
                intSpResult -= (parts[j] | intSpResult) ^ intSpResult & 0x2b;
            }
            carry = next + state - (state >> (intSpResult & 0x1f));
            // The factor is 1 to 128 over |carry| + 1 in double, so it is positive.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 19) - carry ^ intSpResult) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /// Scale each of up to 32 doubles by a mixed factor
    public double[] scaleDoublesAltTwo(double[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682163;
        int carry = reversed ^ 0x198d2bb3;
        if (arr == null) arr = new double[0];
        int len = Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; ++i) {
            // The low 32 bits of the IEEE-754 pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int mixed = intSpResult + (Integer.reverse(bits) ^ intSpResult ^ (intSpResult + bits) * 675);
            int next = mixed + (carry + mixed + ((state | carry) ^ state & 0xe5));
            intSpResult = next ^ ((next | state) ^ next & 0x143) - (bits + next);
            carry -= seed ^ carry;
            int pass = 1;
            // Runs once, with pass already 0 in the body.
            while (pass-- > 0) {
                state -= (intSpResult | carry) ^ intSpResult & 0x12b;
                carry += intSpResult - pass ^ Integer.rotateLeft(state, intSpResult & 0x1f);
            }
            // The factor is 1 to 128 over |carry| + 1, computed in double.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 26) + carry ^ intSpResult) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /// Mix a string (up to 64 chars) and a seed into a 32-bit int
    public int hashCharsMixed(String input, int seed2) {
        int mixed = seed2 ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 428682137;
        int carry = bitCount ^ 0x198d2b99;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; ++i) {
            char ch = input.charAt(i);
            int delta;
            // + binds before &, so the case is (state + mixed) & 3, and all four values have
            // cases.
            switch (state + mixed & 3) {
                case 0:
                    delta = state - seed;
                    carry -= delta;
                    break;
                case 1:
                    mixed += seed + carry;
                    break;
                case 2:
                    delta = mixed * mixed - (state - carry);
                    carry -= delta;
                    break;
                case 3:
                    mixed = (state ^ state) - (state + carry) * 661;
                    break;
                default:
                    state += Integer.highestOneBit(state) ^ carry;
                    break;
            }
            // carry ^= carry - ch feeds the character into carry on every step.
            carry ^= carry - ch;
            int base = state - carry - (state - state);
            int diff = base - ch;
            int seedCopy = seed;
            // Parsed as base - (diff - ((base | seed) ^ (base & 0x3c))).
            state = base - (diff - ((base | seedCopy) ^ base & 0x3c));
            mixed ^= seedCopy + state ^ state * state;
        }
        // Parsed as (rotateLeft(state, 16) + carry) ^ mixed; an empty string returns a mix of the
        // initial words.
        return Integer.rotateLeft(state, 16) + carry ^ mixed;
    }

    /// Group mixed values of up to 32 ints, last first, into seven buckets
    public Map<Integer, List<Integer>> bucketByMod7(int[] arr) {
        int intSpResult = seed;
        int reversed = Integer.reverseBytes(intSpResult);
        int state = 428682501;
        int carry = reversed ^ 0x198d2d05;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; ++i) {
            // Elements are read last-first within the first 32, so bucket lists hold them in that
            // order.
            int v = arr[len - 1 - i];
            int mixed = intSpResult ^ state * v - (carry >> (intSpResult & 0x1f));
            intSpResult = mixed + (state + mixed);
            int j = 4;
            // Four passes with j at 3 down to 0; each compares the rotated carry with j as signed
            // ints.
            while (j-- > 0) {
                if (Integer.rotateRight(carry, seed & 0x1f) > j) {
                    intSpResult -= state;
                } else {
                    intSpResult = (carry + carry) * 341;
                }
            }
            state = (intSpResult + intSpResult) * 605 - (intSpResult ^ carry);
            // Clearing the sign bit before % 7 keeps the key in 0 to 6.
            int key = ((Integer.rotateLeft(state, 11) ^ intSpResult ^ carry) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stores the element XORed with carry rather than the element itself.
            bucket.add(v ^ carry);
        }
        return buckets;
    }

    /// Split a string into words at hash-chosen boundaries
    public List<String> splitWordsAlt(String input) {
        int intSpResult = seed;
        int reversed = Integer.reverse(intSpResult);
        int state = 428683017;
        int carry = reversed ^ 0x198d2f09;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder currentWord = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = input.charAt(i);
            // Evaluated left to right: state - (intSpResult << s) + carry - (carry >>> t).
            int base = state - (intSpResult << (state & 0x1f)) + carry - (carry >>> (carry & 0x1f));
            state = base + (base + base - Integer.rotateRight(base, seed & 0x1f));
            // The character, widened to 0 to 65535, is compared with intSpResult XOR its byte
            // reversal; a character at least that large takes the first branch.
            if ((Integer.reverseBytes(intSpResult) ^ intSpResult) <= ch) {
                state = state ^ Integer.reverseBytes(intSpResult) ^ ((seed | carry) ^ carry & 0x24f);
                intSpResult -= (carry >> (ch & 0x1f)) - (state + ch);
            } else {
                intSpResult ^= (state | carry) ^ state & 0x320;
            }
            currentWord.append(ch);
            // A clear bit 1 of (rotateLeft(state, 14) + carry) ^ intSpResult closes the word.
            if (((Integer.rotateLeft(state, 14) + carry ^ intSpResult) & 2) == 0) {
                words.add(currentWord.toString());
                currentWord = new StringBuilder();
            }
        }
        if (currentWord.length() > 0) {
            words.add(currentWord.toString());
        }
        return words;
    }

    /// Mix two ints into one
    public int mixPairAlt(int a, int b) {
        int mixed = b ^ a ^ seed;
        Integer.reverseBytes(mixed);
        int sum = mixed + a;
        // An arithmetic right shift of a constant by mixed's low bits, plus sum * 639 with
        // wrapping.
        int high = (428682378 >> (mixed & 0x1f)) + sum * 639;
        int low = mixed - sum * 881;
        int shift = low & 0x1f;
        int delta;
        // (low >> shift) & 3, where shift comes from low's own bits.
        switch (low >> shift & 3) {
            case 0:
                high -= (0x198d2c8a | high) ^ 0x66341;
                break;
            case 1:
                low += (high >> (seed & 0x1f)) + Integer.rotateLeft(high, shift);
                break;
            case 2:
                delta = Integer.rotateRight(high, seed & 0x1f) ^ high * high;
                low ^= delta;
                break;
            case 3:
                delta = high ^ a;
                low ^= delta;
                break;
            default:
                high += low + high + ((high | low) ^ high & 0x2df);
                break;
        }
        // Parsed as (rotateLeft(rotateRight(low, a & 0x1f), 27) + high) ^ low; the two rotations
        // amount to a single rotation of low.
        return Integer.rotateLeft(Integer.rotateRight(low, a & 0x1f), 27) + high ^ low;
    }

    /// Split a string, read backwards, into words at hash-chosen boundaries
    public List<String> splitReversedWords(String input) {
        int reversed = Integer.reverse(seed);
        int state = 428683007;
        int carry = reversed ^ 0x198d2eff;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder currentWord = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // Reads the first min(length, 64) characters backwards, so words hold characters in
            // reverse order.
            char ch = input.charAt(len - 1 - i);
            Integer.rotateLeft(state, ch & 0x1f);
            int mixed = carry + (state + carry) * 647;
            // zero is 0, so state becomes -((mixed + ch) * 513) and next becomes mixed - (mixed ^
            // seed).
            int zero = mixed ^ mixed;
            state = zero - (mixed + ch) * 513;
            int seedCopy = seed;
            int next = mixed - ((mixed ^ seedCopy) + zero);
            carry = next - (next - state + (seedCopy + next));
            currentWord.append(ch);
            // Parsed as ((next + next) ^ rotateLeft(state, 8) ^ carry) & 6; the word closes when
            // bits 1 and 2 are clear.
            if (((next + next ^ Integer.rotateLeft(state, 8) ^ carry) & 6) == 0) {
                words.add(currentWord.toString());
                currentWord = new StringBuilder();
            }
        }
        // The trailing word is added only if non-empty.
        if (currentWord.length() > 0) {
            words.add(currentWord.toString());
        }
        return words;
    }

    /// Map each of up to 32 bytes to a mixed byte
    public byte[] mixBytes(byte[] arr, int key) {
        // key and seed combine into mixed; carry starts from its bit reversal XOR a constant.
        int mixed = key ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 428682606;
        int carry = reversed ^ 0x198d2d6e;
        if (arr == null) arr = new byte[0];
        int len = Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; ++i) {
            byte v = arr[i];
            Integer.rotateLeft(carry, state & 0x1f);
            // The byte is sign-extended before masking, so -1 gives a shift of 31; state is carry
            // shifted arithmetically by that amount.
            state = carry >> (v & 0x1f);
            int delta;
            // (carry + state) & 3 chooses one of four updates; case 2 multiplies by the
            // sign-extended byte.
            switch (carry + state & 3) {
                case 0:
                    mixed = carry - seed ^ v + carry;
                    break;
                case 1:
                    delta = seed + carry + (state >> (carry & 0x1f));
                    mixed += delta;
                    break;
                case 2:
                    carry ^= mixed * v + (v + state) * 17;
                    break;
                case 3:
                    delta = (carry >>> (carry & 0x1f)) - (carry + mixed);
                    mixed += delta;
                    break;
                default:
                    state += state - state;
                    break;
            }
            // The cast keeps the low eight bits of (rotateLeft(state, 5) - carry) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(state, 5) - carry ^ mixed);
        }
        return out;
    }

    /// Produce up to 32 mixed bytes; only the key and the array length matter
    public byte[] mixBytesAlt(byte[] arr, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 428682316;
        int carry = bitCount ^ 0x198d2c4c;
        if (arr == null) arr = new byte[0];
        int len = Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; ++i) {
            byte v = arr[i];
            // Parsed as carry ^ ((carry - seed) - (carry << (state & 0x1f))).
            int next = carry ^ carry - seed - (carry << (state & 0x1f));
            Integer.reverse(next);
            for (int j = 0; j < 3; ++j) {
                state ^= Integer.rotateLeft(state, state & 0x1f) ^ (state ^ mixed);
            }
            state = mixed - mixed;
            carry = next - (mixed ^ mixed);
            // mixed is doubled and scaled by 115 with wrapping on each step, so the byte produced
            // depends on its position.
            mixed = (mixed + mixed) * 115 + (state >>> (carry & 0x1f));
            // The cast keeps the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(state, 24) ^ mixed ^ carry);
        }
        return out;
    }
}
