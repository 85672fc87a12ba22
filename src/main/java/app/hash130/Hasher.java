/*
 * Scrambles ints, arrays, strings and maps into values derived from the public seed field. Every
 * method copies seed into locals and sets up a few working integers from fixed constants. It then
 * walks its input element by element, carrying those integers forward, so each output depends on
 * earlier elements as well as the current one. Array and string inputs are cut to a leading
 * prefix, the map methods visit every entry, and the string encoders emit characters from space to
 * underscore. The methods share no mutable state besides seed and need no call order.
 */
package app.hash130;

import app.hash76.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines for ints, longs, doubles, strings and maps, all keyed by {@link #seed}.
 * Inputs are capped at 32 array elements or 64 characters.
 */
public final class Hasher {
    /**
     * Methods read this field again at several points inside their loops rather than once, so
     * results only repeat for equal inputs while it keeps one value.
     */
    public int seed = 911805;
    public final long salt = 827265853L;

    /**
     * Encodes up to the first 64 characters into a string of equal length, one output char per
     * input char, each depending on the state built from all earlier chars; a 100-char input gives
     * 64 chars, and null gives "".
     */
    public String obfuscateText(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int step = 827266473;
        int fold = bitCount ^ 0x314f15a9;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Because & binds tighter than ^, this compares (seed | step) ^ (step & 0x166)
                // with state; the branch decides whether state is rotated or replaced by a shift
                // of fold.
                if (((this.seed | step) ^ step & 0x166) == state) {
                    state = Integer.rotateRight(state, fold & 0x1f);
                } else {
                    state = fold << (state & 0x1f);
                }
            }
            state -= (fold + fold) * 71 ^ Integer.rotateLeft(step, c & 0x1f);
            step += this.seed ^ step ^ c + step;
            fold = Integer.reverseBytes(step) ^ state ^ Integer.rotateRight(state, step & 0x1f);
            // Keeping six bits and adding 32 limits each output char to codes 32 through 95, so
            // the result is printable ASCII whatever the input.
            sb.append((char) (((Integer.rotateLeft(step, 11) + fold ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key text + original key + a hex
     * suffix from the running state. A null map gives an empty map and null text counts as empty;
     * null keys and values become "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int step = 827265963;
        int fold = reverseBytes ^ 0x314f13ab;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) return output;
        if (text == null) text = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Parsed as (step - state) ^ (step >>> shift), with the shift taken from the low five
            // bits of the key's hash code, which is how the key enters the chain.
            int mixed = step - state ^ step >>> (key.hashCode() & 0x1f);
            int sum = state + mixed;
            // state does not change inside this loop, so three XORs of the same value leave fold
            // as if it had been XORed once.
            for (int i = 0; i < 3; i++) {
                fold ^= (state + state) * 969;
            }
            int current = this.seed;
            state += state * current - sum;
            step = mixed - (mixed ^ current);
            // If two entries produce the same new key, put keeps the later value while the key
            // stays at the first one's position in LinkedHashMap order.
            output.put(text + key + Integer.toHexString(Integer.rotateLeft(step, 29) + fold ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from 0 to
     * 1f taken from the running state, so equal strings at different positions may land under
     * different keys. A null array gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] input) {
        int state = this.seed;
        int flippedSeed = Integer.reverseBytes(state);
        int factor = 827266289;
        int crown = flippedSeed ^ 0x314f14f1;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String value = input[i];
            int code;
            // A null element contributes hash 0 so the chain still advances for it, and its key
            // starts empty.
            if (value == null) {
                code = 0;
            } else {
                code = value.hashCode();
            }
            factor ^= Integer.rotateLeft(factor, state & 0x1f);
            int combined = state | factor;
            // & binds before ^, so this tests (state & 0x1f1) ^ combined against crown.
            if ((state & 0x1f1 ^ combined) != crown) {
                crown -= combined ^ state & 0x1b4;
            } else {
                factor += (crown ^ factor) - (Integer.bitCount(crown) ^ state);
            }
            state += crown - code ^ ((factor | factor) ^ factor & 0xb4);
            crown ^= code ^ factor ^ ((crown | crown) ^ crown & 0x123);
            String raw = input[i];
            // Masking with 0x1f keeps the tag to one or two hex digits; trimming means " a" and
            // "a" share a base and both become, say, "a3" when their tags match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(factor, 6) + crown ^ state) & 0x1f);
            Integer current = output.get(key);
            // Starts at 1 for a new key and adds one to an earlier count, so the map values sum to
            // the number of processed elements.
            int occurrences = 1;
            if (current != null) {
                occurrences = 1 + current.intValue();
            }
            output.put(key, occurrences);
        }
        return output;
    }

    /**
     * Scrambles one int with seed in three stages: three conditional rounds on acc and mask, then
     * one of four updates picked by the low two bits of spread squared, then a final
     * rotate-and-combine.
     */
    public int shuffleInt(int value) {
        int mixed = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 827266157;
        int mask = reverseBytes ^ 0x314f146d;
        for (int i = 0; i < 3; i++) {
            if ((Integer.lowestOneBit(acc) ^ mask) != mixed) {
                acc ^= (mask << (value & 0x1f)) - (Integer.lowestOneBit(mask) ^ acc);
            } else {
                // acc ^ acc is 0, so this path clears mask.
                mask = acc ^ acc;
            }
        }
        int doubled = acc + acc;
        int state = this.seed;
        int diff = acc - value;
        // The shift uses only seed's low five bits, so it is a fixed amount for a given seed.
        int spread = mixed + (mixed >> (state & 0x1f)) - (acc ^ value ^ diff);
        int offset = mask - (acc - acc + doubled * 413) + doubled * 223;
        int square = spread * spread;
        // The low two bits of square pick the update; for example, spread 3 gives square 9 and
        // branch 1.
        int branch = square & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc += Integer.reverse(value) ^ spread ^ diff;
                    } else {
                        spread ^= square - state * acc;
                    }
                } else {
                    spread -= offset ^ state ^ (Integer.highestOneBit(acc) ^ offset);
                }
            } else {
                acc ^= (spread ^ acc) + (Integer.bitCount(value) ^ acc);
            }
        } else {
            acc ^= spread - acc;
        }
        // Parsed as (rotateLeft(acc, 6) - offset) ^ spread.
        return Integer.rotateLeft(acc, 6) - offset ^ spread;
    }

    /**
     * Combines two ints with seed. mixed, base, spread and result are symmetric in the two
     * arguments, so swapping them changes only the loop, which subtracts a term built from first
     * alone.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        Integer.bitCount(mixed);
        int base = (827266038 + mixed) * 165;
        int spread = mixed ^ (base + mixed) * 257;
        int acc = base + (Integer.highestOneBit(seed) ^ base ^ spread * spread);
        // Parsed as spread ^ (spread + acc).
        int result = spread ^ spread + acc;
        // shifted ^ (shifted ^ shifted) equals shifted, so each pass subtracts (0x314f13f6 ^
        // first) from acc, four times in total.
        for (int i = 0; i < 4; i++) {
            int shifted = acc - (0x314f13f6 ^ first);
            acc = shifted ^ (shifted ^ shifted);
        }
        return Integer.rotateLeft(827266038, 31) ^ result ^ acc;
    }

    /**
     * Advances a chain seeded from seed and target over up to 32 positions. It returns the last
     * position whose chain value equals target, or -1 when none does or the array is null or
     * empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int step = 827266448;
        int fold = reverseBytes ^ 0x314f1590;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int delta = fold - (step & 0x158 ^ (step | state));
            int next;
            // delta - 1 != 1 holds exactly when delta is not 2, so only delta 2 takes the
            // XOR-multiply form.
            if (delta - 1 != 1) {
                next = delta + (state + state) * 993;
            } else {
                next = delta ^ (state + delta) * 27;
            }
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) {
            }
            step = (next ^ next) + ((state | state) ^ state & 0x84);
            fold = next + ((state >> (step & 0x1f)) - (next + step) * 491);
            state ^= Integer.lowestOneBit(state) ^ step;
            // Later matches overwrite found, so the highest matching index wins rather than the
            // first.
            if ((Integer.rotateLeft(step, 19) ^ state ^ fold) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns min(max(count, 0), 64) longs from a chain started at seed ^ count; a negative count
     * yields an empty list and 100 yields 64 entries.
     */
    public List<Long> buildKeyList(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int high = 827266510;
        int mask = reverse ^ 0x314f15ce;
        List<Long> output = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Counts down to 0 on the last entry, so a limit of 3 feeds 2, 1, 0 into state.
            int remaining = limit - 1 - i;
            int shift = mask & 0x1f;
            state = (state >>> shift) + (high + remaining);
            int xored = state ^ mask;
            int mixed = xored + (Integer.reverse(xored) ^ xored);
            int sum = mixed + state;
            // The two low bits of sum pick the update, and values 2 and 3 share the squaring path.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed ^= sum - mixed * mixed;
                } else {
                    mask ^= (Integer.lowestOneBit(state) ^ mixed) - (mask << shift);
                }
            } else {
                mask -= (remaining ^ mask) + (seed + state);
            }
            high = (mixed + mask) * 417 + (Integer.reverse(mask) ^ state);
            // Compares with wrapped int subtraction, so overflow can flip the outcome for large
            // values.
            if (mask - high < high) {
                mask -= (high + high) * 535 - state * mask;
            } else {
                state ^= Integer.highestOneBit(seed) ^ high;
            }
            // Packs the mixed value into the upper 32 bits and XORs in high masked with
            // 0xffffffffL, so high's sign extension cannot disturb the upper half.
            output.add(Long.valueOf((long) (Integer.rotateLeft(high, 19) - mask ^ state) << 32 ^ high & 0xffffffffL));
        }
        return output;
    }

    /**
     * Maps the first 32 ints one to one. hash advances to hash + hash * hash regardless of the
     * values, while vault carries each element's mix into the next.
     */
    public int[] scrambleInts(int[] input) {
        int hash = this.seed;
        Integer.reverseBytes(hash);
        int min;
        if (input == null) {
            min = 0;
        } else {
            min = Math.min(input.length, 32);
        }
        int[] output = new int[min];
        int vault = 827266640;
        for (int i = 0; i < min; i++) {
            int value = input[i];
            int shift = value & 0x1f;
            int rotated = Integer.rotateLeft(hash, shift);
            int multiplier = vault & 0x1a0 ^ (value | vault);
            // Each pass overwrites rotated, so it leaves with the remaining = 0 value hash - hash
            // * 593, while multiplier gains hash * hash three times.
            for (int remaining = 2; remaining >= 0; remaining--) {
                multiplier += hash * hash;
                int offset = hash + remaining;
                rotated = offset - offset * 593;
            }
            vault = multiplier - (hash - hash + hash * rotated);
            // The rotated terms cancel, so adjusted equals seed + rotateRight(hash, shift) with
            // int wraparound.
            int adjusted = rotated - (rotated - this.seed - Integer.rotateRight(hash, shift));
            hash += hash * hash;
            output[i] = Integer.rotateLeft(vault, 7) ^ hash ^ adjusted;
        }
        return output;
    }

    /**
     * Produces up to 32 mixed values, one per input element in order, and returns them reordered
     * by insertion sort; the input values themselves are not in the result.
     */
    public int[] insertionSortInts(int[] input, boolean ascending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 827266097;
        int mask = reverse ^ 0x314f1431;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] output = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = input[idx];
            // state * acc wraps on overflow, so this test is not a plain magnitude comparison.
            if (state * acc < acc) {
                acc ^= (acc | val) ^ acc & 0x32b ^ ((this.seed | state) ^ state & 0x1c9);
                mask -= state ^ Integer.bitCount(val) ^ (mask ^ mask);
            }
            int current = this.seed;
            state = acc * acc + (mask + val);
            acc = Integer.rotateRight(state, mask & 0x1f) ^ state << (val & 0x1f) ^ (acc ^ ((mask | val) ^ mask & 0x2d8) - (current + acc) * 351);
            output[idx] = Integer.rotateLeft(acc, 6) - mask ^ state;
        }
        // insertion sort of the mixed values; the flag selects the order
        for (int pos = 1; pos < len; pos++) {
            int key = output[pos];
            int prev;
            // With the flag true an element moves left past smaller neighbours, so larger values
            // end up first and [3, 5] becomes [5, 3]; the strict comparison keeps equal values in
            // their original order.
            for (prev = pos - 1; prev >= 0 && (ascending ? output[prev] < key : output[prev] > key); prev--) {
                output[prev + 1] = output[prev];
            }
            // prev stops one slot before the insertion point, so key goes to prev + 1, which is
            // index 0 when it passed every earlier element.
            output[prev + 1] = key;
        }
        return output;
    }

    /**
     * Scrambles one int in three steps: a one-pass loop, an adjustment applied when acc * seed is
     * at most 14, and a combination of product, spread and result.
     */
    public int mixValue(int value) {
        int mixed = this.seed ^ value;
        int acc = Integer.reverse(mixed) ^ 0x314f1721;
        int base = 827266849 - (Integer.reverseBytes(this.seed) ^ mixed);
        int rounds = 1;
        // rounds starts at 1, so the body runs once: next is 0 and acc - acc is 0, so acc doubles,
        // and the next check sees rounds 0 and breaks.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (acc - acc != next) {
                mixed = base >> (base & 0x1f);
            } else {
                acc += acc;
            }
            rounds = next;
        }
        int state = this.seed;
        // This is a signed, wrapped comparison, so negative products also take this path.
        if (acc * state <= 14) {
            mixed -= (mixed + mixed) * 987 + (base + mixed) * 533;
            acc += (Integer.lowestOneBit(state) ^ base) - (base + acc);
        }
        int product = value * mixed ^ Integer.rotateRight(acc, mixed & 0x1f);
        int spread = acc + acc - (product ^ mixed);
        int result = mixed - ((this.seed ^ product) - (product + spread));
        // Parsed as (rotateLeft(product, 29) + spread) ^ result.
        return Integer.rotateLeft(product, 29) + spread ^ result;
    }

    /**
     * Scrambles one int through seed ^ value and returns a combination of a scaled spread with the
     * masked acc.
     */
    public int mixSeed(int value) {
        int mixed = Integer.reverseBytes(seed ^ value) ^ 0x314f1489;
        int acc = mixed + mixed * mixed;
        int rounds = 4;
        int masked;
        // acc does not change in this loop, so masked ends with the value it gets on the first of
        // the four passes.
        do {
            Integer.rotateLeft(827266185, value & 0x1f);
            masked = (acc | 0x314f1489) ^ acc & 0x33b;
        } while (--rounds > 0);
        int scaled = acc + value * acc;
        // highestOneBit(scaled) ^ scaled clears the top set bit, so scaled 6 gives 6 + 2 = 8.
        int spread = scaled + (Integer.highestOneBit(scaled) ^ scaled);
        return Integer.rotateLeft(827266185, 14) - spread ^ masked - spread;
    }

    /**
     * The argument is both the mix input and the entry count: it is XORed into seed and clamped to
     * 0 to 64 entries, so generateKeys(5) returns five longs and a negative argument returns none.
     */
    public List<Long> generateKeys(int seed) {
        // The parameter shadows the field, so this.seed is the instance key and seed is the
        // argument.
        int state = this.seed ^ seed;
        int bitCount = Integer.bitCount(state);
        int high = 827266716;
        int mask = bitCount ^ 0x314f169c;
        List<Long> output = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int param = limit - 1 - i;
            int delta = mask - (mask + high + (mask ^ state));
            int reversed = high ^ (Integer.reverse(delta) ^ high);
            high = reversed - (Integer.rotateRight(reversed, delta & 0x1f) + (reversed + param) * 867);
            // j runs 4, 3, 2, 1, and the test (state + j) * 895 <= state uses wrapped
            // multiplication.
            for (int j = 4; j > 0; j--) {
                if ((state + j) * 895 <= state) {
                    state += state >> (high & 0x1f) ^ (Integer.reverse(param) ^ state);
                } else {
                    delta ^= (state | high) ^ state & 0x1c9;
                }
            }
            state += delta - state + this.seed * state;
            mask = delta + (Integer.rotateRight(high, high & 0x1f) ^ high * delta);
            // Uses the same two-half packing as buildKeyList, with high rotated by 7 for the upper
            // half.
            output.add(Long.valueOf((long) (Integer.rotateLeft(high, 7) + mask ^ state) << 32 ^ high & 0xffffffffL));
        }
        return output;
    }

    /**
     * Encodes the first 64 characters read from last to first, so a 100-char input uses chars 63
     * down to 0, not its final ones. The output has the same length, with codes 32 to 95.
     */
    public String obfuscateReversed(String input) {
        int sync = seed;
        int reverse = Integer.reverse(sync);
        int hash = 827266591;
        int mask = reverse ^ 0x314f161f;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt((limit - 1) - i);
            int delta = mask * mask + (mask & 0x242 ^ (this.seed | mask));
            for (int j = 2; j > 0; j--) {
                sync ^= Integer.rotateRight(delta, delta & 0x1f);
                hash -= Integer.rotateRight(delta, j & 0x1f);
            }
            int update = sync + (this.seed + hash) * 825;
            // The update terms cancel under XOR, so sync becomes lowestOneBit(c): 'a' (97) gives
            // 1, 'b' (98) gives 2, and a zero char gives 0.
            sync = update ^ (Integer.lowestOneBit(c) ^ update);
            hash += (sync | delta) ^ sync & 0x244;
            mask = (this.seed | sync) ^ sync & 0x3a4 ^ delta * sync ^ delta;
            data.append((char) (((Integer.rotateLeft(hash, 30) - mask ^ sync) & 0x3f) + 32));
        }
        return data.toString();
    }

    /**
     * Cuts the first 64 characters, read backwards, into tokens, closing a token after a character
     * whose mixed value has bit 2 clear. Tokens hold reversed text, and joining them yields the
     * reversed prefix; "abc" might give ["cb", "a"].
     */
    public String[] splitTokens(String input) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int marker = 827266069;
        int param = reverseBytes ^ 0x314f1415;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt((limit - 1) - i);
            key += marker + key - Integer.rotateLeft(param, param & 0x1f);
            int shift = marker & 0x1f;
            marker ^= (param >>> shift) - (key >> shift);
            for (int j = 0; j < 2; j++) {
                key += param << (marker & 0x1f);
                marker -= key;
            }
            // param is rebuilt from marker shifted by the char's low five bits, which is how the
            // character feeds the next step.
            param = marker >> (c & 0x1f);
            current.append(c);
            if (((Integer.rotateLeft(marker, 31) ^ key ^ param) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing characters that closed no token; an empty input gives an empty array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Multiplies each of the first 32 doubles by a positive factor (k + 1) / (|pad| + 1), with k
     * from 0 to 127 drawn from the running state. Signs, zeros, infinities and NaN therefore stay
     * as they are.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 827266513;
        int pad = reverse ^ 0x314f15d1;
        int shape;
        if (input == null) {
            shape = 0;
        } else {
            shape = Math.min(input.length, 32);
        }
        double[] output = new double[shape];
        for (int idx = 0; idx < shape; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in their high bits mix the same way here.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(pad, shift);
            int sum = pad + state;
            int mixed = acc ^ rotated + sum;
            int spread = mixed + mixed + (mixed & 0x18 ^ (this.seed | mixed));
            acc = Integer.rotateLeft(spread, bits & 0x1f) ^ spread ^ sum * 591 - Integer.rotateRight(pad, shift);
            for (int counter = 4; counter > 0; counter--) {
                if ((pad ^ counter) < 29) {
                    state -= pad + acc;
                } else {
                    acc = state - pad;
                }
            }
            for (int counter = 0; counter < 4; counter++) {
                acc -= state ^ bits;
                pad -= acc * state - this.seed * acc;
            }
            // pad is cast to double before Math.abs, so Integer.MIN_VALUE cannot stay negative and
            // the denominator is at least 1; pad 3 and k 7 multiply the input by 8 / 4 = 2.
            output[idx] = input[idx] * (((Integer.rotateLeft(acc, 30) + pad ^ state) & 0x7f) + 1.0) / (Math.abs((double) pad) + 1.0);
        }
        return output;
    }

    /**
     * Turns up to 32 ints into running XORs of per-element 64-bit values, so output[i] covers
     * elements 0 through i and output[i] ^ output[i - 1] gives element i's own value.
     */
    public long[] chainLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int high = 827266459;
        int mask = reverseBytes ^ 0x314f159b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = state + (Integer.rotateLeft(state, state & 0x1f) + ((state | mask) ^ state & 0x7c));
            // high * value wraps, and a zero value gives 0, which always takes the mask path.
            if (high * value >= 20) {
                high = Integer.rotateRight(mask, (mixed ^ mask) + (high ^ mixed) & 0x1f);
            } else {
                mask = mask + mixed ^ (value + mixed) * 221;
            }
            int current = this.seed;
            state = ((high | current) ^ high & 0x141) - (mixed ^ Integer.bitCount(current));
            int same = high | high;
            mask += high & 0x32f ^ same;
            high = (high & 0x20a ^ same ^ ((state | mask) ^ state & 0xbb)) + state;
            // Takes the upper half from the rotated mix and the lower half from high masked to 32
            // bits, then folds both into chain.
            chain ^= (long) (Integer.rotateLeft(high, 2) + mask ^ state) << 32 ^ high & 0xffffffffL;
            output[idx] = chain;
        }
        return output;
    }

    /**
     * Maps up to 32 ints one to one. The state chain advances the same way for every element, so
     * the element enters only through mask = state + value and the XOR with state.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int mask = Integer.reverseBytes(state) ^ 0x314f16be;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.bitCount(mask + (Integer.reverse(this.seed) ^ mask));
            for (int j = 0; j < 4; j++) {
                // (state | state) is state, so each pass subtracts state ^ (state & 0x21d) ^
                // 0x314f16ba from state.
                state -= (state | state) ^ state & 0x21d ^ 0x314f16ba;
            }
            int delta = Integer.rotateRight(state, this.seed & 0x1f) - Integer.rotateRight(state, 30);
            state += (state + delta) * 753 - ((delta | 0x314f16be) ^ 0x21c);
            mask = state + value;
            output[idx] = Integer.rotateLeft(827266750, 8) ^ state ^ mask;
        }
        return output;
    }

    /**
     * Spreads the first 64 characters over three counters, adding a weight of 1 to 4 per
     * character, so the totals lie between n and 4n for n characters; a null or empty string gives
     * [0, 0, 0].
     */
    public int[] bucketChars(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 827265960;
        int mask = reverseBytes ^ 0x314f13a8;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < max; idx++) {
            char c = input.charAt(idx);
            int low = Integer.lowestOneBit(acc) ^ acc;
            mask = mask - ((mask | acc) ^ mask & 0xfa) ^ ((acc | low) ^ acc & 0x38);
            // Rotating mask by its own low five bits and keeping two bits picks the update, and
            // values 2 and 3 share one path.
            int branch = Integer.rotateLeft(mask, mask & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    low -= (acc + acc) * 423;
                } else {
                    acc ^= ((c | acc) ^ acc & 0x288) - (mask + low);
                }
            } else {
                acc = mask * low;
            }
            acc += Integer.rotateRight(low, seed & 0x1f) - (low + acc);
            // Clearing the sign bit keeps the remainder in 0 to 2, since % on a negative int would
            // give a negative index.
            buckets[((Integer.rotateLeft(acc, 13) ^ low ^ mask) & 0x7fffffff) % 3] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int: acc comes from seed ^ value and its bit count, one of three updates is
     * chosen by (acc ^ spread) & 3, and four rounds fold acc into spread.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x314f16a6;
        int acc = mixed - ((mixed + 827266726) * 281 - (mixed << (bits & 0x1f))) - (value + 827266726);
        // spread depends only on the bit count of seed ^ value, so inputs with equal bit counts
        // start from the same spread.
        int spread = bits + (827266726 + bits + (Integer.highestOneBit(827266726) ^ 0x314f16a6));
        int branch = (acc ^ spread) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = spread >> 6;
            } else {
                spread -= 1025904972;
            }
        } else {
            spread ^= (seed | acc) ^ acc & 0x136;
        }
        for (int counter = 0; counter < 4; counter++) {
            spread ^= (acc | spread) ^ acc & 0xd7;
        }
        return acc - (Integer.rotateRight(acc, acc & 0x1f) ^ (0x314f16a6 ^ spread))
                ^ Integer.rotateLeft(827266726, 1) + (-1796879166 - spread ^ spread);
    }

    /**
     * Same contract as prefixMapKeys: an insertion-ordered copy with keys text + key + hex suffix
     * and stringified values; only the chain that makes the suffix differs.
     */
    public Map<String, String> renameMapKeys(Map<String, String> input, String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) return output;
        if (text == null) text = "";
        int acc = 827266528;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int current = this.seed;
            int mixed = acc + (state << (current & 0x1f) ^ ((state | current) ^ state & 0x3e0));
            int rotated = Integer.rotateLeft(state, hashCode & 0x1f);
            state -= Integer.rotateRight(mixed, this.seed & 0x1f) + state * rotated;
            int latest = this.seed;
            if ((mixed ^ latest) <= hashCode) {
                // XOR with rotated ^ rotated, which is 0, keeps mixed as it is; this branch acts
                // only by XORing seed into state.
                mixed ^= rotated ^ rotated;
                state ^= latest;
            } else {
                rotated = rotated & 0x1f9 ^ (rotated | mixed);
            }
            acc = mixed - (((state | mixed) ^ state & 0x3c6) - Integer.rotateRight(rotated, rotated & 0x1f));
            // If two produced keys collide, the later value is kept at the first key's position.
            output.put(text + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ rotated),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Splits the first 64 characters, read backwards, closing a piece after a character whose
     * mixed value has bit 0 clear; joining the pieces gives the reversed prefix.
     */
    public List<String> splitWords(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 827265894;
        int mask = bitCount ^ 0x314f1366;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = input.charAt(max - 1 - i);
            int mixed;
            if (Integer.rotateLeft(mask, state & 0x1f) > mask) {
                int seedNow = this.seed;
                mixed = acc + ((mask << (seedNow & 0x1f)) + (mask + mask)) ^ mask * seedNow - (seedNow ^ state);
            } else {
                mixed = acc - (mask + mask + (acc - acc));
            }
            state -= state + c - (Integer.highestOneBit(mixed) ^ mask);
            int base = this.seed;
            int flipped = mask ^ (state ^ base);
            // mixed - mixed is 0, so mask becomes the negation of (flipped & 0x1fb) ^ (flipped |
            // c).
            mask = mixed - mixed - (flipped & 0x1fb ^ (flipped | c));
            acc = base + mask;
            // state ^ state is 0, which is below 17, so acc is rebuilt from mask rotated by state.
            if ((state ^ state) < 17) {
                acc = Integer.rotateRight(mask, state & 0x1f) ^ acc;
            } else {
                state ^= acc - 1 - (acc - mask);
            }
            current.append(c);
            if (((Integer.rotateLeft(acc, 13) - mask ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the final unfinished piece; an empty input gives an empty list.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Splits the first 64 characters in their original order, so joining the chunks gives the
     * prefix back. Characters are only appended and never enter the chain, so split positions
     * depend on seed and position alone.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 827266446;
        int mask = reverse ^ 0x314f158e;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = input.charAt(i);
            int rotated = state ^ Integer.rotateLeft(mask, mask & 0x1f);
            state = rotated - (rotated + acc ^ (this.seed + mask) * 491);
            acc += state ^ state;
            for (int j = 0; j < 3; j++) {
                // This works out to state = (state with bits 0x67 cleared) - mask on each pass,
                // since (state | state) ^ (state & 0x67) clears those bits.
                state -= mask + state - ((state | state) ^ state & 0x67);
            }
            mask = (mask & 0x15 ^ (mask | acc)) - acc * acc;
            current.append(c);
            // & 6 tests bits 1 and 2 together, and both must be clear to close a chunk.
            if (((Integer.rotateLeft(acc, 3) - mask ^ state) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Same contract as prefixMapKeys: text comes before the key and a hex suffix from this
     * method's own chain comes after it, with entries in the input map's iteration order.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> input, String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 827266277;
        int mask = reverse ^ 0x314f14e5;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) return output;
        if (text == null) text = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int mixed = state - (this.seed * mask + (acc ^ mask)) + Integer.rotateLeft(mask, mask & 0x1f);
            mask -= acc ^ mixed;
            int shifted = mixed - (mask << (hashCode & 0x1f) ^ (this.seed ^ mixed));
            // Each of the two passes ORs shifted into acc and folds seed * acc into mask.
            for (int j = 0; j < 2; j++) {
                acc = acc & 0x298 ^ (acc | shifted);
                mask ^= this.seed * acc;
            }
            state = shifted ^ Integer.rotateRight(acc, this.seed & 0x1f);
            output.put(text + key + Integer.toHexString(Integer.rotateLeft(acc, 1) + mask ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Scrambles one int. (crown - 827265989) & 3 picks a starting factor, three rounds either grow
     * spread or fold mixed, and the result rotates factor into spread and mixed.
     */
    public int foldInt(int value) {
        int spread = seed ^ value;
        int reverseBytes = Integer.reverseBytes(spread);
        int factor = 827265989;
        int crown = reverseBytes ^ 0x314f13c5;
        int branch = crown - 827265989 & 3;
        if (branch != 0) {
            if (branch != 1) {
                // When branch is 3 this inner test is false, so factor keeps its start value.
                if (branch != 2) {
                    if (branch != 3) {
                        spread = 827265989 + crown;
                    }
                } else {
                    factor = 827265989 + (crown * seed + spread * spread);
                }
            } else {
                factor = 827265989 - (Integer.reverseBytes(value) ^ 0x314f13c5 ^ 827265989 + value);
            }
        } else {
            factor = 0x314f13c5 ^ (827265989 + value) * 471;
        }
        int product = seed * spread;
        // product ^ product is 0, so mixed is highestOneBit(product) ^ factor.
        int mixed = (product ^ product) + (Integer.highestOneBit(product) ^ factor);
        for (int limit = 0; limit < 3; limit++) {
            if ((mixed + factor) * 867 > mixed) {
                // Doubles spread and adds value, so 5 with value 1 becomes 11.
                spread += spread + value;
            } else {
                mixed ^= mixed + spread - (spread + spread);
            }
        }
        return Integer.rotateLeft(factor, 12) ^ spread ^ mixed;
    }

    /**
     * Encodes the first 64 characters read backwards into as many characters with codes 32 to 95;
     * salt_tmp is a local working value.
     */
    public String scrambleText(String input) {
        int code = seed;
        int reverseBytes = Integer.reverseBytes(code);
        int salt_tmp = 827266077;
        int step = reverseBytes ^ 0x314f141d;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = input.charAt(max - 1 - i);
            // The product code * c wraps, and only its low two bits pick the update.
            int branch = code * c & 3;
            if (branch != 0) {
                if (branch == 1) {
                    salt_tmp -= Integer.rotateRight(code, code & 0x1f) - (Integer.reverseBytes(step) ^ code);
                } else if (branch == 2) {
                    step ^= salt_tmp + c;
                } else if (branch != 3) {
                    step = code - code;
                } else {
                    int flipped = salt_tmp ^ code;
                    int rotated = Integer.rotateLeft(step, code & 0x1f);
                    code -= flipped + rotated;
                }
            } else {
                int flipped = Integer.bitCount(step) ^ step;
                int rotated = this.seed ^ step;
                code -= flipped + rotated;
            }
            int masked = (code | step) ^ step & 0x32e;
            int scaled = masked + c * masked;
            // Folds scaled and reversed step into code, carrying the character into the next
            // iteration.
            code = step + scaled - (scaled ^ Integer.reverse(step));
            sb.append((char) (((Integer.rotateLeft(salt_tmp, 15) + step ^ code) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes value, other and seed; combined, acc and mask are symmetric in the two arguments, so
     * swapping them changes only mixed, which uses value alone.
     */
    public int combineWithSalt(int value, int other) {
        int combined = other ^ value ^ this.seed;
        int reverse = Integer.reverse(combined);
        int acc = 827266424;
        int mask = reverse ^ 0x314f1578;
        // acc gets mask * mask on every pass, so the four passes end as one.
        for (int i = 0; i < 4; i++) {
            acc = mask * mask;
        }
        int rounds = 4;
        int mixed = value ^ acc ^ mask;
        do {
            // rounds runs 4, 3, 2, 1, so highestOneBit(rounds) contributes 4, 2, 2, 1 over the
            // passes.
            combined = combined * mixed ^ (Integer.highestOneBit(rounds) ^ acc) + (mixed >>> (mixed & 0x1f));
        } while (--rounds > 0);
        int state = this.seed;
        // Works out to state - combined * combined with int wraparound.
        int diff = mixed - (mixed - state + combined * combined);
        return combined ^ Integer.rotateLeft(acc, 24) + (diff - ((combined + diff) * 91 - ((state | combined) ^ combined & 0x2bc)));
    }

    /**
     * Splits the first 64 characters, read backwards, closing a piece after a character whose
     * mixed value has bit 0 clear; joining the pieces gives the reversed prefix.
     */
    public List<String> splitLines(String input) {
        int seedValue = seed;
        int bitCount = Integer.bitCount(seedValue);
        int marker = 827265955;
        int mask = bitCount ^ 0x314f13a3;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = input.charAt(max - 1 - i);
            int before = marker - ((mask | seedValue) ^ mask & 0x233);
            Integer.highestOneBit(seedValue);
            Integer.rotateRight(seedValue, before & 0x1f);
            // seedValue is fixed inside this loop, so the four XORs of the same rotation cancel
            // and mask leaves unchanged.
            for (int counter = 0; counter < 4; counter++) {
                mask ^= Integer.rotateLeft(seedValue, seedValue & 0x1f);
            }
            int mixed = before - ((seedValue + mask) * 47 - (before + mask) * 669);
            int shift = c & 0x1f;
            // A signed comparison of mixed with its rotation by the char's low five bits decides
            // whether seedValue or mask absorbs the character.
            if (Integer.rotateRight(mixed, shift) < mixed) {
                seedValue = (seedValue + (seedValue + c - ((mask | seedValue) ^ mask & 0x1b2)) + mask) * 935;
            } else {
                mask += Integer.rotateRight(seedValue, shift) - ((mask | seedValue) ^ mask & 0x6e);
            }
            marker = mixed ^ mask + mixed - (seedValue + c) * 55;
            current.append(c);
            if ((1 & (Integer.rotateLeft(marker, 1) ^ seedValue ^ mask)) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Encodes the first 64 characters in order into as many characters with codes 32 to 95, each
     * depending on earlier characters through state, acc and mask.
     */
    public String scrambleChars(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 827266457;
        int mask = reverseBytes ^ 0x314f1599;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // shift runs 3 down to 0; each pass either triples mask or resets state from seed and
            // mask.
            for (int shift = 3; shift >= 0; shift--) {
                if (acc >>> (shift & 0x1f) != mask) {
                    mask += mask + mask;
                } else {
                    state = (this.seed + mask) * 345;
                }
            }
            int scaled = acc - state * acc;
            int mixed = scaled ^ (scaled + mask) * 91 + (Integer.lowestOneBit(state) ^ state);
            acc = mixed - mixed * state;
            Integer.reverseBytes(acc);
            for (int r = 0; r < 2; r++) {
                // Adds mask ^ state twice, since neither changes inside the loop.
                acc += mask ^ state;
            }
            mask += (ch + state) * 189 - (state - this.seed);
            sb.append((char) (((Integer.rotateLeft(acc, 23) + mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces up to 32 mixed values, one per input element, then reorders them by selection sort.
     */
    public int[] selectionSortInts(int[] input, boolean ascending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 827266222;
        int mask = bitCount ^ 0x314f14ae;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] output = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = input[idx];
            Integer.rotateRight(mask, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc += mask * mask;
            }
            if ((state ^ val) > acc) {
                acc ^= Integer.highestOneBit(state) ^ mask;
                mask += (state + val) * 719;
            } else {
                acc += state ^ Integer.reverse(state);
            }
            state = mask + val - (mask ^ val) - ((mask >> (val & 0x1f)) + Integer.rotateRight(mask, mask & 0x1f));
            mask = Integer.highestOneBit(state) ^ state;
            output[idx] = Integer.rotateLeft(acc, 23) - mask ^ state;
        }
        // selection sort of the mixed values; the flag selects the order
        for (int i = 0; i < len; i++) {
            int cursor = i;
            for (int j = i + 1; j < len; j++) {
                // With the flag true this finds the largest remaining value, so the array comes
                // out largest first and [3, 5] becomes [5, 3]; equal values may be reordered.
                if (ascending ? output[j] > output[cursor] : output[j] < output[cursor]) {
                    cursor = j;
                }
            }
            // The swap also runs when cursor equals i, which leaves the array as it was.
            int swap = output[i];
            output[i] = output[cursor];
            output[cursor] = swap;
        }
        return output;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a seed-derived amount from 1 to 256,
     * and returns that divisor XORed with a value mixed from seed, a and base.
     */
    public long gcd(int a, int b) {
        int mixed = Integer.reverse(a ^ b ^ seed) ^ 0x314f16aa;
        int base = 827266730 - seed;
        for (int i = 0; i < 2; i++) {
            int squared = mixed * mixed + (Integer.bitCount(seed) ^ base);
            mixed = squared - (base << (squared & 0x1f));
        }
        int masked = (mixed | base) ^ base & 0x118;
        int offset = base ^ a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 to 256
        // keeps both operands at least 1, so the loop ends.
        long x0 = Math.abs((long) a) + (masked & 0xff) + 1L;
        long y0 = Math.abs((long) b) + (base & 0xff) + 1L;
        // Each step replaces (x0, y0) with (y0, x0 % y0) until y0 is 0; 12 and 18 go to (18, 12),
        // (12, 6), (6, 0), giving 6.
        while (y0 != 0L) {
            long d = x0 % y0;
            x0 = y0;
            y0 = d;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips the upper 32 bits.
        return x0 ^ (masked ^ Integer.rotateLeft(base, 3) ^ offset);
    }

    /**
     * Folds up to 32 longs into one long whose low 32 bits are always 827266041 and whose high
     * half comes from acc and state.
     */
    public long foldLongs(long[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x314f13f9;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = input[idx];
            // XORs the high half of the long into its low half before truncating to int.
            int folded = (int) (value ^ value >>> 32);
            state -= Integer.reverseBytes(827266041) ^ 0x314f13f9;
            for (int j = 0; j < 2; j++) {
                // Each pass multiplies state by 123 (state + 2 * state * 61), so the two passes
                // multiply it by 15129.
                state += (state + state) * 61;
            }
            int rotated = this.seed + 827266041 ^ Integer.rotateRight(827266041, folded & 0x1f);
            int mixed;
            if ((state + 827266041) * 577 < 827266041) {
                int sum = rotated + (state + folded + Integer.rotateLeft(state, 25));
                mixed = sum + ((folded + sum) * 679 ^ this.seed * sum);
            } else {
                mixed = rotated ^ (Integer.reverseBytes(rotated) ^ state);
            }
            // acc is reassigned, not accumulated, so after the loop it reflects the last element,
            // while state depends only on how many elements were processed.
            acc = (Integer.highestOneBit(state) ^ 0x314f13f9) + mixed;
        }
        return (long) (Integer.rotateLeft(827266041, 30) - acc ^ state) << 32 ^ 827266041 & 0xffffffffL;
    }

    /**
     * Passes value through MixHasher.mixIntChain on a new helper instance created for each call,
     * then mixes that result with seed.
     */
    public int mixWithHelper(int value) {
        // This local salt shadows the salt field for the rest of the method.
        int salt = new MixHasher().mixIntChain(value);
        int sync = seed ^ salt;
        int mask = 0x314f1405 ^ Integer.reverse(sync);
        int acc = (seed ^ sync) + (mask + mask) * 287;
        for (int i = 0; i < 4; i++) {
            // acc ^ sync differs from acc exactly when sync is nonzero, so a zero sync sends every
            // pass to the mask update.
            if ((acc ^ sync) != acc) {
                acc += (mask >>> (salt & 0x1f)) + (seed + mask) * 211;
            } else {
                mask ^= sync - seed + (mask >> (acc & 0x1f));
            }
        }
        int result = sync + (((sync | mask) ^ sync & 0x1b) + (acc - salt)) + ((Integer.lowestOneBit(acc) ^ acc) - (acc + mask) * 555);
        return Integer.rotateLeft(acc, 12) - mask ^ result;
    }

    /**
     * Works like selectionSortInts with its own mixing chain; the boolean named limit acts as the
     * order flag.
     */
    public int[] sortIntsSelection(int[] input, boolean limit) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x314f1359;
        int limitIndex;
        if (input == null) {
            limitIndex = 0;
        } else {
            limitIndex = Math.min(input.length, 32);
        }
        int[] output = new int[limitIndex];
        for (int index = 0; index < limitIndex; index++) {
            int item = input[index];
            int shifted = acc - 827265881 ^ state << 25;
            int mixed = (Integer.reverse(item) ^ shifted) + ((shifted | state) ^ state & 0xbb);
            int spread = mixed + ((state | state) ^ state & 0x63 ^ mixed - mixed);
            acc = (spread + spread) * 435 + Integer.rotateLeft(state, item & 0x1f) + spread;
            int delta = state - (((acc | acc) ^ acc & 0x2f9) - (this.seed + 827265881) * 513);
            state = delta ^ (acc ^ delta) - (item ^ 0x314f1359);
            output[index] = Integer.rotateLeft(827265881, 1) + acc ^ state;
        }
        // selection sort of the mixed values; the flag selects the order
        for (int i = 0; i < limitIndex; i++) {
            int cursor = i;
            for (int j = i + 1; j < limitIndex; j++) {
                // A true flag selects the largest remaining value first and gives a largest-first
                // array, while false gives smallest first.
                if (limit ? output[j] > output[cursor] : output[j] < output[cursor]) {
                    cursor = j;
                }
            }
            int swap = output[i];
            output[i] = output[cursor];
            output[cursor] = swap;
        }
        return output;
    }
}
