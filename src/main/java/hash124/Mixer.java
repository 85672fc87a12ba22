/*
 * Deterministic transforms of ints, longs, bytes, doubles, strings and collections, each a pure
 * function of its arguments and the current seed field. Every method copies seed into a local
 * state, pairs it with a fixed starting constant of its own, then walks a bounded slice of its
 * input (at most 32 array elements, 64 characters, 16 by 16 cells or 64 generated items). It
 * carries state, acc and mix from one step to the next, so each output depends on every earlier
 * input. No method writes a field, so calls share nothing but seed and may run in any order. Null
 * inputs are handled as empty.
 */
package hash124;

import app.hash62.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a fixed seed.
 */
public final class Mixer {
    /**
     * Read afresh by every method, often several times within one loop step, so each result
     * depends on the value held at that moment; the constructor gives it a fixed default and it
     * stays public and writable afterwards.
     */
    public int seed;
    /**
     * Set once in the constructor and, being final, never reassigned.
     */
    public final long salt;

    /**
     * Always starts from the same fixed values, so two instances built this way return identical
     * results for identical arguments until one of them has seed reassigned.
     */
    public Mixer() {
        this.seed = 690435;
        this.salt = 68490890L;
    }

    /**
     * Spreads the first 64 characters of text over three counters. Each character adds 1 to 4 to
     * exactly one counter, so for n characters read the counters sum to between n and 4n, and null
     * or empty text yields {0, 0, 0}.
     */
    public int[] countBuckets3(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491880;
        int mix = reverseBytes ^ 0x4151a68;
        if (text == null) {
            text = "";
        }
        // Only a 64-character prefix is scanned, so a 100-character string and its first 64
        // characters produce the same counts.
        int length = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int pos = 0; pos < length; pos++) {
            char c = text.charAt(pos);
            int seedValue = this.seed;
            int step = state - ((state + mix) * 743 ^ mix - seedValue);
            // Shift distances come from the low five bits of c and of seed, so any char value
            // gives a valid shift of 0 to 31.
            acc = (step ^ step) - ((acc ^ (acc >>> (c & 0x1f) ^ acc + acc)) << (seedValue & 0x1f));
            mix += Integer.highestOneBit(mix) ^ step;
            state = step ^ (Integer.lowestOneBit(acc) ^ step);
            int rounds = 4;
            // Four rounds: rounds-- tests the old value, so the body runs for 4, 3, 2 and 1 and
            // the loop stops when it reads 0.
            while (rounds-- > 0) {
                state ^= Integer.bitCount(c);
                mix += (state >>> (acc & 0x1f)) - mix * mix;
            }
            // Clearing the sign bit before % 3 keeps the index in 0..2 even when the mixed word is
            // negative; a mixed word of -1 becomes 2147483647, and 2147483647 % 3 is 1. The
            // increment (mix & 3) + 1 lies between 1 and 4.
            counts[((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces min(count, 64) packed longs, or an empty list when count is zero or negative.
     * Because count is folded into the starting value, a shorter request is not guaranteed to be a
     * prefix of a longer one.
     */
    public List<Long> longSequence(int count) {
        int mixed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 68491845;
        int mix = reverseBytes ^ 0x4151a45;
        List<Long> list = new ArrayList<>();
        // Clamps count into 0..64: count = -3 gives limit 0 and count = 1000 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Counts down from limit - 1 to 0 while index counts up; its low five bits become the
            // shift used just below.
            int reversed = limit - 1 - index;
            int shift = reversed & 0x1f;
            int step = (mix ^ (acc << shift) - Integer.rotateRight(mixed, shift)) - (mixed - mixed);
            acc = Integer.rotateLeft(mixed, mixed & 0x1f);
            mix = step + (step - this.seed ^ (step + mixed) * 813);
            int rounds = 4;
            while (rounds-- > 0) {
                // Four rounds that each update either acc or mix, depending on how seed + mixed
                // compares with acc; the sum can wrap, and the comparison is signed, so either
                // path is possible.
                if (this.seed + mixed < acc) {
                    acc = ((mixed | mix) ^ mixed & 0x8a) - (mix - mixed);
                } else {
                    mix = (mixed | acc) ^ mixed & 0x2f3;
                }
            }
            // Per element, exactly one of mixed or acc advances, and this signed comparison
            // decides which.
            if ((acc ^ mix) >= mix) {
                int bits = mix & 0x1f;
                int next = mixed - ((acc << bits) - (this.seed ^ mixed));
                mixed = next + (reversed + next ^ next << bits);
            } else {
                acc -= Integer.rotateRight(acc, this.seed & 0x1f);
            }
            // Packs two 32-bit words into one long: the mixed expression fills the high half and
            // acc the low half. The int is cast before << 32 so no bits are lost, and acc &
            // 0xffffffffL stops acc's sign from reaching the high half; with a high word of 1 and
            // acc = -1 the element is 0x00000001ffffffffL.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long. Null rows are skipped without touching
     * the running words, so inserting a null row changes nothing, and a null or empty outer array
     * gives a result fixed by seed alone.
     */
    public long checksum2d(int[][] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 68491081;
        int mix = bitCount ^ 0x4151749;
        // The row count is capped at 16, and a null outer array counts as zero rows.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                // Each row is capped at 16 columns on its own, so rows of different lengths are
                // accepted.
                int columns = Math.min(line.length, 16);
                for (int col = 0; col < columns; col++) {
                    // Visits columns right to left within each row: for a 3-column row the order
                    // is 2, 1, 0. values[row] here is the same array as line.
                    int value = values[row][columns - 1 - col];
                    int seedValue = this.seed;
                    state -= (mix ^ state) + (state << (seedValue & 0x1f));
                    int step;
                    // The two sides differ only by seedValue, so the test holds whenever seed is
                    // non-zero, as it is by default; the else path runs only when seed is 0.
                    if (state + seedValue != state) {
                        mix -= state - seedValue + (state + mix) * 187;
                        step = acc - ((mix | value) ^ mix & 0x301);
                    } else {
                        step = acc + (Integer.highestOneBit(mix) ^ mix ^ mix + state);
                    }
                    int rounds = 4;
                    while (rounds-- > 0) {
                        // & binds tighter than ^, so the first group reads ((mix | state) ^ (mix &
                        // 0x3e)) ^ rotateLeft(mix, ...), and the difference of the two shifted
                        // terms is then added to it.
                        step = ((mix | state) ^ mix & 0x3e ^ Integer.rotateLeft(mix, this.seed & 0x1f))
                                + ((mix >> (step & 0x1f)) - (step >> (mix & 0x1f)));
                    }
                    acc = step + (Integer.reverseBytes(value) ^ state);
                    mix += state - acc;
                }
            }
        }
        // Same packing as the sequence methods: the mixed word becomes the high 32 bits and acc
        // the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes the first 64 characters over 14 counters, reading that prefix from its last
     * character back to its first. Each character adds 1 to 4 to one counter, and null or empty
     * text returns fourteen zeros.
     */
    public int[] histogram14(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491629;
        int mix = reverse ^ 0x415196d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int pos = 0; pos < length; pos++) {
            // Reads the capped prefix backwards, so "abc" is visited as 'c', 'b', 'a'; for text
            // longer than 64 characters the first character read is index 63, not the end of the
            // string.
            char c = text.charAt(length - 1 - pos);
            // c widens to int, so its code point enters the arithmetic directly, and c & 0x1f
            // picks a rotation of 0 to 31.
            int step = state ^ ((state | c) ^ state & 0x6a) - Integer.rotateRight(acc, c & 0x1f);
            mix += step * c;
            int shift = acc & 0x1f;
            state = step ^ ((acc | step) ^ acc & 0x62 ^ Integer.rotateLeft(acc, shift));
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix ^= Integer.rotateLeft(acc, shift);
            }
            // Two rounds; rounds is decremented at the top of the body, so the shifts below use 1
            // and then 0.
            int rounds = 2;
            while (rounds > 0) {
                rounds--;
                mix -= state + c;
                state += state >> (rounds & 0x1f);
            }
            acc += state - acc;
            // Clearing the sign bit before % 14 keeps the counter index within 0..13.
            counts[((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints with seed into one int. Both arguments enter only through first ^ second ^
     * seed, so swapping them gives the same result, as does any pair with the same XOR: (1, 2),
     * (2, 1) and (3, 0) all agree.
     */
    public int mixPair(int first, int second) {
        int combined = first ^ second ^ this.seed;
        int mix = Integer.bitCount(combined) ^ 0x41517ad;
        int pad = 0;
        // Four rounds, each setting combined to about three times a seed-adjusted step, with int
        // overflow wrapping silently.
        for (int round = 0; round < 4; round++) {
            int step = combined + (Integer.lowestOneBit(this.seed) ^ mix);
            combined = step + (step + step + (Integer.lowestOneBit(68491181) ^ step));
        }
        int folded = (combined + combined) * 41 ^ 0x41517ad;
        int spread = mix + ((mix + folded) * 719 ^ mix - this.seed);
        Integer.rotateRight(folded, spread & 0x1f);
        for (; pad < 3; pad++) {
        }
        int offset = this.seed + folded;
        // Subtraction binds tighter than XOR, so this is (rotateLeft(folded, 12) - spread) ^
        // offset.
        return Integer.rotateLeft(folded, 12) - spread ^ offset;
    }

    /**
     * Maps one int to another under the current seed. Every intermediate word starts from seed ^
     * value, and value enters once more directly in the final expression.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 68490916;
        int mix = reverse ^ 0x41516a4;
        // The rotation amount comes from seed alone, so it is the same for every input under one
        // seed.
        int rotated = mixed + Integer.rotateLeft(mixed, this.seed & 0x1f);
        int rounds = 4;
        while (rounds-- > 0) {
            int seedValue = this.seed;
            acc ^= acc + rotated ^ acc - seedValue;
            mix ^= seedValue * mix;
        }
        int spread = rotated + this.seed * acc;
        // + and - bind tighter than ^, so this is (rotateLeft(acc, 10) - (mix - (spread - value)))
        // ^ spread.
        return Integer.rotateLeft(acc, 10) - (mix - (spread - value)) ^ spread;
    }

    /**
     * Groups up to 32 ints into buckets 0..12, storing each as value ^ mix rather than the
     * original. Keys come back in ascending order, only buckets that received an element appear,
     * and each bucket keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 68491676;
        int mix = bitCount ^ 0x415199c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so iterating the result visits bucket numbers in ascending order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state - ((acc | value) ^ acc & 0xfd ^ acc >>> (mix & 0x1f));
            mix = (mix + mix) * 803;
            int branch = step - step & 3;
            if (branch == 0) {
                step += mix + mix;
            } else if (branch == 1) {
                step -= (acc >> (acc & 0x1f)) + (mix - acc);
            } else if (branch == 2) {
                acc -= (mix | mix) ^ mix & 0xe5;
            } else if (branch == 3) {
                step -= this.seed + acc - (Integer.lowestOneBit(step) ^ acc);
            } else {
                acc -= (mix + mix) * 531 + Integer.rotateLeft(acc, mix & 0x1f);
            }
            // Four derived words feed the loop below, where each step also folds in the current
            // state, so their order matters.
            int[] parts = new int[4];
            int shift = mix & 0x1f;
            state = step ^ (Integer.rotateLeft(step, shift) ^ (acc + mix) * 123);
            int valueShift = value & 0x1f;
            // value & 0x1f picks both the shift here and the rotation below; for value = 37 that
            // is 5. >>> fills with zeros, so parts[0] is non-negative unless the shift is 0.
            parts[0] = mix >>> valueShift;
            parts[1] = Integer.rotateLeft(state, valueShift);
            parts[2] = Integer.rotateRight(state, state & 0x1f);
            parts[3] = Integer.rotateLeft(state, shift);
            for (int k = 0; k < 4; k++) {
                state += parts[k] * state ^ (state ^ acc);
            }
            // Clearing the sign bit keeps the bucket within 0..12; a mixed word of 27, for
            // example, lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 13;
            // The list is created on first use, so every bucket present in the map is non-empty.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the input masked with the current mix; recovering the original would need
            // that mix value, which is not returned.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Returns a new array holding the first 32 values, each multiplied by a factor in 1..128 and
     * divided by |folded| + 1. Factor and divisor are both positive, so signs are kept, zeros stay
     * zero and NaN stays NaN.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0, pattern
            // 0x3ff0000000000000, that is 0, and values with short binary fractions such as 2.0 or
            // 0.5 also give 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int base = (this.seed ^ state) + (state + state) * 769;
            int mask = base ^ (state ^ 0x41516c5 ^ ((base | base) ^ base & 0x210));
            int offset = state - (((0x41516c5 | mask) ^ 0xc0) - Integer.rotateLeft(68490949, 5));
            int folded = bits ^ mask ^ mask;
            int step = offset - ((this.seed ^ folded) - (folded ^ offset));
            // & binds tighter than ^, so the new state is (step & 0x1ca) ^ (step | 0x41516c5).
            state = step & 0x1ca ^ (step | 0x41516c5);
            // The factor (x & 0x7f) + 1.0 lies in 1..128. folded is cast to double before
            // Math.abs, so folded = Integer.MIN_VALUE yields a divisor of 2147483649 instead of an
            // int overflow.
            result[index] = values[index] * (((Integer.rotateLeft(68490949, 19) + folded ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) folded) + 1.0);
        }
        return result;
    }

    /**
     * Scales the first 32 values with the same positive factor and divisor as normalizeDoubles,
     * but the divisor is |mix| + 1. mix carries over from earlier elements, so one value at two
     * different positions is scaled differently.
     */
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491096;
        int mix = reverseBytes ^ 0x4151758;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state ^ state * acc + (acc ^ bits);
            mix += acc + bits;
            int rounds = 2;
            while (rounds > 0) {
                rounds--;
                // & binds tighter than ^, so this compares ((step | rounds) ^ (step & 0x35)) with
                // rounds. rounds is decremented before the test, so it is 1 on the first pass and
                // 0 on the second.
                if (((step | rounds) ^ step & 0x35) != rounds) {
                    step -= this.seed + mix;
                } else {
                    mix -= (this.seed + step) * 163;
                }
            }
            int passes = 3;
            // A do-while runs its body before testing, so with passes starting at 3 the body runs
            // exactly three times.
            do {
                int sum = acc + step;
                if (sum * 27 != step) {
                    acc += ((mix | step) ^ mix & 0x4f) - ((this.seed | step) ^ step & 0x121);
                } else {
                    acc ^= sum;
                }
            } while (--passes > 0);
            acc += step * mix;
            state = step ^ ((bits | acc) ^ acc & 0x315);
            // Factor in 1..128 and divisor of at least 1, both positive, so each output keeps the
            // sign of its input.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Copies entries into a new insertion-ordered map and renames each key to prefix + key + hex
     * suffix, keeping values as text. A null input returns an empty map, a null prefix acts as
     * empty, and output order follows the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491105;
        int mix = reverse ^ 0x4151761;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so that entry still gets a hash and a
            // suffix instead of failing.
            String key = String.valueOf(entry.getKey());
            // The key's hash feeds only this first update of acc; the suffix also depends on every
            // earlier entry through the words carried over.
            int hash = key.hashCode();
            acc -= acc >> (hash & 0x1f);
            int step = state - Integer.rotateRight(acc, mix & 0x1f);
            Integer.lowestOneBit(hash);
            for (int round = 0; round < 4; round++) {
                step += acc + mix - ((this.seed | mix) ^ mix & 0x2b6);
            }
            int seedValue = this.seed;
            mix = mix ^ (step ^ seedValue) ^ ((seedValue + acc) * 149 ^ Integer.rotateLeft(step, acc & 0x1f));
            state = step ^ (this.seed + step) * 299;
            // Runs twice, because the do-while tests after the body and passes goes 2 then 1.
            int passes = 2;
            do {
                mix += Integer.rotateRight(acc, this.seed & 0x1f);
                state += this.seed;
            } while (--passes > 0);
            // Integer.toHexString prints the word as unsigned lowercase hex without leading zeros,
            // so the suffix has 1 to 8 characters; -1 prints as ffffffff. If two renamed keys come
            // out equal, put keeps the later value. A null value is stored as the text "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales the first 32 values with the same factor-and-divisor scheme, where a branch on acc's
     * bits decides whether the input bits enter step directly or only through acc below.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491430;
        int mix = reverse ^ 0x41518a6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int seedValue = this.seed;
            mix -= (acc >>> (seedValue & 0x1f)) - (state ^ seedValue);
            int step = state ^ (mix ^ acc);
            // & binds tighter than ^: ((acc | acc) ^ (acc & 0xc1)) & 3 chooses one path. 0 folds
            // the input bits into step, 1 subtracts an acc-squared term from mix, and 2 or 3
            // subtract a seed term from mix.
            int branch = ((acc | acc) ^ acc & 0xc1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= (step ^ step) + (seedValue + mix);
                } else {
                    mix -= (seedValue ^ step) + acc * acc;
                }
            } else {
                step += (step ^ step) + ((acc | bits) ^ acc & 0xbe);
            }
            for (int round = 0; round < 2; round++) {
                acc ^= step;
                step ^= this.seed + step;
            }
            // Both the reversed bit pattern and the low five bits of bits feed acc, so the input
            // shapes the value and the rotation amount.
            acc = (acc ^ (Integer.reverse(bits) ^ mix)) - (Integer.rotateRight(mix, bits & 0x1f) + (bits ^ mix));
            state = step ^ Integer.rotateLeft(mix, step & 0x1f);
            // Factor in 1..128 over |mix| + 1, so the sign of each input is kept.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed text plus a hex suffix from 0 to 1f.
     * The suffix depends on earlier elements, so equal strings at different positions may be
     * counted under different keys. Null elements count as empty text with hash 0, and the map
     * keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491209;
        int mix = reverse ^ 0x41517c9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int occurrences = 1;
            int rounds = 1;
            // Runs once; rounds is already 0 inside the body, so the shift here is by 0.
            while (rounds > 0) {
                rounds--;
                mix = state - rounds - (mix - this.seed + (state + acc) * 919 << (rounds & 0x1f));
            }
            int step = acc ^ ((acc | hash) ^ acc & 0x179) ^ Integer.rotateLeft(state, mix & 0x1f);
            state ^= (step + step) * 57;
            int zero = state ^ state;
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(state, zero & 0x1f) > round) {
                    state += Integer.rotateRight(state, hash & 0x1f);
                } else {
                    state = zero * round - (state + zero) * 461;
                }
            }
            acc = zero - (mix - mix);
            String raw = values[index];
            // The suffix is masked to five bits, so it has one or two hex digits: " ab " with
            // suffix 0x1c becomes "ab1c". The digits are appended directly, so "a" with suffix
            // "1a" and "a1" with suffix "a" both give "a1a" and share one count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x1f);
            // The first sighting stores 1 and each repeat stores one more than before; put on an
            // existing key keeps its place in the LinkedHashMap.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Derives two positive longs from a, b and seed, finds their greatest common divisor with
     * Euclid's algorithm, and returns that divisor XOR a 32-bit mixing word.
     */
    public long gcdMix(int a, int b) {
        int combined = a ^ b ^ this.seed;
        int reverse = Integer.reverse(combined);
        int acc = 68491074;
        int mix = reverse ^ 0x4151742;
        int folded = combined ^ (Integer.bitCount(a) ^ combined);
        int shifted = folded << (folded & 0x1f) ^ mix + mix;
        int drift = 68491074 - this.seed;
        int rounds = 4;
        while (rounds-- > 0) {
            // The comparison is signed: a shift that reaches bit 31 gives a negative number, which
            // passes the <= 9 test.
            if (shifted << (shifted & 0x1f) <= 9) {
                drift ^= (Integer.reverse(68491074) ^ 0x4151742) - (shifted ^ drift);
            } else {
                shifted += drift;
            }
        }
        int spread = shifted ^ this.seed * 68491074;
        int passes = 3;
        do {
            acc ^= (acc | spread) ^ acc & 0xfb;
            drift += Integer.lowestOneBit(this.seed) ^ drift ^ acc - this.seed;
        } while (--passes > 0);
        int tail = acc + (spread + a) * 641;
        // a is cast to long before Math.abs, so a = Integer.MIN_VALUE gives 2147483648 rather than
        // a negative int. Adding a value in 0..255 plus 1 keeps x at least 1.
        long x = Math.abs((long) a) + (drift & 0xff) + 1L;
        // y is at least 1 as well, so the loop cannot return on its first pass and always takes at
        // least one remainder.
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (x, y) into (y, x % y). For x = 12 and y = 8 the pairs run (8, 4),
            // (4, 0), and the loop returns 4 combined with the mixing word.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mixing word is sign-extended to long before the XOR, so a negative word
                // flips all 32 high bits of the gcd.
                return previous ^ (spread ^ (drift ^ Integer.rotateLeft(tail, 19)));
            }
            y = previous % x;
        }
    }

    /**
     * Passes value through a new MixHasher4 and then mixes the result with seed. value is used
     * only as the helper's argument, so two values the helper maps to the same int give the same
     * output here.
     */
    public int mixWithHelper(int value) {
        // A new helper is built on every call; nothing is kept between calls.
        int hashed = new MixHasher4().mixValue(value);
        int mixed = this.seed ^ hashed;
        int product = (Integer.reverseBytes(mixed) ^ 0x41517b9) * mixed;
        int offset = mixed - (68491193 - hashed);
        int spread;
        // & binds tighter than ^, so ((product | offset) ^ (product & 0x18f)) is compared, signed,
        // with hashed.
        if (((product | offset) ^ product & 0x18f) > hashed) {
            int currentSeed = this.seed;
            spread = product ^ (offset ^ currentSeed);
            offset ^= currentSeed * spread;
        } else {
            spread = product ^ (0x41517b9 ^ offset);
        }
        int seedValue = this.seed;
        int base = 68491193 + (offset + seedValue) * 691;
        // + and * bind tighter than ^, so this is rotateLeft(...) ^ offset ^ (spread + seedValue *
        // spread).
        return Integer.rotateLeft(base + base * base, 7) ^ offset ^ spread + seedValue * spread;
    }

    /**
     * Produces min(count, 64) packed longs, or none for a count of zero or less. count seeds the
     * starting word, so a shorter request need not be a prefix of a longer one.
     */
    public List<Long> hashSequence(int count) {
        int mixed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 68491156;
        int mix = reverseBytes ^ 0x4151794;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // The left side is always 0, so this takes the first path when mixed is zero or
            // negative.
            if (mixed - mixed >= mixed) {
                mixed ^= (acc | index) ^ acc & 0x15d;
            } else {
                mix += Integer.lowestOneBit(mixed) ^ mixed;
            }
            int step = acc + (((mix | acc) ^ mix & 0x2d6) + (mixed << (acc & 0x1f)));
            int folded = step - ((step | mixed) ^ step & 0x2a2);
            mix ^= mixed;
            acc = folded ^ (Integer.reverseBytes(index) ^ folded);
            // Packs the rotated and mixed word into the high half and acc into the low half of
            // each element.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces one byte for each of up to 32 input bytes. The parameter seed hides the field, so
     * seed here means the argument and this.seed the field, and their XOR starts the chain.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int mixed = seed ^ this.seed;
        Integer.reverse(mixed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = values[index];
            int seedValue = this.seed;
            int step = (mixed ^ ((0x4151897 | seedValue) ^ 0x91 ^ (68491415 + seedValue) * 269))
                    + Integer.rotateRight(68491415, seedValue & 0x1f)
                    + (68491413 >>> (this.seed & 0x1f));
            int square = step * step ^ 0x4151895;
            if (square - 1 == step) {
                mixed = step + ((step | square) ^ step & 0x18a ^ (Integer.reverseBytes(square) ^ square));
            } else {
                mixed = step ^ step + 68491415 - (square + 1) * 181;
            }
            // - binds tighter than ^, so this is mixed ^ (rotateLeft(...) - square); the cast
            // keeps only the low 8 bits, giving a byte in -128..127.
            result[index] = (byte) (mixed ^ Integer.rotateLeft(68491415, 7) - square);
        }
        return result;
    }

    /**
     * Returns one character per input character, for at most 64, each from the 64 code points 32
     * through 95, space through underscore; null or empty text returns an empty string.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 68491558;
        int mix = bitCount ^ 0x4151926;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            text.charAt(pos);
            int step = acc + ((mix | acc) ^ mix & 0x2d1 ^ ((acc | state) ^ acc & 0xc7));
            int negated = step - (step + step);
            int folded = mix ^ state - negated;
            acc = (Integer.reverseBytes(this.seed) ^ state) + (negated - state);
            mix = folded + ((Integer.reverse(folded) ^ state) + (state + folded) * 939);
            int rounds = 2;
            while (rounds-- > 0) {
                acc += Integer.rotateRight(acc, state & 0x1f);
                mix ^= this.seed ^ acc;
            }
            // Masking with 0x3f gives 0..63 and adding 32 moves that to 32..95, so a masked value
            // of 33 becomes 'A' (65).
            builder.append((char) (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one packed long; a null or empty array
     * returns a value fixed by seed alone.
     */
    public long tallyLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491556;
        int mix = reverseBytes ^ 0x4151924;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // Reverse order: for three values the order is values[2], values[1], values[0].
            long value = values[count - 1 - index];
            // XORs the high half into the low half before truncating. 0x0000000100000002L folds to
            // 3, and any value whose two halves are equal folds to 0.
            int folded = (int) (value ^ value >>> 32);
            // Two low bits of lowestOneBit(mix) ^ state choose one of four updates to mix or acc.
            int branch = (Integer.lowestOneBit(mix) ^ state) & 3;
            if (branch == 0) {
                // & binds tighter than ^, so this is ((mix | acc) ^ (mix & 0xd6)) ^ mix.
                mix = (mix | acc) ^ mix & 0xd6 ^ mix;
            } else if (branch == 1) {
                acc = (mix >>> (mix & 0x1f)) + Integer.rotateRight(mix, folded & 0x1f);
            } else if (branch == 2) {
                mix = state + mix;
            } else if (branch == 3) {
                acc ^= mix * acc + (acc + mix) * 125;
            }
            int product = acc * mix;
            int seedValue = this.seed;
            int step = product - (((acc | seedValue) ^ acc & 0x54) - (folded + product));
            state = step + Integer.rotateRight(step, seedValue & 0x1f);
            acc ^= Integer.lowestOneBit(this.seed) ^ state;
        }
        // The final words are packed as elsewhere: the mixed word high, acc low.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. acc is replaced on every step
     * rather than added to, so earlier inputs reach the result only through state and mix.
     */
    public long accumulateLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491795;
        int mix = reverse ^ 0x4151a13;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int step = state + ((state >> (mix & 0x1f)) - (Integer.bitCount(mix) ^ state));
            int next;
            // The product wraps on overflow, so for large acc this signed comparison can go either
            // way.
            if ((acc + step) * 469 >= acc) {
                next = mix + (Integer.bitCount(folded) ^ acc) - (acc ^ step);
            } else {
                next = (mix ^ this.seed) + (step ^ step);
            }
            acc = Integer.rotateLeft(step, next & 0x1f);
            state = (step + step) * 175 - (next + acc);
            // folded enters twice, as a value and through its low five bits as a rotation of 0 to
            // 31.
            mix = next + ((state ^ folded) + Integer.rotateLeft(state, folded & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals: sums[i] is the sum of the first i + 1 derived longs, with long
     * addition wrapping on overflow. A null or empty input returns an empty array.
     */
    public long[] prefixSums(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491056;
        int mix = reverseBytes ^ 0x4151730;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            int value = values[index];
            int step = state + (state >> (acc & 0x1f));
            // The shift amount is the low five bits of the whole sum, and >>> fills with zeros, so
            // state is non-negative unless that amount is 0.
            state = mix >>> (step + ((this.seed ^ step) + (Integer.bitCount(value) ^ mix)) & 0x1f);
            parts[0] = (acc + state) * 387;
            parts[1] = state ^ state;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
                acc -= (mix >> (part & 0x1f)) - (part + mix);
            }
            mix += (mix + mix) * 607 ^ (acc ^ acc);
            // Each derived long packs the mixed word high and acc low before it is added to the
            // total.
            total += (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Maps up to 32 ints to as many outputs; each output depends on its own value and, through
     * acc, on every earlier value.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 68491489;
        int mix = bitCount ^ 0x41518e1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] shifts = {(mix | mix) ^ mix & 0x29, this.seed * state};
            for (int k = 0; k < 2; k++) {
                // Adds mix shifted right, unsigned, by the low five bits of each entry; an amount
                // of 0 simply doubles mix.
                mix += mix >>> (shifts[k] & 0x1f);
            }
            int step = acc + (state + state);
            int folded = step ^ (step ^ step ^ (state + mix) * 937);
            acc = folded + (value + state + folded * folded);
            // One int per input: rotated acc XOR state XOR mix, with no packing.
            result[index] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Like prefixSums but subtracts each derived long, so sums[i] is the negated running total of
     * the first i + 1 terms; long arithmetic wraps on overflow.
     */
    public long[] negativeSums(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491221;
        int mix = reverse ^ 0x41517d5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step;
            // A signed comparison of acc with its bit reversal XOR acc chooses how step is built;
            // only the first path reads value directly.
            if ((Integer.reverse(acc) ^ acc) <= acc) {
                step = mix + ((mix ^ value) - (acc ^ this.seed));
            } else {
                step = mix + (((state | mix) ^ state & 0x1e3) - (state - this.seed));
            }
            mix = step + ((state << (state & 0x1f)) + (state + value) * 787);
            acc = (state + step) * 839;
            for (int round = 0; round < 2; round++) {
                int seedValue = this.seed;
                acc += (mix | value) ^ mix & 0x1cd ^ (state + seedValue) * 691;
                state -= state << (seedValue & 0x1f) ^ (Integer.highestOneBit(state) ^ acc);
            }
            // The whole packed long on the right is subtracted, since -= applies to the full
            // expression.
            total -= (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Cuts the first 64 characters, read backwards, into non-empty chunks whose concatenation is
     * that prefix reversed: "abc" can give ["cb", "a"] or ["cba"]. Null or empty text gives an
     * empty array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68490925;
        int mix = reverse ^ 0x41516ad;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char c = text.charAt(length - 1 - pos);
            int step = state + ((mix >> (c & 0x1f)) - (state >> (mix & 0x1f))) + (mix + c) * 577;
            int sum = acc + c;
            if (sum == c) {
                mix ^= sum * 55 - (step - acc);
                acc -= (this.seed + step) * 677 - (acc ^ step);
            } else {
                step -= (mix | mix) ^ mix & 0x23;
            }
            int rounds = 3;
            while (rounds-- > 0) {
                step ^= (Integer.lowestOneBit(mix) ^ acc) + acc * mix;
                mix -= (acc >>> (mix & 0x1f)) - (this.seed + mix);
            }
            state = step + (acc * mix ^ (Integer.lowestOneBit(c) ^ mix));
            acc = state - c;
            // The character is appended before the cut test, so every chunk holds at least one
            // character.
            builder.append(c);
            // A cut follows this character when bits 0 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last partial chunk; without this the characters after the final cut would be
        // lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters, read backwards, into non-empty chunks whose concatenation is
     * that prefix reversed; null or empty text gives an empty array.
     */
    public String[] splitOnMarks(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491116;
        int mix = reverseBytes ^ 0x415176c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char c = text.charAt(length - 1 - pos);
            int step = acc - (Integer.rotateLeft(acc, acc & 0x1f) - (acc + state));
            state += state - step ^ (state + step) * 703;
            int next;
            if ((step ^ state) != 28) {
                next = step - (step - mix - (step + mix));
                mix ^= (this.seed | state) ^ state & 0x262;
            } else {
                next = step ^ ((state | step) ^ state & 0x39);
            }
            // Shift binds looser than + and -, and the right side is parenthesised, so this is
            // (next >> (state & 0x1f)) - (mix + c).
            int shifted = (next >> (state & 0x1f)) - (mix + c);
            mix *= state;
            int branch = (Integer.reverse(mix) ^ shifted) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    shifted += mix + shifted ^ ((this.seed | shifted) ^ shifted & 0x2f6);
                } else {
                    mix += mix ^ state ^ (Integer.reverse(c) ^ shifted);
                }
            } else {
                mix -= shifted - this.seed - (mix + mix) * 945;
            }
            acc = shifted + (shifted ^ shifted ^ ((state | state) ^ state & 0xee));
            builder.append(c);
            // Cuts after this character when the low two bits of the mixed word are both clear.
            if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps any characters left after the last cut as a final chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Groups up to 32 ints into buckets 0..4 in ascending key order, storing each as value ^ mix;
     * only non-empty buckets appear.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491060;
        int mix = reverseBytes ^ 0x4151734;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The shift uses value's low five bits, so value = 32 gives a shift of 0, and state
            // minus itself becomes 0.
            state -= state << (value & 0x1f);
            int step = acc ^ Integer.rotateRight(mix, acc & 0x1f);
            // >>> binds tighter than &, so this is (mix >>> (mix & 0x1f)) & 3; only branches 0 and
            // 3 change mix, while 1 and 2 leave it as is.
            int branch = mix >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    mix += (step + this.seed) * 211;
                }
            } else {
                mix -= state >> (state & 0x1f);
            }
            acc = (Integer.highestOneBit(value) ^ mix) + (mix - value);
            // Clearing the sign bit keeps the bucket within 0..4.
            int bucket = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the input masked by the current mix, not the original value.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints, taken from last to first, into buckets 0..14 in ascending key order,
     * storing each as value ^ spread.
     */
    public Map<Integer, List<Integer>> bucketByMod15(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int acc = 68491038;
        for (int index = 0; index < count; index++) {
            // Reverse order, so the list in each bucket follows the input back to front.
            int value = values[count - 1 - index];
            int shift = value & 0x1f;
            int step = acc - (Integer.rotateLeft(state, shift) + (state - acc));
            int rotated = step ^ Integer.rotateRight(state, step & 0x1f);
            int seedValue = this.seed;
            int masked = (state | seedValue) ^ state & 0x10f;
            int spread = masked + (masked << (seedValue & 0x1f));
            acc = rotated - (spread >> (rotated & 0x1f));
            // Without overflow this holds exactly when acc is non-negative; wrapped subtraction
            // can change the outcome.
            if (spread - acc <= spread) {
                spread -= (seedValue + state) * 29 + ((spread | spread) ^ spread & 0x2d5);
                state ^= spread << shift ^ (state + acc) * 515;
            } else {
                state += state >>> (state & 0x1f);
            }
            // Clearing the sign bit keeps the bucket within 0..14.
            int bucket = ((Integer.rotateLeft(acc, 25) - spread ^ state) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ spread));
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix from 0 to 1f;
     * null elements count as "" with hash 0, and the map keeps first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 68491508;
        int mix = bitCount ^ 0x41518f4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            state += Integer.bitCount(acc) ^ mix;
            acc = (acc + state) * 993;
            int step = mix + this.seed * mix;
            int rounds = 4;
            // A do-while with rounds 4, 3, 2, 1, each used as a rotation amount.
            do {
                if (Integer.rotateLeft(acc, rounds & 0x1f) == 15) {
                    step -= step - this.seed;
                } else {
                    state ^= Integer.highestOneBit(rounds) ^ step;
                }
            } while (--rounds > 0);
            // & binds tighter than ^, so ((acc | acc) ^ (acc & 0x217)) is compared with 31; only
            // the first path mixes in the string's hash.
            if (((acc | acc) ^ acc & 0x217) <= 31) {
                state -= acc ^ acc;
                mix = step + ((state ^ hash) + (step >> (hash & 0x1f)));
            } else {
                mix = step ^ (step << (acc & 0x1f)) - (step ^ acc);
            }
            String raw = values[index];
            // The suffix is one or two hex digits appended directly to the trimmed text, so "x "
            // and "x" with equal suffixes share a key.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long; a null or empty array gives a
     * value fixed by seed alone.
     */
    public long checksumLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491620;
        int mix = reverse ^ 0x4151964;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            int seedValue;
            // seedValue is declared outside the loop so that its last value stays in scope for
            // step below; the body runs twice.
            do {
                // Multiplying by folded means a folded value of 0 sets state to 0 for the rest of
                // this element.
                state *= folded;
                int doubled = (acc + acc) * 51;
                seedValue = this.seed;
                mix ^= doubled + (mix + seedValue);
            } while (--rounds > 0);
            int base = acc + (state - state);
            int step = state + ((Integer.highestOneBit(seedValue) ^ state) - (base ^ mix)) - (base + folded);
            int currentSeed = this.seed;
            if (((base | currentSeed) ^ base & 0x3b2) == step) {
                // Shift binds looser than - and tighter than ^, so the subtraction result is
                // shifted by folded's low five bits and then XORed with ((mix | mix) ^ (mix &
                // 0x193)).
                base = base - (((step | currentSeed) ^ step & 0x217) - (currentSeed + base) * 741) << (folded & 0x1f)
                        ^ ((mix | mix) ^ mix & 0x193);
            } else {
                mix -= (mix ^ currentSeed) - (currentSeed ^ mix);
            }
            acc = base + ((Integer.reverseBytes(base) ^ base) - (step ^ base));
            state = step - (step - folded);
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte for each of up to 32 input bytes. The parameter seed hides the field, and
     * their XOR starts the chain.
     */
    public byte[] maskBytes(byte[] values, int seed) {
        int mixed = seed ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 68491111;
        int mix = reverse ^ 0x4151767;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = values[index];
            // Bytes are sign-extended when widened, so an input of 0xff counts as -1 and adds 1 to
            // acc here instead of subtracting 255.
            acc += mix - value;
            int step = mixed >> (mix & 0x1f) ^ (value ^ acc);
            mix += mix - acc + (step + step);
            mixed = step ^ acc + step - Integer.rotateRight(acc, step & 0x1f);
            // * binds tighter than &, so the branch is (acc * mix) & 3.
            int branch = acc * mix & 3;
            if (branch == 0) {
                acc = acc - acc ^ (mix + mixed) * 993;
            } else if (branch == 1) {
                mixed += acc - mixed;
            } else if (branch == 2) {
                mix -= mix >>> (mixed & 0x1f);
            } else if (branch == 3) {
                mix ^= mixed - acc;
            } else {
                mix -= mix ^ mixed ^ (Integer.highestOneBit(mixed) ^ acc);
            }
            // Evaluated as (rotateLeft(acc, 7) + mix) ^ mixed, then cut to its low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 7) + mix ^ mixed);
        }
        return result;
    }

    /**
     * Scales the first 32 values by a factor in 1..128 over a positive divisor; the input's low 32
     * bits feed step, which drives both the factor and the next state.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.seed;
        int acc = 0x4151719 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int step = (acc + (int) Double.doubleToLongBits(values[index])) * 639;
            int zero = step - step;
            int next;
            // The comparison is signed, so every negative result of state's bit reversal XOR state
            // also takes the seed path.
            if ((Integer.reverse(state) ^ state) < 24) {
                next = this.seed + zero;
            } else {
                next = state + ((Integer.reverseBytes(0) ^ step) + step * step);
            }
            state = next & 0x328 ^ (next | next);
            acc = zero ^ zero << (zero & 0x1f);
            // Factor and divisor are both positive, so each output keeps its input's sign.
            result[index] = values[index] * (((Integer.rotateLeft(step, 11) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Returns the index of the last element among the first 32 whose chained hash equals
     * targetHash, or -1 if none does or the array is null or empty.
     */
    public int lastMatchIndex(int[] values, int targetHash) {
        // targetHash also seeds the chain, so changing it changes every element's hash, not only
        // the comparison.
        int mixed = this.seed ^ targetHash;
        int reverse = Integer.reverse(mixed);
        int acc = 68491806;
        int mix = reverse ^ 0x4151a1e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix + (mixed << (mixed & 0x1f));
            int spread = mixed + (acc << (value & 0x1f) ^ Integer.rotateLeft(step, acc & 0x1f));
            for (int k = 0; k < 2; k++) {
                step += step >>> (spread & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                if (spread + acc > k) {
                    spread ^= step + step;
                } else {
                    acc = this.seed ^ step;
                }
            }
            acc = (spread >>> (acc & 0x1f)) + (value ^ acc);
            mix = step - ((acc ^ spread) - (acc << (step & 0x1f)));
            mixed = (spread + acc) * 211;
            // A match is recorded and the loop goes on, so a later match replaces an earlier one:
            // matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 2) ^ mixed ^ mix) == targetHash) {
                match = index;
            }
        }
        return match;
    }

    /**
     * Scales the first 32 values by a factor in 1..128 over |mix| + 1, with mix and acc carried
     * across elements.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68490927;
        int mix = reverse ^ 0x41516af;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = acc + (this.seed + acc ^ Integer.rotateRight(mix, state & 0x1f));
            int rounds = 4;
            while (rounds > 0) {
                rounds--;
                // A signed comparison of seed ^ mix with 29 chooses between changing mix and
                // changing state on each of the four rounds.
                if ((this.seed ^ mix) <= 29) {
                    mix ^= mix * state;
                } else {
                    state -= ((step | rounds) ^ step & 0x39) + (Integer.bitCount(rounds) ^ state);
                }
            }
            state -= step * bits + (state + state);
            mix -= step ^ mix ^ (mix ^ mix);
            int seedValue = this.seed;
            acc = step + (step - seedValue);
            // * binds tighter than &, so the branch is (state * mix) & 3.
            int branch = state * mix & 3;
            if (branch == 0) {
                acc ^= (Integer.lowestOneBit(acc) ^ acc) + (Integer.bitCount(acc) ^ state);
            } else if (branch == 1) {
                mix -= acc + acc - (Integer.lowestOneBit(bits) ^ acc);
            } else if (branch == 2) {
                acc -= seedValue * acc;
            } else if (branch == 3) {
                mix += (acc ^ seedValue) - (seedValue ^ mix);
            } else {
                mix ^= Integer.reverseBytes(bits) ^ acc ^ state - this.seed;
            }
            // Factor and divisor are both positive, so signs, zeros and NaN carry through.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Maps up to 32 ints to as many outputs, each chained to earlier elements through state, acc
     * and mix.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491299;
        int mix = reverseBytes ^ 0x4151823;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = this.seed;
            int step = state - (((state | seedValue) ^ state & 0x18d) + (seedValue + acc) * 325);
            // >>> binds tighter than &, so this is (acc >>> (step & 0x1f)) & 3.
            int branch = acc >>> (step & 0x1f) & 3;
            if (branch == 0) {
                step ^= step << (value & 0x1f) ^ Integer.rotateRight(step, acc & 0x1f);
            } else if (branch == 1) {
                step = Integer.reverse(value) ^ mix;
            } else if (branch == 2) {
                step -= mix + acc ^ ((acc | acc) ^ acc & 0x35e);
            } else {
                acc -= mix >>> (acc & 0x1f);
            }
            // An arithmetic shift by step's own low five bits, so the result keeps step's sign.
            int shifted = step >> (step & 0x1f);
            int next = acc ^ Integer.rotateRight(mix, value & 0x1f) + ((shifted | mix) ^ shifted & 0x137);
            state = shifted ^ next + shifted;
            acc = next + (mix - value + Integer.rotateRight(state, this.seed & 0x1f));
            // Evaluated as (rotateLeft(acc, 13) + mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 13) + mix ^ state;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces whose concatenation is
     * exactly that prefix; null or empty text returns an empty list.
     */
    public List<String> splitWords(String text) {
        int reverse = Integer.reverse(this.seed);
        int acc = 68491108;
        int mix = reverse ^ 0x4151764;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char c = text.charAt(pos);
            int step = (mix + acc) * 277 - Integer.rotateRight(acc, mix & 0x1f);
            // c's low five bits pick the rotation, so characters 32 apart, such as 'A' and 'a',
            // rotate by the same amount here.
            int next = mix - ((this.seed + mix) * 767 - Integer.rotateLeft(step, c & 0x1f));
            mix = next ^ Integer.rotateRight(next, this.seed & 0x1f) + Integer.rotateLeft(acc, next & 0x1f);
            int rounds = 3;
            while (rounds-- > 0) {
                step = Integer.highestOneBit(acc) ^ mix;
                acc -= (Integer.reverseBytes(step) ^ step) - (this.seed + mix);
            }
            builder.append(c);
            // Cuts after this character when bits 0 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(acc, 1) + mix ^ step) & 5) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds any trailing characters as a final piece.
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words;
    }

    /**
     * Copies entries into a new insertion-ordered map and renames each key to prefix + key + hex
     * suffix, keeping values as text; a null input returns an empty map and a null prefix acts as
     * empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 68491237;
        int mix = bitCount ^ 0x41517e5;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rounds = 4;
            do {
                // Runs four times; each pass either resets mix from state or reduces state.
                if ((acc + acc) * 591 == state) {
                    mix = Integer.rotateRight(state, acc & 0x1f);
                } else {
                    state -= ((acc | state) ^ acc & 0x1b5) - (mix ^ mix);
                }
            } while (--rounds > 0);
            // state is overwritten from acc and the key's hash, so the loop above carries on only
            // through mix.
            state = (acc + hash) * 269;
            if (acc * acc > mix) {
                mix -= Integer.rotateRight(state, mix & 0x1f);
                acc ^= hash;
            } else {
                acc += (Integer.bitCount(state) ^ mix) + ((this.seed | mix) ^ mix & 0x15e);
            }
            // Unsigned lowercase hex of 1 to 8 characters; keys that come out equal collide and
            // the later value is kept.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Groups up to 32 ints into buckets 0..3 in ascending key order, storing each as value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 68491612;
        int mix = bitCount ^ 0x415195c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + (acc ^ value);
            int next = step - (((state | step) ^ state & 0x345) + (step - value));
            int offset;
            // When next equals seed ^ state, both next and offset are taken from rotations of mix
            // instead.
            if ((this.seed ^ state) == next) {
                next = Integer.rotateRight(mix, next & 0x1f);
                offset = Integer.rotateRight(mix, this.seed & 0x1f);
            } else {
                offset = (Integer.reverse(value) ^ mix) - (this.seed + mix) * 7;
            }
            int masked = value ^ mix;
            acc = next + offset + ((state << (mix & 0x1f)) + masked);
            // Clearing the sign bit keeps the bucket within 0..3.
            int bucket = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value was masked with mix before acc changed, using mix as it stood for
            // this element.
            list.add(Integer.valueOf(masked));
        }
        return buckets;
    }

    /**
     * Runs one update step per element, up to 32, and packs the final words into a long.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68490958;
        int mix = reverseBytes ^ 0x41516ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int step = mix + ((this.seed + mix) * 517 - (mix - state));
            int sum = acc + step;
            mix = step + (sum + sum);
            int spread = (mix + mix) * 533;
            int rounds = 1;
            // Runs exactly once.
            while (rounds-- > 0) {
                mix = Integer.reverseBytes(this.seed) ^ spread;
                state += state * spread;
            }
            acc = spread - (mix ^ mix);
        }
        // The mixed word fills the high 32 bits and acc the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with seed into one int. first also enters on its own through acc, so
     * unlike mixPair, swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int combined = second ^ first ^ this.seed;
        int reversed = Integer.reverse(combined) ^ 0x41517e4;
        int step = reversed ^ ((this.seed | reversed) ^ reversed & 0xb9 ^ Integer.rotateLeft(combined, combined & 0x1f));
        int spread = step + Integer.rotateLeft(step, step & 0x1f);
        int acc = 68491236 + first;
        // The product wraps on overflow and the comparison is signed.
        if (first * combined <= spread) {
            acc ^= (Integer.lowestOneBit(this.seed) ^ combined) - Integer.rotateLeft(combined, this.seed & 0x1f);
        }
        Integer.rotateRight(spread, spread & 0x1f);
        // Shifts bind tighter than ^, so this is (acc >>> (seed & 0x1f)) ^ rotateLeft(acc, 17) ^
        // spread; >>> fills with zeros.
        return acc >>> (this.seed & 0x1f) ^ Integer.rotateLeft(acc, 17) ^ spread;
    }

    /**
     * Returns running XORs: sums[i] is the XOR of the first i + 1 derived longs, so sums[i] ^
     * sums[i - 1] gives back the i-th derived long.
     */
    public long[] prefixXors(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491029;
        int mix = reverse ^ 0x4151715;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateLeft(mix, acc & 0x1f);
            int step = Integer.lowestOneBit(acc) ^ mix ^ rotated;
            int next = mix + (this.seed + step - Integer.rotateLeft(step, mix & 0x1f));
            for (int k = 0; k < 2; k++) {
                state = Integer.lowestOneBit(step) ^ next ^ this.seed + next;
            }
            mix = next - this.seed * state;
            int sum = mix + state;
            acc = step - (sum * 347 - sum * 577);
            // & binds tighter than ^ elsewhere, but here the parentheses make it
            // (lowestOneBit(mix) ^ acc) > mix, a signed comparison that decides whether mix or acc
            // changes.
            if ((Integer.lowestOneBit(mix) ^ acc) > mix) {
                mix = (mix ^ this.seed + acc) + Integer.rotateLeft(state, state & 0x1f);
            } else {
                acc -= state + value + (mix >>> (mix & 0x1f));
            }
            // state is rebuilt from mix shifted by seed's low five bits, dropping the bits that
            // shift out.
            state = mix << (this.seed & 0x1f);
            // XOR accumulates without carries, so the total never overflows.
            total ^= (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Maps up to 32 ints to as many outputs, chained to earlier elements through state.
     */
    public int[] shiftInts(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        int acc = 68491476;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateRight(state, this.seed & 0x1f);
            int step;
            // The left side is always 0, so the first path runs when rotated is negative.
            if ((rotated ^ rotated) > rotated) {
                rotated = state >> (this.seed & 0x1f);
                step = (acc | state) ^ state & 0x2c9 ^ state >> (value & 0x1f);
            } else {
                step = acc ^ (Integer.reverse(rotated) ^ rotated ^ Integer.rotateLeft(state, value & 0x1f));
            }
            int next = rotated ^ (step >> (state & 0x1f)) - Integer.rotateRight(state, value & 0x1f);
            int rounds = 2;
            do {
                // A do-while that runs twice.
                step = (step ^ next + next) + ((next | state) ^ next & 3);
            } while (--rounds > 0);
            int low = next ^ (Integer.lowestOneBit(state) ^ next);
            state ^= (this.seed | low) ^ low & 0x303 ^ low * low;
            acc = (step + value) * 435;
            // Evaluated as (rotateLeft(acc, 6) - low) ^ state.
            result[index] = Integer.rotateLeft(acc, 6) - low ^ state;
        }
        return result;
    }

    /**
     * Derives two positive longs from first, second and seed, finds their greatest common divisor
     * with Euclid's algorithm, and XORs it with a 32-bit mixing word.
     */
    public long modMix(int first, int second) {
        int combined = first ^ second ^ this.seed;
        int reversed = Integer.reverse(combined) ^ 0x41517dd;
        int mix = reversed ^ (Integer.reverse(combined) ^ 0x41517dd ^ (reversed + combined) * 471);
        int step = combined ^ (combined + 68491229 ^ (Integer.reverseBytes(first) ^ mix));
        int acc = (Integer.lowestOneBit(step) ^ mix) + Integer.rotateLeft(68491229, 29);
        // The low two bits of a rotation of acc choose one of three updates: 0 changes acc, 1
        // changes mix, and 2 or 3 change step.
        int branch = Integer.rotateRight(acc, mix & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                step ^= (acc ^ mix) - (acc + step) * 437;
            } else {
                mix = acc - mix;
            }
        } else {
            acc ^= step ^ acc ^ ((mix | step) ^ mix & 0x202);
        }
        for (int round = 0; round < 3; round++) {
            int seedValue = this.seed;
            acc = acc - step - (mix >> (seedValue & 0x1f));
            mix ^= Integer.reverse(seedValue) ^ mix;
        }
        // Casting before Math.abs keeps Integer.MIN_VALUE positive, and adding 0..255 plus 1 keeps
        // x at least 1.
        long x = Math.abs((long) first) + (step & 0xff) + 1L;
        // y is at least 1 too, so at least one remainder is taken before the loop can return.
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int word, (rotateLeft(acc, 9) - mix) XOR step, is sign-extended to long, so
                // a negative word flips the gcd's high 32 bits.
                return previous ^ (step ^ Integer.rotateLeft(acc, 9) - mix);
            }
            y = previous % x;
        }
    }

    /**
     * Produces one byte for each of up to 32 input bytes. The parameter seed hides the field, and
     * their XOR drives the chain.
     */
    public byte[] xorBytes(byte[] values, int seed) {
        int mixed = seed ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 68491708;
        int mix = bitCount ^ 0x41519bc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = values[index];
            int step = acc ^ (mix + acc) * 797 - (acc + mixed);
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                mixed += (mix ^ seedValue) - ((seedValue | mixed) ^ mixed & 0x3a6);
                mix ^= mixed + mixed;
            }
            mix += (mix | step) ^ mix & 0x54;
            int spread = mixed + (Integer.rotateLeft(mix, this.seed & 0x1f) + ((mix | mixed) ^ mix & 0x161));
            // value is sign-extended, so a byte of -1 rotates by 31 here.
            mixed = spread ^ Integer.rotateRight(spread, value & 0x1f);
            acc = step + ((mix + mixed) * 647 + ((value | mix) ^ mix & 0x5d));
            int rounds = 3;
            while (rounds-- > 0) {
                int shift = mix & 0x1f;
                // Three rounds that change mixed unless a rotation of acc equals it exactly, in
                // which case mix changes.
                if (Integer.rotateLeft(acc, shift) != mixed) {
                    mixed += (acc >> (acc & 0x1f)) - Integer.rotateLeft(mix, shift);
                } else {
                    mix += Integer.rotateRight(acc, this.seed & 0x1f);
                }
            }
            // Only the low 8 bits of the XOR survive the cast.
            result[index] = (byte) (Integer.rotateLeft(acc, 26) ^ mixed ^ mix);
        }
        return result;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix from 0 to 1f;
     * nulls count as "" with hash 0, and the map keeps first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 68491097;
        int mix = bitCount ^ 0x4151759;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            mix -= acc << (hash & 0x1f) ^ ((acc | acc) ^ acc & 0x1e8);
            int rounds = 3;
            while (rounds-- > 0) {
                state -= (mix + mix) * 421;
            }
            int[] shifts = new int[2];
            acc = (mix << (state & 0x1f)) + (state + state);
            state += (mix + acc) * 113;
            shifts[0] = hash * mix;
            shifts[1] = state + state;
            for (int k = 0; k < 2; k++) {
                mix -= state >>> (shifts[k] & 0x1f) ^ ((mix | mix) ^ mix & 0x27c);
            }
            String raw = values[index];
            // One or two hex digits follow the trimmed text, so repeats of the same text may land
            // under different suffixes and be counted separately.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Runs one update step per element, up to 32, from last to first, and packs the final words
     * into a long.
     */
    public long foldLongsWide(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491707;
        int mix = reverseBytes ^ 0x41519bb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int shift = mix & 0x1f;
            mix = mix ^ Integer.rotateRight(state, shift) - Integer.rotateLeft(acc, shift)
                    ^ ((this.seed | state) ^ state & 0x277) - (Integer.reverse(state) ^ acc);
            acc = acc * mix + acc;
            int rounds = 4;
            // A do-while with rounds 4, 3, 2, 1, used as the arithmetic shift amount on step.
            do {
                int step = mix + (acc + mix + (mix + state));
                mix = step - (step >> (rounds & 0x1f) ^ step + acc);
            } while (--rounds > 0);
        }
        // The mixed word fills the high 32 bits and acc the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines a, b and seed into one int. a is also compared on its own, so the result is
     * symmetric in a and b only when that comparison fails for both orders.
     */
    public int pairHash(int a, int b) {
        int combined = b ^ a ^ this.seed;
        int reversed = Integer.reverseBytes(combined) ^ 0x4151773;
        int rotated = Integer.rotateRight(68491123, reversed & 0x1f) - (68491123 - reversed);
        int seedValue = this.seed;
        int acc = 68491123 - 68491123 * seedValue;
        // When a equals seedValue + acc, acc is rebuilt from rotated and a; otherwise combined is
        // rebuilt and acc keeps its seed-only value.
        if (seedValue + acc == a) {
            acc = Integer.rotateLeft(rotated, rotated & 0x1f) + ((a | rotated) ^ rotated & 0x145);
        } else {
            combined += rotated - combined + (rotated << (combined & 0x1f));
        }
        int square = combined * combined;
        // Evaluated as ((acc >>> s) - (acc ^ square)) ^ (rotateLeft(acc, 8) - square), with s the
        // low five bits of seed.
        return (acc >>> (this.seed & 0x1f)) - (acc ^ square) ^ Integer.rotateLeft(acc, 8) - square;
    }

    /**
     * Produces one byte for each of up to 32 input bytes; the parameter seed hides the field and
     * starts the chain.
     */
    public byte[] shuffleBytes(byte[] values, int seed) {
        int mixed = seed ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 68491804;
        int mix = reverse ^ 0x4151a1c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = values[index];
            int sum = acc + mixed;
            int delta;
            if (sum * 121 >= acc) {
                acc ^= Integer.rotateRight(mix, mixed & 0x1f);
                // value is sign-extended, so a byte of -1 multiplies acc by -1 here.
                delta = acc * value ^ (mixed ^ mixed);
            } else {
                delta = sum * 425 - (acc ^ mix);
            }
            acc += delta;
            int shifted = mix - (mix << (this.seed & 0x1f));
            int step = shifted + (Integer.lowestOneBit(mixed) ^ shifted ^ ((mixed | value) ^ mixed & 0x1b2));
            mix = step - (step - mixed);
            // The low two bits of mix's bit reversal XOR mix choose between changing mixed, acc or
            // mix.
            int branch = (Integer.reverse(mix) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = Integer.rotateLeft(mix, value & 0x1f) + (mix + value);
                } else {
                    acc = Integer.rotateLeft(acc, this.seed & 0x1f);
                }
            } else {
                mixed ^= mix * mix + ((value | acc) ^ acc & 0x111);
            }
            // Only the low 8 bits of the XOR survive the cast.
            result[index] = (byte) (Integer.rotateLeft(acc, 1) ^ mixed ^ mix);
        }
        return result;
    }

    /**
     * Returns running totals of derived longs, with sums[i] covering the first i + 1 elements;
     * long addition wraps on overflow.
     */
    public long[] accumulateInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491045;
        int mix = reverseBytes ^ 0x4151725;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            // The input is added to acc before the multiply, and the product wraps on overflow.
            int step = (values[index] + acc) * 641;
            int seedValue = this.seed;
            int next = mix + (step + ((mix | seedValue) ^ mix & 0x292));
            int shifted = next + (acc << (next & 0x1f));
            int spread = shifted + ((shifted << (seedValue & 0x1f)) - (seedValue + acc) * 57);
            int rounds = 1;
            // Runs exactly once.
            while (rounds-- > 0) {
                acc += Integer.highestOneBit(this.seed) ^ state;
                state += (Integer.reverseBytes(acc) ^ acc) - (state - acc);
            }
            mix = spread ^ (this.seed + spread) * 163 - (acc + acc) * 533;
            state += (mix + acc) * 841;
            // Adds the packed long: the mixed word high, acc low.
            total += (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Combines a, b and seed into one int; a enters both through combined and on its own in acc.
     */
    public int finalizeInts(int a, int b) {
        int combined = b ^ a ^ this.seed;
        int counted = Integer.bitCount(combined) ^ 0x4151a63;
        int sum = counted + combined;
        int spread = 0x4151a63 ^ sum * 851;
        int acc = counted + a - sum;
        int pass = 0;
        for (int round = 0; round < 2; round++) {
            // Two rounds; & binds tighter than ^, so the last term is (seed | spread) ^ (spread &
            // 0xc9).
            acc -= acc - spread + ((this.seed | spread) ^ spread & 0xc9);
        }
        for (; pass < 2; pass++) {
            combined = (spread ^ acc) + Integer.rotateLeft(acc, acc & 0x1f);
        }
        int tail = spread + ((combined + combined) * 81 + ((combined | spread) ^ combined & 0x1b5));
        // + binds tighter than ^, so the two parenthesised groups are summed first and the sum is
        // then XORed with combined, rotateLeft(tail, 22) and acc.
        return (Integer.reverseBytes(combined) ^ tail) + (Integer.reverse(acc) ^ acc) ^ combined
                ^ Integer.rotateLeft(tail, 22) ^ acc;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty tokens whose concatenation is
     * exactly that prefix; null or empty text returns an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491105;
        int mix = reverseBytes ^ 0x4151761;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char c = text.charAt(pos);
            int step = mix + (Integer.reverse(mix) ^ state);
            Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                step = state + state;
            }
            int next = state - (acc >>> (this.seed & 0x1f) ^ (acc ^ acc));
            acc -= Integer.highestOneBit(acc) ^ next;
            int merged = acc | step;
            state = next ^ (step << (acc & 0x1f)) - (acc & 0x3a4 ^ merged);
            mix = (step & 0x13c ^ merged) - this.seed * state;
            builder.append(c);
            // Cuts after this character when bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 6) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds any trailing characters as a final token.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Groups up to 32 ints into buckets 0..4, storing each as value ^ acc. The LinkedHashMap lists
     * buckets in the order they first receive an element, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketByDigest(int[] values) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x41517f6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state + (this.seed + 68491254 - (Integer.highestOneBit(state) ^ acc));
            acc -= step - acc;
            for (int k = 0; k < 2; k++) {
                // The conditional binds looser than == and +, so step loses its rotation when acc
                // + k equals step and loses acc plus the constant otherwise.
                step -= acc + k == step ? Integer.rotateRight(step, value & 0x1f) : acc + 68491254;
            }
            int next = step + ((this.seed + 68491254) * 845 + (Integer.lowestOneBit(acc) ^ acc));
            state = (next + next) * 143;
            // Clearing the sign bit keeps the bucket within 0..4.
            int bucket = ((Integer.rotateLeft(68491254, 29) - acc ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Distributes the first 64 characters, read from the end of that prefix back to its start,
     * over 12 counters; each character adds 1 to 4, and null or empty text returns twelve zeros.
     */
    public int[] histogram12(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491863;
        int mix = reverse ^ 0x4151a57;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int pos = 0; pos < length; pos++) {
            // Reads the capped prefix backwards, so "ab" is visited as 'b', 'a'.
            char c = text.charAt(length - 1 - pos);
            for (int k = 0; k < 2; k++) {
                state -= mix ^ mix;
            }
            acc += state - c;
            state = Integer.rotateLeft(state, acc & 0x1f) - (mix - this.seed);
            mix ^= state >> (mix & 0x1f);
            // Clearing the sign bit keeps the index within 0..11, and the increment is 1 to 4.
            counts[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces min(count, 64) packed longs, or none for a count of zero or less; count seeds the
     * starting word, so a shorter request need not be a prefix of a longer one.
     */
    public List<Long> expandLongs(int count) {
        int mixed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 68491184;
        int mix = reverseBytes ^ 0x41517b0;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[3];
            int seedValue = this.seed;
            // index is folded into mixed each step, so the position of an item affects its value.
            mixed -= (mix << (seedValue & 0x1f)) + (acc - index);
            int reversed = Integer.reverse(seedValue) ^ mixed;
            int shift = mixed & 0x1f;
            int step = acc ^ reversed + Integer.rotateRight(acc, shift);
            parts[0] = mixed + mixed;
            parts[1] = mixed + step;
            parts[2] = step + mix;
            for (int k = 0; k < 3; k++) {
                // >>> binds tighter than ^, so this is ((step + parts[k]) * 361) ^ (step >>>
                // shift).
                step = (step + parts[k]) * 361 ^ step >>> shift;
            }
            for (int k = 0; k < 3; k++) {
                // A signed test: mix + step < mix holds when step is negative and nothing wraps,
                // or when the sum wraps.
                if (mix + step < mix) {
                    step ^= mixed ^ index ^ (mix + mix) * 83;
                } else {
                    step = (mixed ^ mix) + ((step | mix) ^ mix & 0x148);
                }
            }
            acc = (mixed ^ mixed) + (Integer.highestOneBit(index) ^ mix);
            // The mixed word fills the high 32 bits and acc the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scales the first 32 values by a factor in 1..128 over |mix| + 1, with state, acc and mix
     * carried across elements.
     */
    public double[] skewDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 68491577;
        int mix = reverseBytes ^ 0x4151939;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mix ^ state - acc + Integer.rotateLeft(mix, this.seed & 0x1f);
            state += (bits + step) * 915;
            int rounds = 3;
            // - binds tighter than &, so the branch is (state - step) & 3.
            int branch = state - step & 3;
            if (branch == 0) {
                acc ^= step << (step & 0x1f);
            } else if (branch == 1) {
                acc = state >>> (this.seed & 0x1f);
            } else if (branch == 2) {
                acc += (Integer.lowestOneBit(acc) ^ acc) + (acc + step) * 943;
            } else if (branch == 3) {
                step -= (state + acc) * 81;
            } else {
                state = step + step;
            }
            while (rounds-- > 0) {
                Integer.rotateLeft(step, state & 0x1f);
                state = this.seed ^ acc;
            }
            Integer.lowestOneBit(acc);
            int seedValue = this.seed;
            mix = acc * seedValue - (state - seedValue);
            // Factor and divisor are both positive, so each output keeps its input's sign.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Copies entries of src into a new insertion-ordered map and renames each key to prefix + key
     * + hex suffix, keeping values as text; a null src returns an empty map and a null prefix acts
     * as empty.
     */
    public Map<String, String> prefixValuesMap(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 68491742;
        int mix = reverse ^ 0x41519de;
        Map<String, String> result = new LinkedHashMap<>();
        if (src == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rounds = 1;
            // Runs exactly once.
            while (rounds-- > 0) {
                if ((state ^ state) != mix) {
                    acc = state * mix - (this.seed + mix) * 55;
                } else {
                    state += state - mix;
                }
            }
            mix = state + state ^ (acc + state) * 151;
            int step = state + Integer.rotateLeft(mix, hash & 0x1f);
            int next = step ^ (mix ^ step) - ((this.seed | step) ^ step & 0x26e);
            state = next ^ (next + mix ^ acc * hash);
            int offset = acc - hash;
            for (int k = 0; k < 4; k++) {
                state ^= Integer.rotateRight(acc, mix & 0x1f);
            }
            acc ^= offset - (acc + acc) * 509;
            // The suffix is unsigned lowercase hex of 1 to 8 characters; keys that come out equal
            // collide, and the later value is kept.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }
}
