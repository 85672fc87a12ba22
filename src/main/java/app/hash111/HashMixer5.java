/*
 * Deterministic mixing utilities built on 32-bit integer arithmetic, where every int addition,
 * multiplication and shift wraps without any error. Each public method starts its locals from the
 * mutable seed field and a method-specific constant, runs the input through its own chain of
 * operations, and turns the final state into one of several results: a hash, a transformed array,
 * bucket counts, grouped maps or string chunks. Methods share only seed and salt, so calls may
 * come in any order, but changing seed changes every later result. Inputs are capped at 32
 * elements, 64 characters, 16 rows or columns, or 64 generated values, and null inputs behave like
 * empty ones, so the work per call stays bounded.
 */
package app.hash111;

import app.hash83.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold only the two fields below, and every method keeps its working values in locals,
 * so a call never changes the object it runs on.
 */
public final class HashMixer5 {
    /**
     * Read at call time by every method as the starting point of its state. Because the field is
     * public and not final, assigning a new value changes the output of all later calls on this
     * instance.
     */
    public int seed = 887775;
    /**
     * Assigned once by the constructor and fixed for the lifetime of the instance.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer.
     */
    public HashMixer5() {
        salt = 608072642L;
    }

    /**
     * Returns a 32-bit mix of value. It builds two shift counts, subtracts shifted copies of the
     * bit-reversed seed^value from acc, then runs three rounds that choose a branch from the
     * current acc and tail.
     */
    public int mixInt(int value) {
        // Holds the two shift counts consumed by the loop below, each derived from reverse and mix
        // before acc is touched.
        int[] shifts = new int[2];
        int reverse = Integer.reverse(seed ^ value);
        int acc = 608072650;
        int mix = reverse ^ 0x243e73ca;
        shifts[0] = Integer.reverseBytes(reverse) ^ mix;
        shifts[1] = mix ^ value;
        for (int k = 0; k < 2; k++) {
            // Masking with 0x1f keeps the shift count in 0..31. The unsigned shift moves zeros in
            // from the top, so each pass subtracts a non-negative amount, except when the count is
            // 0 and reverse itself is subtracted.
            acc -= reverse >>> (shifts[k] & 0x1f);
        }
        // Multiplication binds before subtraction, which binds before XOR, so this evaluates as
        // mix ^ ((reverse * acc) - ((reverse + mix) * 979)).
        int tail = mix ^ reverse * acc - (reverse + mix) * 979;
        int rounds = 3;
        while (rounds-- > 0) {
            // acc stays fixed inside this loop while tail changes, so the branch is chosen anew in
            // each of the three rounds from the updated tail.
            if ((Integer.reverse(acc) ^ tail) < 27) {
                tail += (reverse | value) ^ reverse & 0x202;
            } else {
                tail -= reverse * reverse ^ ((reverse | reverse) ^ reverse & 0x1e);
            }
        }
        // Minus binds before XOR, so the result is rotateLeft(acc,25) ^ (reverse - shifted) ^
        // tail.
        return Integer.rotateLeft(acc, 25) ^ reverse - ((reverse >> (acc & 0x1f)) + (reverse - reverse)) ^ tail;
    }

    /**
     * Counts trimmed strings, each tagged with a hex suffix computed from the running acc and mix.
     * Only the first 32 entries are read, and a null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 608072981;
        int mix = reverseBytes ^ 0x243e7515;
        // The cap means entries from index 32 onward never reach the map. A null array gives count
        // 0 and skips the loop.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order they were first inserted, so iteration follows the
        // position of each key's first appearance in the input.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            if (value != null) {
                value.hashCode();
            }
            mix += acc - seed - (acc + acc);
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 2; k++) {
                mix = Integer.lowestOneBit(seed) ^ acc;
            }
            // acc and mix are updated here from seed and their own previous values, not from the
            // string. Because of this the suffix changes with position, and equal strings at
            // different indexes can land under different keys.
            int low = acc & 0x231 ^ (acc | acc);
            acc = low + low;
            int mixed = low + (low << (mix & 0x1f) ^ acc * 373);
            int rounds = 3;
            while (rounds-- > 0) {
                acc += acc >> (acc & 0x1f);
                mix -= (acc << (rounds & 0x1f)) + (mix << (mix & 0x1f));
            }
            // A null entry contributes the empty string before the suffix. The & 0x1f limits the
            // suffix value to 0..31, which toHexString renders as one or two characters, from "0"
            // to "1f".
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((mixed ^ Integer.rotateLeft(acc, 17) - mix) & 0x1f);
            // Read-then-put increments the count: a new key starts at 1 and an existing key with
            // count 2 becomes 3.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Hashes a pair by mixing first, second and seed, then running Euclid's algorithm on two
     * positive numbers derived from the inputs and XORing the gcd with the mixed state.
     */
    public long hashPairGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverse(mixed) ^ 0x243e747c;
        for (int k = 0; k < 2; k++) {
            int step = mixed - ((seed | 0x243e747c) ^ 8);
            mixed = step + (step >> (key & 0x1f));
        }
        int sum = key + (mixed + key);
        int product = 608072828 - (0x487ce8f8 ^ mixed * first);
        int tail = sum - product ^ seed + product;
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 rather
        // than staying negative. Adding a value from 0..255 plus 1 keeps both operands at least 1,
        // so the loop below always terminates with a gcd of at least 1.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            // Trace with x=12 and y=8: the first pass sets x=8 and y=4; the next sets x=4 and y=0;
            // the third finds x==0 and returns previous=4, which is the gcd.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is widened to long with sign extension before the XOR, so a
                // negative mix sets all 32 high bits of the result.
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 26) ^ sum);
            }
            y = previous % x;
        }
    }

    /**
     * Builds an 11-bin histogram over up to the first 64 characters of text. For each character, a
     * mixed index picks a bin and that bin grows by 1 to 4.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 608073554;
        int mix = reverse ^ 0x243e7752;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are ignored, and null was replaced by the empty string above,
        // which yields all-zero bins.
        int len = Math.min(text.length(), 64);
        int[] histogram = new int[11];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int shift = ch & 0x1f;
            int delta;
            // The comparison uses the character's numeric code. A rotation of the 32-bit acc is
            // compared with a 16-bit char value, so large positive rotations take the first
            // branch.
            if (Integer.rotateLeft(acc, shift) > ch) {
                mix = Integer.rotateLeft(mix, shift);
                acc = state >>> (acc & 0x1f);
                delta = state ^ state;
            } else {
                delta = (seed + state) * 453;
            }
            int base = acc + delta;
            int fold = state - (state ^ state);
            for (int k = 0; k < 2; k++) {
                mix = base * base - ((mix | fold) ^ fold & 0x26f);
                fold ^= (fold | fold) ^ fold & 0xf1;
            }
            state = fold - Integer.rotateRight(fold, shift);
            acc = (base << (seed & 0x1f)) - Integer.rotateRight(state, base & 0x1f);
            // Clearing the sign bit before % 11 keeps the index in 0..10. The increment (mix & 3)
            // + 1 is in 1..4, so the bin total ends between len and 4*len, for example at most 256
            // for 64 characters.
            histogram[((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Produces one output byte per input byte, for at most the first 32 bytes. Each byte updates
     * acc, mix and fold in turn, and the output byte is the low 8 bits of a combination of the
     * three.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 608073157;
        int fold = bitCount ^ 0x243e75c5;
        // A null array or an empty array both yield a zero-length result. Longer arrays are
        // truncated to 32 bytes.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // Java bytes are signed (-128..127), so b & 0x1f still gives a rotation of 0..31, but
            // b takes part in the later products and subtractions as a signed value.
            byte b = data[idx];
            acc += (Integer.bitCount(acc) ^ fold) + Integer.rotateLeft(acc, b & 0x1f);
            mix -= (fold >>> (seed & 0x1f)) + mix;
            Integer.rotateLeft(mix, acc & 0x1f);
            fold = Integer.lowestOneBit(acc) ^ acc;
            // mix * b can overflow and change sign, so the branch depends on the wrapped product,
            // not on the true product.
            if (mix * b > 1) {
                acc = Integer.rotateLeft(fold, fold & 0x1f) ^ acc;
                mix = fold - fold;
            } else {
                fold -= b;
            }
            // The cast to byte keeps only the low 8 bits of the int expression.
            out[idx] = (byte) (Integer.rotateLeft(acc, 6) ^ mix ^ fold);
        }
        return out;
    }

    /**
     * Byte transform keyed by key ^ seed, for up to 32 bytes. Each step rebuilds acc from three
     * snapshot values, and its output depends on every earlier byte through the carried fold and
     * mix.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 608073480;
        int fold = reverse ^ 0x243e7708;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            // All three steps are computed from acc, mix and fold as they stand before the inner
            // loop, so updates to acc inside the loop do not feed into later steps.
            int[] steps = {acc - fold, mix >>> (fold & 0x1f), Integer.highestOneBit(mix) ^ acc};
            for (int k = 0; k < 3; k++) {
                int step = steps[k];
                acc = (step ^ mix) + (fold + step);
            }
            int selector = (fold ^ fold) & 3;
            if (selector != 0) {
                if (selector != 1 && selector != 2) {
                    acc = (seed | fold) ^ fold & 0x281 ^ acc;
                }
            } else {
                fold += (mix + fold) * 513 - (Integer.lowestOneBit(mix) ^ fold);
            }
            int sum = acc + fold;
            int spread = sum - ((sum + fold) * 19 - Integer.rotateLeft(sum, sum & 0x1f));
            fold ^= (fold + fold) * 813 - Integer.rotateRight(fold, spread & 0x1f);
            int blend = spread + ((Integer.reverse(fold) ^ spread) - (spread + fold));
            mix = blend + ((acc + seed) * 435 - (Integer.highestOneBit(seed) ^ blend));
            // Minus binds before XOR: (rotateLeft(acc,2) - fold) ^ mix, truncated to its low byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 2) - fold ^ mix);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading them from the last of the capped range back to
     * the first. The final acc, state and mix are packed into the high and low halves of the
     * result.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608072670;
        int mix = reverseBytes ^ 0x243e73de;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // The reversed index walks the first count elements from the end: for a 40-element
            // array it visits indexes 31 down to 0, and never indexes 32..39.
            long value = values[count - 1 - idx];
            acc = mix - state;
            // value ^ (value >>> 32) merges the high and low halves, and the int cast keeps the
            // low 32 bits of that, so both halves of the long affect the rotation.
            int rotated = state + Integer.rotateRight(acc, (int) (value ^ value >>> 32) & 0x1f);
            state = rotated ^ (mix ^ rotated) + ((acc | mix) ^ acc & 0x2b3);
            int shift = acc & 0x1f;
            mix = Integer.rotateRight(state, shift) + Integer.rotateLeft(mix, state & 0x1f);
            int rounds = 2;
            while (rounds-- > 0) {
                mix += (Integer.reverse(state) ^ state) != acc ? Integer.rotateLeft(state, seed & 0x1f) - (mix - acc)
                        : state + rounds + Integer.rotateRight(mix, shift);
            }
            int[] parts = {Integer.rotateRight(state, shift), Integer.lowestOneBit(acc) ^ state};
            for (int k = 0; k < 2; k++) {
                mix += (Integer.reverse(parts[k]) ^ mix) - (Integer.reverse(mix) ^ acc);
            }
        }
        // The shift binds before XOR and the mask binds before XOR, so the high 32 bits come from
        // the mixed int and the low 32 bits from acc. The 0xffffffffL mask stops a negative acc
        // from sign-extending: acc = -1 contributes 0x00000000ffffffff, not all ones.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to a new int. state, acc and mix carry over between elements, so
     * each output depends on all earlier inputs as well as its own.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 608072890;
        int mix = reverse ^ 0x243e74ba;
        // The output has the same length as the capped input; a null input gives an empty array.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = mix + acc * acc;
            int fold = state + ((base | state) ^ base & 0x1f8 ^ acc + state);
            // & 3 limits selector to 0..3: 1 updates acc, 2 or 3 update fold, and 0 updates fold
            // in a different way.
            int selector = ((fold | base) ^ fold & 0x256) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    acc += (fold | acc) ^ fold & 0x364;
                } else {
                    fold += base ^ fold;
                }
            } else {
                fold += (Integer.bitCount(seed) ^ base) - (acc - fold);
            }
            mix = base - ((value ^ fold) - (Integer.highestOneBit(seed) ^ base));
            // state is rebuilt from fold, mix and acc for the next element; this is the link that
            // carries earlier inputs into later outputs.
            state = fold + (mix * acc - (fold >> (mix & 0x1f)));
            out[idx] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..9 chosen by a mixed index. Each stored entry is value ^
     * mix, not the original value.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 608073582;
        int mix = bitCount ^ 0x243e776e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders keys ascending, so buckets iterate from 0 to 9. Only buckets that
        // received at least one value are present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = mix ^ (Integer.bitCount(value) ^ state);
            int shift = value & 0x1f;
            int spread = base ^ (state << shift ^ (Integer.lowestOneBit(acc) ^ acc));
            state -= (Integer.reverse(seed) ^ spread) + (spread + acc) * 111;
            mix = (state + acc) * 557;
            int mixShift = mix & 0x1f;
            acc += state + state ^ mix >>> mixShift;
            for (int k = 0; k < 3; k++) {
                int shifted = state << (k & 0x1f);
                // shifted is state << k for k = 0, 1, 2; the comparison with k is signed, so a
                // left shift that moves a 1 into the sign bit sends control to the else branch.
                if (shifted > k) {
                    acc -= (state + value) * 959 ^ Integer.rotateRight(state, shift);
                } else {
                    state ^= shifted + (state >> mixShift);
                }
            }
            // The sign bit is cleared before % 10, so the index is always in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Values within a bucket keep input order. To recover the input, a caller would need
            // the mix in effect at that element.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Mixes up to 32 ints into new values and then sorts those mixed values. Positions in the
     * result do not correspond to positions in the input.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608073066;
        int mix = reverseBytes ^ 0x243e756a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int doubled = acc + acc;
            int spread = mix ^ doubled * 493 + Integer.rotateRight(state, seed & 0x1f);
            int base = acc + doubled * 585;
            int rotated = Integer.rotateRight(base, state & 0x1f);
            int fold = state ^ Integer.lowestOneBit(value) ^ rotated;
            if (spread - fold <= base) {
                mix = spread - ((spread | fold) ^ spread & 0x94 ^ ((base | spread) ^ base & 0x1ea));
            } else {
                mix = Integer.bitCount(base) ^ base;
            }
            int product = fold * value;
            acc = base + (product + product);
            state = mix * acc;
            int rounds = 2;
            while (rounds-- > 0) {
                // With wrapping, acc + acc >= acc holds exactly when bit 30 of acc is 0. For
                // example, acc = 5 gives 10 >= 5, true; acc = 2^30 doubles to Integer.MIN_VALUE,
                // false; acc = -1 gives -2, false.
                if (acc + acc >= acc) {
                    mix = state * acc;
                } else {
                    acc -= seed + mix;
                }
            }
            out[idx] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        // selection sort
        for (int idx = 0; idx < count; idx++) {
            // Selection sort over at most 32 elements. For [3,1,2] ascending, pass 0 picks the 1
            // and swaps it to give [1,3,2], and pass 1 picks the 2 to give [1,2,3].
            int best = idx;
            for (int other = idx + 1; other < count; other++) {
                // descending only flips the comparison; the stored values are the same in either
                // order.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            // The swap runs even when best equals idx, which leaves the array unchanged.
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Pair hash like hashPairGcd but with a four-part accumulation. Both Euclid operands are
     * derived from abs(first) and abs(second) plus low bytes of the mixed state.
     */
    public long hashPairMod(int first, int second) {
        // The four parts are filled from mixed, first, seed and mix, then folded into acc against
        // base and mix.
        int[] parts = new int[4];
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 608073522;
        int mix = reverseBytes ^ 0x243e7732;
        int base = mixed + Integer.rotateRight(mixed, seed & 0x1f);
        parts[0] = 0x243e7732 ^ base;
        parts[1] = (608073522 + first) * 157;
        parts[2] = (seed + base) * 543;
        parts[3] = Integer.rotateLeft(608073522, mix & 0x1f);
        for (int k = 0; k < 4; k++) {
            acc += (parts[k] ^ base) - (base + mix);
        }
        int spread = acc ^ (mix + seed) * 327 + (mix >>> (seed & 0x1f));
        int diff = base - mix ^ spread - spread;
        int tail = diff - seed ^ base << (diff & 0x1f);
        // Both operands start at 1 or more (the absolute value plus 0..255 plus 1), so the
        // remainder loop ends with a positive gcd.
        long x = Math.abs((long) first) + (base & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Minus binds before XOR: the gcd is XORed with base ^ (rotateLeft(tail,29) -
                // diff), widened with sign extension.
                return previous ^ (base ^ Integer.rotateLeft(tail, 29) - diff);
            }
            y = previous % x;
        }
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. This variant multiplies acc by
     * each folded value on one branch.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 608073469;
        int mix = bitCount ^ 0x243e76fd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // As in foldLongs, this walks the first count elements from the end and ignores
            // anything past index 31.
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int base = mix + ((state ^ seed) + (acc - mix));
            if (((state | folded) ^ state & 0x2ba) < base) {
                state = acc - state - Integer.rotateLeft(base, base & 0x1f);
                // A folded value of 0 sets acc to 0 here. The next lines then rebuild acc only
                // from seed and state.
                acc *= folded;
            } else {
                state = base + state - state * seed;
            }
            acc -= (seed | state) ^ state & 0x380 ^ state - seed;
            mix = base - folded * acc;
        }
        // High half: (rotateLeft(acc,19) + mix) ^ state. Low half: acc as an unsigned 32-bit
        // value.
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Keyed byte transform for up to 32 bytes. mix absorbs each signed byte through a multiply by
     * 935, and the output byte combines acc, mix and fold.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 608073398;
        int fold = reverseBytes ^ 0x243e76b6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            // b is sign-extended, so a byte of -1 subtracts 1 before the multiply, rather than
            // adding 255.
            mix = (mix - Integer.rotateRight(fold, seed & 0x1f) + b) * 935 + (acc ^ fold);
            if (acc - seed > mix) {
                acc ^= (fold | mix) ^ fold & 0x198;
                fold = fold + mix ^ ((mix | mix) ^ mix & 0x362);
            } else {
                acc += Integer.rotateRight(acc, fold & 0x1f);
            }
            fold ^= (fold ^ b) - (b + fold);
            for (int k = 0; k < 2; k++) {
                if (fold - acc != acc) {
                    acc = seed * fold;
                } else {
                    acc += seed * mix;
                }
            }
            // Only the low 8 bits of the combined int survive the byte cast.
            out[idx] = (byte) (Integer.rotateLeft(acc, 19) ^ mix ^ fold);
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one. Each element's selector picks which of acc, mix or state to
     * disturb before the shared update of state.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608073467;
        int mix = reverseBytes ^ 0x243e76fb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = Integer.bitCount(state) ^ state;
            int shift = acc & 0x1f;
            int spread = mix ^ base - Integer.rotateRight(state, shift);
            mix = spread - Integer.rotateLeft(state, spread & 0x1f);
            acc += (acc << shift) + (acc - state);
            // The & 3 limits selector to 0..3, and each value picks one of the branches below.
            int selector = ((mix | value) ^ mix & 0x212) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    mix = Integer.rotateLeft(acc, value & 0x1f) ^ acc >> (state & 0x1f);
                } else if (selector == 2) {
                    acc ^= (acc + acc) * 205 + (acc - acc);
                } else if (selector == 3) {
                    mix = state - state;
                } else {
                    state ^= acc >>> (state & 0x1f) ^ (seed + mix) * 467;
                }
            } else {
                // >>= is an arithmetic shift, so a negative state stays negative, with the shift
                // count masked to 0..31.
                state >>= seed & 0x1f;
                state ^= Integer.rotateLeft(mix, value & 0x1f);
            }
            // state feeds the next element, so outputs chain across the array.
            state -= seed + acc - value * state;
            out[idx] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters into chunks, reading them from last to first. A chunk
     * closes whenever two bits of the mixed state are both zero, so each chunk holds characters in
     * reversed order.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 608072839;
        int mix = reverse ^ 0x243e7487;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reversed reading: for "abc", the characters are appended as c, b, a, so joining all
            // chunks gives "cba".
            char ch = text.charAt(len - 1 - idx);
            int base = state + (mix << (seed & 0x1f) ^ mix * acc);
            int rounds = 4;
            do {
                if (Integer.rotateRight(mix, mix & 0x1f) <= 6) {
                    acc -= mix - mix;
                } else {
                    acc += Integer.rotateLeft(mix, rounds & 0x1f);
                }
            } while (--rounds > 0);
            int diff = base - acc;
            int selector = ((acc | base) ^ acc & 0x16d) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    diff -= base * base ^ base + diff;
                } else {
                    base += selector != 2 ? ((diff | base) ^ diff & 0x22e) - ((diff | diff) ^ diff & 0x2c7)
                            : acc - base ^ (diff ^ ch);
                }
            } else {
                base = acc ^ ch;
                base += (acc + acc) * 749;
            }
            int spread = base ^ (base + diff) * 563 + (diff << (seed & 0x1f));
            state = (Integer.bitCount(acc) ^ spread) - spread * ch;
            mix = diff ^ state << (acc & 0x1f);
            builder.append(ch);
            // & 5 tests bits 0 and 2 together, and a boundary needs both clear. A mixed value of 2
            // splits; 1, 4 or 5 do not.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any characters left after the last boundary form a final chunk, so no character is
        // dropped. An empty or null text yields no chunks.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Every chunk holds at least one character, because a chunk can only close right after an
        // append.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits up to the first 64 characters, in forward order, into chunks at mixed boundaries;
     * joining the result gives back those characters unchanged.
     */
    public List<String> splitChunksList(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608073027;
        int mix = reverseBytes ^ 0x243e7543;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // A fresh parts array per character; each part is derived from base or state, and each
            // pass subtracts a high-bit term from state.
            int[] parts = new int[4];
            int base = acc + (mix + mix);
            int shift = base & 0x1f;
            parts[0] = mix >> shift;
            parts[1] = state * base;
            parts[2] = state >> (state & 0x1f);
            parts[3] = base - state;
            for (int k = 0; k < 4; k++) {
                state -= Integer.highestOneBit(parts[k]) ^ state;
            }
            int rounds = 2;
            while (rounds-- > 0) {
                int scaled = state - seed * state;
                state = scaled ^ ((mix + scaled) * 697 ^ mix - scaled);
            }
            int spread = base + (Integer.rotateLeft(mix, shift) + (state >> shift));
            state = (state + ch) * 675;
            mix += state * spread - (mix ^ spread);
            acc = spread + mix * spread;
            builder.append(ch);
            // The same two-bit test as splitChunks (bits 0 and 2 clear), applied to this method's
            // own mix of acc, mix and state.
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Returns the ArrayList itself, so callers can modify it.
        return chunks;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets 0..2 and stores value ^ mix for each.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608073037;
        int mix = reverseBytes ^ 0x243e754d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they first receive a value, unlike the sorted
        // TreeMap used by bucketByMod10 and bucketByMod5.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // The reverse walk covers only the first count elements; index 31 is visited first
            // when the array is longer.
            int value = values[count - 1 - idx];
            int base = mix ^ seed + mix;
            int spread;
            if ((Integer.reverseBytes(value) ^ base) == state) {
                state = (base + value) * 557;
                spread = base - ((state | base) ^ state & 0x21);
            } else {
                spread = base * state;
            }
            int diff = acc - (((spread | value) ^ spread & 0xe1) + (state - state));
            acc = diff - value + Integer.rotateLeft(spread, seed & 0x1f);
            int blend = spread ^ (acc ^ acc) - spread * value;
            mix = blend ^ (blend - acc ^ (Integer.highestOneBit(value) ^ acc));
            // Clearing the sign bit before % 3 gives an index of 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Counts up to the first 64 characters, read from the end, into four bins; each character adds
     * 1 to 4 to the bin its mixed index selects.
     */
    public int[] hashBuckets4(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 608072988;
        int mix = bitCount ^ 0x243e751c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < len; idx++) {
            // Characters are visited in reverse; since all four bins are filled from the running
            // state, a reversed string generally gives different counts.
            char ch = text.charAt(len - 1 - idx);
            int base = acc + ((state + acc) * 471 - (state ^ acc));
            state = (state >>> (state & 0x1f)) + (state - state);
            // mix * state may overflow; only its low two bits pick the branch.
            int selector = mix * state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state -= state - ch + ((mix | state) ^ mix & 0x389);
                        } else {
                            base ^= (state + base) * 403 ^ mix - state;
                        }
                    } else {
                        state += Integer.rotateRight(base, mix & 0x1f);
                    }
                } else {
                    mix += base * mix;
                }
            } else {
                state = (seed + base) * 451 - base * ch ^ state;
            }
            int sum = base + (base + state);
            acc = sum >> (ch & 0x1f) ^ Integer.rotateLeft(state, mix & 0x1f);
            mix += (ch | state) ^ state & 0x33a;
            // The sign bit is cleared before % 4, so the index is 0..3, and the added weight (mix
            // & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, in forward order, into one packed long. Each value's halves are XORed
     * into an int that steers both the mix update and the branch.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608072893;
        int mix = reverseBytes ^ 0x243e74bd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Merges the high and low 32 bits; for example, 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int base = Integer.reverseBytes(mix) ^ acc;
            mix = base + ((base ^ folded) - ((base | acc) ^ base & 0xb5));
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            int shift = state & 0x1f;
            int spread = acc ^ rotated + Integer.rotateRight(state, shift);
            int next;
            // The product can wrap to a negative number, so the branch depends on overflow as well
            // as magnitude.
            if ((mix + folded) * 601 > mix) {
                mix -= state + state;
                next = Integer.rotateRight(spread, shift) - Integer.rotateLeft(spread, folded & 0x1f);
            } else {
                next = state ^ Integer.bitCount(spread) ^ (spread + mix) * 919;
            }
            acc = next + next;
            state = next + (((acc | next) ^ acc & 0x249) + mix * acc);
        }
        // High half: (rotateLeft(acc,18) - mix) ^ state. Low half: acc masked to unsigned.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, then divides by |mix| + 1. The
     * state that drives the factor comes from the low 32 bits of each double's bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 608073377;
        int mix = reverse ^ 0x243e76a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // doubleToLongBits gives the IEEE 754 bit pattern, and the int cast keeps only its low
            // 32 bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            mix = mix + mix + (state >>> (mix & 0x1f));
            int base = state ^ Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                int step = acc ^ base + acc - (mix + mix);
                acc = step ^ seed ^ mix << (step & 0x1f);
            }
            state = base ^ (acc ^ Integer.reverse(base));
            acc = Integer.bitCount(bits) ^ state;
            // Example: if the masked value is 9 the factor is 10, and with mix = -4 the divisor is
            // 5, so 2.0 becomes 4.0. mix is converted to double before abs, so Integer.MIN_VALUE
            // gives 2147483648.0, and the divisor is always at least 1. NaN and infinities pass
            // through under IEEE rules.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int. A fixed three-pass loop sets up state and diff, then
     * four parts each fold a shifted copy into spread.
     */
    public int mixPairInt(int first, int second) {
        int mixed = second ^ first ^ seed;
        Integer.reverse(mixed);
        int base = seed + 608073045 ^ 608073045 * mixed;
        int spread = base ^ ((base | base) ^ base & 0x23a ^ (base + mixed) * 717);
        int rounds = 3;
        int state;
        int diff;
        // The loop runs with rounds 3, 2 and 1. After it, state equals seed and diff has been
        // computed with rounds equal to 1.
        do {
            state = seed;
            diff = mixed - state - (spread + rounds);
        } while (--rounds > 0);
        int blend = ((spread | state) ^ spread & 0x3a8) + ((spread | spread) ^ spread & 0x363) ^ diff;
        int[] parts = new int[4];
        // The shift count is spread & 0x1f, so mixed is shifted by 0..31 before the difference
        // mixed - first is subtracted.
        int shifted = (mixed << (spread & 0x1f)) - (mixed - first);
        parts[0] = spread - shifted;
        parts[1] = (state + spread) * 757;
        parts[2] = Integer.lowestOneBit(shifted) ^ spread;
        parts[3] = (spread + first) * 297;
        for (int k = 0; k < 4; k++) {
            int part = parts[k];
            spread = spread - part ^ shifted >>> (part & 0x1f);
        }
        // Minus binds before XOR, so the expression XORs rotateLeft(blend,9), shifted - (...) and
        // spread.
        return Integer.rotateLeft(blend, 9) ^ shifted - (first + blend ^ (spread ^ shifted)) ^ spread;
    }

    /**
     * Single-int mix with seed. acc is repeatedly multiplied by base, then one of four selector
     * branches adjusts base, spread or acc.
     */
    public int mixIntAlt(int value) {
        int mixed = seed ^ value;
        Integer.reverse(mixed);
        int acc = 608073593;
        int base = value + mixed - ((seed | 0x243e7779) ^ 0x220);
        Integer.reverseBytes(608073593);
        for (int k = 0; k < 3; k++) {
            // Three passes of acc ^= base * acc; if base is 0, acc stays unchanged.
            acc ^= base * acc;
        }
        int spread = mixed + (mixed - seed);
        // Only the low two bits of the wrapped product choose the branch.
        int selector = (base + base) * 445 & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    base += selector != 3 ? (base + seed) * 45 : spread >>> (seed & 0x1f);
                } else {
                    spread += acc ^ acc;
                }
            } else {
                acc += (base | spread) ^ base & 0x392;
            }
        } else {
            acc = spread >> (acc & 0x1f);
        }
        int tail = base - (Integer.highestOneBit(seed) ^ acc);
        // Plus binds before XOR: spread ^ (rotateLeft(acc,23) + tail).
        return spread ^ Integer.rotateLeft(acc, 23) + tail;
    }

    /**
     * Folds up to 32 longs, in forward order, into one packed long. mix is multiplied by each
     * folded value, and four inner passes fold bits of mix and acc into state.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 608073493;
        int mix = bitCount ^ 0x243e7715;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int base = acc - ((acc | acc) ^ acc & 0x1e6 ^ (state ^ state));
            state -= base + base;
            acc = base - (mix - folded - ((mix | base) ^ mix & 0x177));
            // mix changes only by this multiplication, so once a folded value of 0 makes mix 0, it
            // stays 0 for every later element.
            mix *= folded;
            for (int k = 0; k < 4; k++) {
                state = state ^ Integer.lowestOneBit(mix) ^ ((state | acc) ^ state & 0x279);
            }
        }
        // High half: rotateLeft(acc,24) ^ state ^ mix. Low half: acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry of map into a new LinkedHashMap whose keys are prefix + original key + a
     * hex tag. There is no 32-entry cap here, and entry order follows map's own iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 608073316;
        int mix = bitCount ^ 0x243e7664;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is checked.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(entry.getKey());
            state += Integer.rotateRight(state, acc & 0x1f);
            acc = acc - (state - acc) - (mix + state);
            int rounds = 4;
            while (rounds-- > 0) {
                if (state << (seed & 0x1f) < state) {
                    acc += acc >>> (state & 0x1f) ^ (state ^ acc);
                } else {
                    mix -= Integer.reverseBytes(rounds) ^ state ^ ((mix | acc) ^ mix & 0x300);
                }
            }
            // The tag comes from state, acc and mix, which evolve per entry without reading the
            // key. If two generated keys are equal, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Pair hash seeded from the bit-reversed first ^ second ^ seed. It runs Euclid's algorithm on
     * offset absolute values and XORs the gcd with the mixed tail.
     */
    public long hashPairSeeded(int first, int second) {
        int key = Integer.reverse(first ^ second ^ seed) ^ 0x243e74c3;
        int base = Integer.rotateRight(608072899, seed & 0x1f) - (608072899 + first);
        int shifted = 608072899 + (key << (seed & 0x1f));
        int acc = base + (Integer.lowestOneBit(base) ^ shifted);
        for (int k = 0; k < 2; k++) {
            acc += seed + shifted;
            // With k = 0 the unsigned shift by 0 returns shifted itself, so it doubles; with k = 1
            // it adds half of its unsigned value. Starting from 8, that gives 16 and then 24.
            shifted += shifted >>> (k & 0x1f);
        }
        int tail = acc * shifted - (acc ^ Integer.bitCount(first));
        // Both operands are at least 1 because of the added low byte and the +1, so the gcd is
        // positive.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Minus binds before XOR: tail ^ (rotateLeft(shifted,6) - key), widened to long
                // before the XOR.
                return previous ^ (tail ^ Integer.rotateLeft(shifted, 6) - key);
            }
            y = previous % x;
        }
    }

    /**
     * Produces a running total over up to 32 positions. Each step subtracts a packed long built
     * from acc, mix and state, and out[idx] holds the total after idx + 1 steps.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608072915;
        int mix = reverseBytes ^ 0x243e74d3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix -= Integer.rotateRight(state, state & 0x1f) + (Integer.highestOneBit(acc) ^ mix);
            int zero = mix ^ mix;
            state -= state * zero;
            acc = mix - zero + ((mix | mix) ^ mix & 0x232);
            int rounds = 2;
            do {
                if ((Integer.lowestOneBit(rounds) ^ state) >= acc) {
                    state -= seed;
                } else {
                    mix += Integer.rotateRight(mix, state & 0x1f) - (state ^ acc);
                }
            } while (--rounds > 0);
            // The packed value has the usual layout: the mixed int in the high half and acc
            // unsigned in the low half. Long subtraction wraps silently on overflow.
            total -= (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            // The total carries over, so out[1] equals out[0] minus the second packed value.
            out[idx] = total;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. The starting mix includes count, so the same
     * seed with a different count yields a different sequence.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 608073017;
        int fold = reverseBytes ^ 0x243e7539;
        List<Long> out = new ArrayList<>();
        // Example: count = 3 gives 3 values, count = 100 gives 64, and a negative count gives an
        // empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // remaining counts down from limit - 1 to 0, for example 2, 1, 0 when limit is 3.
            int remaining = limit - 1 - idx;
            int base = acc ^ fold + remaining;
            mix = ((mix | base) ^ base & 0x372) - base;
            int spread = base + (((fold | base) ^ fold & 0x35f) + (mix - remaining));
            if (mix + spread == remaining) {
                fold ^= (seed + fold) * 323 ^ fold + seed;
                Integer.lowestOneBit(fold);
            } else {
                fold ^= spread + fold;
            }
            acc = fold - fold;
            // High half: (rotateLeft(acc,16) + fold) ^ mix. Low half: acc as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 16) + fold ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints; state and acc carry from one element to the next.
     */
    public int[] mapIntsAlt(int[] values) {
        int state = seed;
        int acc = 0x243e7716 ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 3;
            do {
                int doubled = acc + acc;
                // doubled * 403 wraps, so the comparison with acc uses the wrapped product.
                if (doubled * 403 != acc) {
                    state ^= doubled;
                } else {
                    state -= acc * acc;
                }
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            // shifted is taken from acc before acc is updated below, so the output mixes the old
            // and new acc.
            int shifted = acc << shift;
            acc -= Integer.rotateLeft(state, shift);
            Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                state -= (acc ^ acc) + (Integer.reverse(seed) ^ acc);
            }
            // Minus binds before XOR: (rotateLeft(shifted,16) - acc) ^ state.
            out[idx] = Integer.rotateLeft(shifted, 16) - acc ^ state;
        }
        return out;
    }

    /**
     * Mixes value in two stages: first through a newly created HashMixer's mixInt, XORed with
     * seed, then through a selector-driven adjustment of mixed, spread or fold.
     */
    public int mixDerived(int value) {
        // A new HashMixer is constructed on every call and its result is XORed with this
        // instance's seed.
        int mixed = new HashMixer().mixInt(value) ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 608072856;
        int fold = reverse ^ 0x243e7498;
        for (int k = 0; k < 3; k++) {
            acc += mixed - mixed;
        }
        int spread = acc & 0x2fd ^ (acc | fold);
        int base = fold + mixed;
        // The low two bits of fold + mixed pick one of the four branches.
        int selector = base & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        mixed += (mixed + mixed) * 389 + (spread + fold);
                    } else {
                        fold ^= fold >>> (spread & 0x1f);
                    }
                } else {
                    spread += base * 481 ^ (mixed ^ fold);
                }
            } else {
                mixed ^= Integer.rotateRight(spread, spread & 0x1f) + seed * mixed;
            }
        } else {
            spread ^= (seed + fold) * 271;
        }
        int blend = spread + ((Integer.lowestOneBit(fold) ^ mixed) - (Integer.reverseBytes(spread) ^ fold));
        // The inner expression is rotated by 18; then minus binds before XOR, so the result is
        // mixed ^ (rotated - fold).
        return mixed ^ Integer.rotateLeft(blend - (((fold | fold) ^ fold & 0x1c1) - ((mixed | blend) ^ mixed & 0x3e0)), 18) - fold;
    }

    /**
     * Hashes up to the first 64 characters, in forward order, keyed by key ^ seed. Each character
     * chooses whether to rebuild mix or to grow acc, then feeds base, fold and mix.
     */
    public int hashText(String text, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 608073095;
        int fold = reverse ^ 0x243e7587;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 do not affect the hash, so two texts that agree in their first
        // 64 characters hash the same.
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // The rotated acc is compared with the character's code, and the branch decides
            // whether mix is replaced or acc grows by acc - fold.
            if (Integer.rotateRight(acc, mix & 0x1f) >= ch) {
                mix = acc << (ch & 0x1f) ^ acc - fold;
            } else {
                acc += acc - fold;
            }
            int base = (Integer.bitCount(ch) ^ acc) + (acc >> (ch & 0x1f));
            int rounds = 2;
            while (rounds-- > 0) {
                base -= base - ch + (seed + base) * 921;
                mix ^= fold * rounds;
            }
            fold -= (mix | mix) ^ mix & 0x2d;
            int diff = (fold ^ seed) - (mix ^ base);
            mix = diff + base ^ diff << (seed & 0x1f);
            acc = base - (Integer.rotateLeft(mix, mix & 0x1f) ^ ((base | fold) ^ base & 6));
        }
        // Minus binds before XOR: (rotateLeft(acc,26) - fold) ^ mix.
        return Integer.rotateLeft(acc, 26) - fold ^ mix;
    }

    /**
     * Hashes a jagged int matrix of up to 16 rows and 16 columns per row into one packed long,
     * visiting each row's capped columns from right to left.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 608073613;
        int mix = reverse ^ 0x243e778d;
        // A null array counts as zero rows; rows past index 15 are ignored.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            // A null row is skipped and leaves the state as it was, so it hashes like an absent
            // row. Each row is capped on its own, so rows may differ in length.
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int col = 0; col < colCount; col++) {
                    // The reverse column index covers only the first colCount entries; in a
                    // 20-column row, column 15 is visited first and columns 16..19 never.
                    int value = row[colCount - 1 - col];
                    int base = acc + (state + acc) * 275;
                    int selector = ((state | value) ^ state & 0x2a5) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector == 2) {
                                mix -= (Integer.highestOneBit(seed) ^ state) - (state ^ base);
                            } else if (selector == 3) {
                                base -= (mix >>> (mix & 0x1f)) - (state + base);
                            } else {
                                state += state - mix;
                            }
                        } else {
                            state += mix * base;
                        }
                    } else {
                        base += Integer.rotateRight(state, value & 0x1f);
                    }
                    acc = base - ((mix + mix) * 997 - (state - value));
                    mix ^= seed + mix;
                }
            }
        }
        // High half: (rotateLeft(acc,12) - mix) ^ state. Low half: acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Single-int mix. Three rounds either subtract a rotated, value-dependent term from mixed or
     * add a fixed offset, and a later bit test decides whether acc is rebuilt or blend is
     * multiplied.
     */
    public int mixIntShifted(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 608073516;
        int base = (reverse ^ 0x243e772c ^ (seed ^ mixed) - (mixed >>> (mixed & 0x1f))) - (mixed - mixed);
        for (int rounds = 3; rounds > 0; rounds--) {
            // The left side XORs a constant with the current mixed, so the test is evaluated again
            // in each round as mixed changes.
            if ((Integer.reverse(608073516) ^ mixed) > 2) {
                mixed -= Integer.rotateLeft(mixed, value & 0x1f) ^ base + value;
            } else {
                mixed += rounds + 608073515;
            }
        }
        int offset = mixed + 608073516;
        int spread = base - offset * 161;
        int blend = spread + (offset ^ 608073516 - spread);
        // & binds before ^, which binds before |=… so the test compares (blend ^ (blend & 0x20f))
        // with 13, and only an exact match replaces acc.
        if (((blend | blend) ^ blend & 0x20f) == 13) {
            acc = 608073516 + value + (Integer.reverseBytes(mixed) ^ mixed) ^ ((seed | blend) ^ blend & 0x34d);
        } else {
            blend ^= blend * mixed;
        }
        int tail = (seed | blend) ^ blend & 0x1eb ^ blend;
        // Minus binds before XOR: mixed ^ (rotateLeft(acc,26) - tail).
        return mixed ^ Integer.rotateLeft(acc, 26) - tail;
    }

    /**
     * Keyed hash driven by text length: one round for each of up to the first 64 character
     * positions, each changing acc, fold or mix according to a selector taken from mix.
     */
    public int hashTextReverse(String text, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 608073142;
        int fold = reverseBytes ^ 0x243e75b6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            text.charAt(len - 1 - idx);
            int shift = mix & 0x1f;
            // selector is (mix << (mix & 31)) & 3. Any shift of 2 or more clears both low bits, so
            // mix = 5 gives 0; mix = 1 shifts by 1 to give 2.
            int selector = mix << shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix -= fold + fold - (mix - seed);
                    } else {
                        fold ^= acc ^ acc ^ ((fold | acc) ^ fold & 0x23a);
                    }
                } else {
                    acc -= seed ^ mix;
                }
            } else {
                fold += Integer.rotateRight(acc, shift);
            }
            int diff = fold - mix * fold;
            mix += acc >> (seed & 0x1f) ^ (diff + acc) * 655;
            fold = diff - (diff - diff);
        }
        // Plus binds before XOR: (rotateLeft(acc,5) + fold) ^ mix.
        return Integer.rotateLeft(acc, 5) + fold ^ mix;
    }

    /**
     * Counts up to the first 64 characters, read from the end, into nine bins; each character adds
     * 1 to 4 to the bin picked by its mixed index.
     */
    public int[] hashBuckets9(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 608072868;
        int mix = bitCount ^ 0x243e74a4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            acc += state ^ Integer.bitCount(ch);
            int shift = ch & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            int base = mix - ch;
            int rounds = 2;
            do {
                if (base - acc < acc) {
                    base += (rotated << shift) - (acc ^ ch);
                } else {
                    rotated -= (acc | rotated) ^ acc & 0x2a0;
                }
            } while (--rounds > 0);
            for (int k = 0; k < 3; k++) {
                if ((Integer.bitCount(base) ^ base) != acc) {
                    rotated += Integer.highestOneBit(seed) ^ acc;
                } else {
                    rotated = base - base;
                }
            }
            mix = base + Integer.rotateRight(acc, rotated & 0x1f);
            state = mix + mix ^ rotated - ch ^ rotated;
            // The sign bit is cleared before % 9, so the index is 0..8; the weight (mix & 3) + 1
            // is 1..4.
            buckets[((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits up to the first 64 characters, read from the end, into chunks; a chunk closes when
     * bit 1 of a mixed value is clear. Joining the chunks gives those characters in reverse order.
     */
    public String[] splitChunksAlt(String text) {
        int state = seed;
        int acc = 0x243e75c2 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[2];
            char ch = text.charAt(len - 1 - idx);
            int rotated = Integer.rotateLeft(state, seed & 0x1f) ^ acc - seed;
            int diff = acc - (acc + ch);
            parts[0] = state ^ ch;
            parts[1] = (state + diff) * 823;
            for (int k = 0; k < 2; k++) {
                diff ^= (parts[k] ^ state) + (state - rotated);
            }
            acc = diff - (rotated + rotated + state * rotated) + (state - rotated - (rotated & 0x398 ^ (seed | rotated)));
            builder.append(ch);
            // rotateLeft(acc + acc, 31) equals acc & 0x7fffffff, because doubling drops the top
            // bit and rotating right by one brings back the zero. Adding acc, XORing state, and
            // testing bit 1 decides the boundary.
            if (((Integer.rotateLeft(acc + acc, 31) + acc ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // A text with no characters returns a zero-length array; a non-empty text ends with its
        // leftover characters as the last chunk.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes up to 32 ints into new values and selection-sorts them, ascending or descending;
     * output positions do not track input positions.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 608073105;
        int mix = reverse ^ 0x243e7591;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = acc + (state + value ^ (mix + value) * 129);
            mix ^= Integer.lowestOneBit(state);
            int spread = base ^ Integer.highestOneBit(seed);
            // The wrapped product's low two bits pick which of spread, state or mix is adjusted.
            int selector = state * mix & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            spread ^= spread * value;
                        } else {
                            state ^= Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.lowestOneBit(state) ^ mix);
                        }
                    } else {
                        mix -= spread ^ spread;
                    }
                } else {
                    mix -= seed * state ^ ((mix | seed) ^ mix & 0x127);
                }
            } else {
                spread += mix >> (seed & 0x1f);
            }
            acc = spread ^ ((seed | state) ^ state & 0x15) - (Integer.reverse(value) ^ state);
            // Plus binds before XOR: (rotateLeft(acc,15) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        // selection sort
        for (int idx = 0; idx < count; idx++) {
            // Same in-place selection sort as sortInts: each pass moves the smallest (or largest
            // when descending) remaining value to position idx.
            int best = idx;
            for (int other = idx + 1; other < count; other++) {
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Groups up to 32 ints, in forward order, into buckets 0..4 chosen by a mixed index, storing
     * value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608073387;
        int mix = reverseBytes ^ 0x243e76ab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps the bucket keys ascending; empty buckets are not present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = mix - (acc + state);
            // seed * acc may wrap, so the first branch is taken only when the wrapped product
            // exceeds 22.
            if (seed * acc > 22) {
                mix = base ^ (Integer.rotateLeft(base, value & 0x1f) ^ ((base | base) ^ base & 0x6a));
            } else {
                mix = base + base * state;
            }
            int spread = state ^ (Integer.highestOneBit(mix) ^ acc) - (state + mix) * 37;
            // The low two bits of acc * value pick one of the four branches.
            int selector = acc * value & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc = mix + mix;
                        } else {
                            mix -= (seed | mix) ^ mix & 0xe5 ^ spread + mix;
                        }
                    } else {
                        spread += mix >>> (seed & 0x1f) ^ mix * mix;
                    }
                } else {
                    acc ^= mix ^ acc;
                }
            } else {
                mix ^= Integer.rotateRight(spread, spread & 0x1f);
            }
            state = spread - (acc ^ value ^ (Integer.lowestOneBit(value) ^ mix));
            // The sign bit is cleared before % 5, giving an index of 0..4.
            int bucket = ((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Entries keep input order within each bucket.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Splits up to the first 64 characters, read from the end, into chunks; a chunk closes when
     * bit 1 of the mixed state is clear.
     */
    public List<String> splitChunksReverse(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608073194;
        int mix = reverseBytes ^ 0x243e75ea;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int combined = mix | state;
            // Selector values 0 and 1 leave mix and state as they are, 2 updates mix, and 3
            // updates state.
            int selector = (mix & 0x25f ^ combined) & 3;
            if (selector != 2) {
                if (selector == 3) {
                    state += state & 0x3ce ^ combined;
                }
            } else {
                mix += seed + state + Integer.rotateLeft(mix, acc & 0x1f);
            }
            int base = (mix | ch) ^ mix & 0x207;
            int diff = mix - (base ^ (state + seed) * 241);
            int blend = diff ^ (diff ^ seed);
            acc = Integer.highestOneBit(blend) ^ blend ^ Integer.rotateRight(blend, blend & 0x1f);
            mix = blend + acc ^ (Integer.bitCount(acc) ^ acc);
            builder.append(ch);
            // Plus binds before XOR: (rotateLeft(acc,4) + mix) ^ state, then bit 1 is tested.
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into chunks at boundaries where bit
     * 1 of a mixed value is clear; joining the chunks gives those characters unchanged.
     */
    public List<String> splitChunksForward(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608072794;
        int mix = reverseBytes ^ 0x243e745a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            for (int k = 0; k < 2; k++) {
                // acc - (acc - seed) leaves acc equal to seed, so each pass adds (seed | k) ^
                // (seed & 0xb5) to mix, for k = 0 and then 1.
                acc -= acc - seed;
                mix += (acc | k) ^ acc & 0xb5;
            }
            int base = acc - ((mix + mix) * 593 + (state >> (mix & 0x1f)));
            if ((base ^ base) >= 22) {
                acc = (base + seed) * 89;
                state ^= acc ^ ch ^ (Integer.lowestOneBit(acc) ^ acc);
            } else {
                acc = base + (base + base - ((state | base) ^ state & 0x143));
            }
            int spread = state + (acc + mix - (Integer.highestOneBit(state) ^ state));
            state = spread ^ spread - mix + spread * ch;
            builder.append(ch);
            // Minus binds before XOR: (rotateLeft(acc,28) - mix) ^ state.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 and divides by |mix| + 1. Each input's low
     * 32 bits of its IEEE pattern help shape spread and state.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 608072972;
        int mix = bitCount ^ 0x243e750c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.rotateRight(acc, seed & 0x1f);
            Integer.bitCount(bits);
            for (int k = 0; k < 3; k++) {
                mix += Integer.rotateRight(mix, mix & 0x1f) - (Integer.reverseBytes(acc) ^ acc);
            }
            int rounds = 4;
            do {
                // mix + state may wrap; the comparison is with the loop counter, which runs 4, 3,
                // 2, 1.
                if (mix + state >= rounds) {
                    state ^= seed ^ state;
                } else {
                    acc -= seed * state;
                }
            } while (--rounds > 0);
            acc ^= (mix | seed) ^ mix & 0x9a;
            int spread = state ^ (acc >> (bits & 0x1f) ^ state << (seed & 0x1f));
            mix += mix ^ acc;
            state = spread - (spread + mix) * 603;
            // The factor is in 1..128 and the divisor is at least 1, so finite inputs give finite
            // outputs unless the product overflows the double range.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs from a state seeded with seed ^ count; each
     * step updates mix, then acc, then fold.
     */
    public List<Long> generateLongsAlt(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 608072695;
        int fold = bitCount ^ 0x243e73f7;
        List<Long> out = new ArrayList<>();
        // Example: count = 0 or any negative count gives an empty list, and count = 70 gives 64
        // values.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int base = fold + (Integer.bitCount(mix) ^ fold);
            int spread = mix ^ base + mix;
            mix = spread - ((base << (spread & 0x1f)) + (acc >>> (seed & 0x1f)));
            int diff = base - Integer.rotateRight(acc, seed & 0x1f);
            acc ^= (seed | diff) ^ diff & 0x300;
            fold = diff - (Integer.highestOneBit(acc) ^ diff);
            // High half: (rotateLeft(acc,26) + fold) ^ mix. Low half: acc as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 26) + fold ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed value equals target,
     * or -1 when none match. target also seeds mix, so it affects both the running state and the
     * comparison.
     */
    public int findMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 608073410;
        int fold = reverse ^ 0x243e76c2;
        // Elements past index 31 are never compared, so a match there is not found.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // -1 is returned unchanged for a null or empty array, or when nothing matches.
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc ^= fold + seed - (fold - value);
            // Minus binds before &, so the selector is (mix - seed) & 3.
            int selector = mix - seed & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix ^= mix * acc - (value + fold);
                } else {
                    acc = fold - fold;
                }
            } else {
                fold = mix - seed - (mix - seed);
            }
            fold -= fold + acc;
            mix -= mix >>> (acc & 0x1f);
            int rounds = 4;
            // Runs with rounds equal to 4, 3, 2 and 1, and the else branch scales both fold and
            // acc by that count.
            do {
                if (mix - acc < fold) {
                    acc ^= fold >> (seed & 0x1f);
                } else {
                    acc = fold * rounds - acc * rounds;
                }
            } while (--rounds > 0);
            // the last matching index wins
            if ((Integer.rotateLeft(acc, 22) - fold ^ mix) == target) {
                // Later matches overwrite earlier ones, so with matches at 2 and 7 the result is
                // 7.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits up to the first 64 characters, read from the end, into chunks; a chunk closes when
     * bit 0 of the mixed state is clear.
     */
    public List<String> splitChunksMixed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 608072804;
        int mix = reverseBytes ^ 0x243e7464;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // Plus binds before &, so the selector is (acc + acc) & 3.
            int selector = acc + acc & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc += state + mix;
                } else {
                    mix -= mix + seed - (Integer.lowestOneBit(seed) ^ state);
                }
            } else {
                state -= mix ^ ch ^ state - seed;
            }
            int shifted = (acc >> (mix & 0x1f)) + (acc - mix);
            acc = mix - seed + shifted;
            state = state - ((mix | seed) ^ mix & 0x17c ^ (mix + seed) * 681) ^ mix - ch;
            builder.append(ch);
            // The test uses only bit 0, so on average roughly half of the positions close a chunk.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Returns the ArrayList itself; each chunk has at least one character, and an empty text
        // gives an empty list.
        return chunks;
    }
}
