/*
 * Turns ints, longs, bytes, doubles, strings and string maps into scrambled values that always
 * come out the same for the same input and seed. Most methods start from the seed field and a
 * method-specific starting constant, then update local acc, mix and state variables for each
 * element and build the output from them. Array inputs are cut to their first 32 elements and
 * strings to their first 64 characters, null inputs are treated as empty, and maps are walked in
 * their own iteration order. All methods read seed, so assigning a new seed changes every later
 * result. digest also runs its input through MixHasher5 first.
 */
package app.hash116;

import app.hash130.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer5 {

    /**
     * Public and mutable, and read on each call rather than captured at construction, so a new
     * value takes effect on the next call to any method.
     */
    public int seed = 457190;
    /**
     * Fixed in the constructor. Being final, it keeps that value for the object's lifetime.
     */
    public final long salt;

    /**
     * seed is not set here, so it keeps its field initializer of 457190.
     */
    public HashMixer5() {
        salt = 220433639L;
    }

    /**
     * Each of the first 32 keys advances the running h, acc and mix and then gives a probe value
     * that is compared with target. result is overwritten on every hit, so the last matching index
     * wins. A null or empty array, or one with no hit, returns -1.
     */
    public int indexOfMatch(int[] keys, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int acc = 220434572;
        int mix = bitCount ^ 0xd23908c;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int key = keys[i];
            int[] shifts = new int[2];
            // Masking with 0x1f keeps the shift count in 0..31, the range Java uses for int
            // shifts.
            int shifted = acc << (h & 0x1f);
            int step = mix + (Integer.lowestOneBit(shifted) ^ shifted);
            shifts[0] = Integer.rotateLeft(step, step & 0x1f);
            shifts[1] = h >> (seed & 0x1f);
            // This loop never reads the old h, so the second pass, which uses shifts[1], alone
            // decides h. shifts[1] itself was built from the h that existed before the loop.
            for (int j = 0; j < 2; j++) {
                // Additive operators bind tighter than shifts, and xor binds lowest, so this is
                // (step >>> k) ^ (shifted + step).
                h = step >>> (shifts[j] & 0x1f) ^ shifted + step;
            }
            // Read as (step * key) ^ (shifted - h). This is the only place the key enters h.
            h = step * key ^ shifted - h;
            mix = step & 0x24c ^ (step | step) ^ h >> (seed & 0x1f);
            acc = (mix + mix) * 639 ^ (Integer.reverseBytes(key) ^ mix);
            // Read as (rotateLeft(acc, 15) + mix) ^ h. The probe depends on the key through h and
            // acc, so equal keys at different positions can give different probes.
            if ((Integer.rotateLeft(acc, 15) + mix ^ h) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Chooses one of three formulas from the two low bits of a derived value, then runs the chosen
     * result through a fixed tail built from acc and the seed. Swapping a and b changes h only
     * through the xor, so h is the same either way, but branches 1 to 3 read a directly.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int mix = Integer.reverse(h) ^ 0xd23906e;
        int seedValue = this.seed;
        int acc = 220434542 - h * seedValue;
        // & binds tighter than ^, so this is ((acc | mix) ^ (acc & 0x102)) & 3, a value in 0..3.
        // Values 2 and 3 both reach the first formula below.
        int branch = ((acc | mix) ^ acc & 0x102) & 3;
        int result;
        if (branch != 0) {
            if (branch != 1) {
                result = ((a | h) ^ h & 0x3a5) - (h - acc);
            } else {
                int sum = a + acc;
                result = mix - (sum * 495 + sum);
            }
        } else {
            result = mix ^ (h + mix) * 279;
        }
        // acc - acc is zero, so delta is just the negation of (reverseBytes(seed) ^ acc).
        int delta = acc - acc - (Integer.reverseBytes(seedValue) ^ acc);
        int scaled = acc - (delta + acc) * 561;
        int total = delta + scaled;
        // Read as result ^ (rotateRight(result, total & 31) - (scaled << (result & 31))).
        int folded = result ^ Integer.rotateRight(result, total & 0x1f) - (scaled << (result & 0x1f));
        return total ^ Integer.rotateLeft(scaled, 10) - folded;
    }

    /**
     * Folds three terms derived from a, b and the seed into acc, runs four more subtractive
     * rounds, and then combines acc, h and masked into the result.
     */
    public int combine(int a, int b) {
        int[] terms = new int[3];
        int h = b ^ a ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 220433806;
        int mix = (reverse ^ 0xd238d8e) - h * h;
        terms[0] = Integer.highestOneBit(mix) ^ mix;
        terms[1] = (h + h) * 933;
        int merged = h | a;
        terms[2] = h & 0x371 ^ merged;
        for (int i = 0; i < 3; i++) {
            // Each pass multiplies the current acc by the term, so the order of terms[0..2]
            // matters.
            acc += h - mix - terms[i] * acc;
        }
        int masked = (acc | acc) ^ acc & 0x343;
        int rounds = 4;
        // The do-while runs four times, with rounds at 4, 3, 2 and 1, and each value of rounds
        // enters that round's subtraction.
        do {
            acc = (acc ^ (acc + h ^ (h & 0x9d ^ merged))) - ((seed ^ masked) + (h ^ rounds));
        } while (--rounds > 0);
        // Precedence groups this as (((a | acc) ^ (acc & 0x1b9)) + (reverse(h) ^ h)) ^ h ^
        // (rotateLeft(acc, 30) - masked).
        return ((a | acc) ^ acc & 0x1b9) + (Integer.reverse(h) ^ h) ^ h ^ Integer.rotateLeft(acc, 30) - masked;
    }

    /**
     * First maps each of the first 32 inputs to a derived value, then sorts those derived values
     * in place with insertion sort. The returned array holds the mixed values, not the inputs, and
     * the input array is not written. A null input gives an empty array.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220433880;
        int mix = bitCount ^ 0xd238dd8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int step = state + (((state | value) ^ state & 0x217) - (mix + value) * 325);
            int masked = step + ((step | mix) ^ step & 0x2e1);
            // masked - seed == masked holds only when seed is 0, so with any other seed the second
            // choice, mix - 1, is xored in.
            int selected = masked ^ (masked - this.seed == masked ? mix - masked + ((masked | mix) ^ masked & 0x323) : mix - 1);
            acc ^= (mix + acc) * 475 - (selected + acc) * 809;
            int folded = selected ^ Integer.reverseBytes(acc);
            int seedValue = this.seed;
            int next = folded + (acc - seedValue);
            // Compares (acc ^ mix) with next to choose how state advances. The first path also
            // rotates acc back by mix.
            if ((acc ^ mix) != next) {
                state = next - (next ^ seedValue);
                acc -= Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                state = next ^ value * mix + (Integer.lowestOneBit(mix) ^ mix);
            }
            out[i] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        // Plain insertion sort. For example, [5, 2, 9] ascending: at i = 1, v = 2 moves 5 right to
        // give [2, 5, 9], and at i = 2, 9 stays in place.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // The comparisons are strict, so equal values are never moved past each other and keep
            // their original relative order.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Counts the first 32 items by key. Each key is the trimmed item followed by a hex suffix of
     * one or two digits (0 to 1f) taken from the running state. The state advances on every item,
     * so the same string at two positions may get different suffixes and be counted under separate
     * keys. Keys appear in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 220434415;
        int mix = reverse ^ 0xd238fef;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item contributes hash 0 here and the empty string as its key text below.
            int hash = item == null ? 0 : item.hashCode();
            int rotated = Integer.rotateLeft(mix, this.seed & 0x1f);
            state = acc * rotated - (state ^ Integer.highestOneBit(state));
            mix = rotated + (Integer.lowestOneBit(acc) ^ state ^ state >> (this.seed & 0x1f));
            int rounds = 2;
            // Runs twice. The hash only matters on the first path, where it sets the rotation of
            // acc.
            do {
                if (((mix | acc) ^ mix & 0x10f) == state) {
                    mix += (state ^ mix) - Integer.rotateLeft(acc, hash & 0x1f);
                } else {
                    mix -= (Integer.highestOneBit(state) ^ mix) + Integer.rotateRight(state, acc & 0x1f);
                }
            } while (--rounds > 0);
            int count = 1;
            int inner = 1;
            // inner starts at 1, so the body runs once with remaining equal to 0. The test then
            // becomes highestOneBit(0) ^ acc > 0, which is simply acc > 0.
            while (true) {
                int remaining = inner - 1;
                if (inner <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(remaining) ^ acc) > remaining) {
                    acc += acc ^ state;
                } else {
                    state = Integer.rotateLeft(state, state & 0x1f);
                }
                inner = remaining;
            }
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);
            Integer existing = freq.get(key);
            // A repeated key raises its count by one. A new key starts at 1.
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    /**
     * Reads up to the first 64 characters, last to first, and adds between 1 and 4 (mix & 3, plus
     * 1) to one of eight slots for each character. The slot totals therefore sum to between n and
     * 4n. Null text gives eight zeros.
     */
    public int[] histogram(String text) {
        int reverse = Integer.reverse(this.seed);
        int acc = 220433722;
        int mix = reverse ^ 0xd238d3a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            acc += mix - text.charAt(n - 1 - i) - (Integer.highestOneBit(acc) ^ mix);
            int t = ((Integer.reverseBytes(acc) ^ mix) + (acc + mix) + acc) * 155;
            int seedValue = this.seed;
            if ((t + seedValue) * 165 > acc) {
                // mix - mix is zero, so t becomes the negation of t >>> (seed & 31).
                t = mix - mix - (t >>> (seedValue & 0x1f));
            } else {
                mix += t - Integer.rotateLeft(t, t & 0x1f);
            }
            mix ^= mix + t;
            // Clearing the sign bit before % 8 keeps the index in 0..7. A negative dividend would
            // otherwise give a negative remainder.
            hist[((t ^ Integer.rotateLeft(acc, 8) + mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Multiplies each of the first 32 values by a factor in 1..128 taken from the low seven bits
     * of a mixed int, then divides by |mix| + 1. For example, low bits 5 and mix = -3 give value *
     * 6 / 4. The divisor is at least 1, and NaN or infinite inputs pass through IEEE arithmetic
     * unchanged in kind.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220433842;
        int mix = bitCount ^ 0xd238db2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int step = acc ^ state - this.seed;
            int reduced = step - ((Integer.lowestOneBit(mix) ^ state) + ((step | state) ^ step & 0x34c));
            acc = reduced + (((mix | mix) ^ mix & 0x324) + (reduced >>> (reduced & 0x1f)));
            int rounds = 2;
            // Two rounds that let mix absorb acc and state.
            do {
                int t = mix ^ (acc ^ state);
                mix = t ^ state + acc - (acc ^ t);
            } while (--rounds > 0);
            // The cast to double comes before Math.abs, so mix = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative number.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Sorts each of the first 32 values into one of five buckets, keyed 0 to 4. The map holds v ^
     * mix, using the mix at that step, rather than v itself. Buckets appear in the order they are
     * first used, and unused buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220433793;
        int mix = bitCount ^ 0xd238d81;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= state + v - Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    mix ^= Integer.lowestOneBit(mix) ^ mix ^ acc - v;
                }
            } else {
                mix = (state + state) * 851;
            }
            // reverseBytes(v) brings the value into next, and through it into acc and state, so
            // later bucket choices depend on earlier values.
            int next = state ^ (Integer.reverseBytes(v) ^ state) + (Integer.highestOneBit(this.seed) ^ mix);
            acc ^= (Integer.lowestOneBit(this.seed) ^ next) + Integer.rotateLeft(next, mix & 0x1f);
            state = next - (Integer.reverseBytes(acc) ^ mix);
            // The sign bit is cleared before % 5, so the key is always 0..4.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 5;
            List<Integer> bucket0 = buckets.get(bucket);
            // Creates a bucket's list the first time that key comes up, so each key maps to
            // exactly one list.
            if (bucket0 == null) {
                bucket0 = new ArrayList<Integer>();
                buckets.put(bucket, bucket0);
            }
            bucket0.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Gives one output per input among the first 32. Each value enters acc through v * acc, and
     * four more rounds then stir acc with state before the output is formed.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220433728;
        int mix = bitCount ^ 0xd238d40;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] terms = new int[3];
            int seedValue = this.seed;
            int step = mix - (Integer.highestOneBit(seedValue) ^ acc ^ ((acc | seedValue) ^ acc & 0x3e0));
            state -= step - step;
            mix = step ^ ((step | step) ^ step & 0x3cc) - (step - state);
            terms[0] = acc >>> (this.seed & 0x1f);
            terms[1] = Integer.lowestOneBit(acc) ^ mix;
            terms[2] = Integer.bitCount(acc) ^ acc;
            // Adds the three terms to mix in order. (mix - mix) is zero, so each pass adds only
            // the masked term.
            for (int j = 0; j < 3; j++) {
                mix += ((terms[j] | acc) ^ acc & 0x166) - (mix - mix);
            }
            // Read as acc -= (v * acc) ^ (mix >>> (seed & 31)). This is where the input value
            // enters.
            acc -= v * acc ^ mix >>> (this.seed & 0x1f);
            int rounds = 4;
            do {
                acc = acc - (state - acc) + ((state | state) ^ state & 0x258);
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list. idx
     * counts down from n - 1 to 0 and is mixed into h and mix on each step.
     */
    public List<Long> longStream(int count) {
        int h = seed ^ count;
        int bitCount = Integer.bitCount(h);
        int acc = 220434500;
        int mix = bitCount ^ 0xd239044;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int step = acc ^ acc + mix;
            int rounds = 3;
            // The body runs three times, for rounds 3, 2 and 1, and breaks when rounds reaches 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = h + idx;
                h -= step - mix;
                rounds = remaining;
            }
            for (int j = 0; j < 3; j++) {
                h += seed + step;
            }
            int folded = mix - (((step | step) ^ step & 0x260) + (Integer.lowestOneBit(idx) ^ h));
            mix = folded ^ (step ^ folded) - Integer.rotateRight(h, h & 0x1f);
            acc = step ^ Integer.bitCount(idx);
            // The high 32 bits come from rotateLeft(acc, 31) ^ h ^ mix, and the low 32 bits are
            // acc. Masking acc with 0xffffffffL stops sign extension, so acc = -1 sets only the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) ^ h ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, steps)) packed longs. On each step acc, step, h and mix are updated
     * from the index i, and a branch chosen from step decides which of them gets an extra twist.
     */
    public List<Long> longSequence(int steps) {
        int h = seed ^ steps;
        int bitCount = Integer.bitCount(h);
        int acc = 220434583;
        int mix = bitCount ^ 0xd239097;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < limit; i++) {
            acc += mix - i;
            int step = mix ^ h - mix - (acc + mix) * 361;
            int next = h - (acc >>> (acc & 0x1f));
            // Precedence makes this (step + step) & 3.
            int branch = step + step & 3;
            if (branch != 0) {
                if (branch == 1) {
                    next += step - i ^ Integer.rotateLeft(next, seed & 0x1f);
                } else if (branch == 2) {
                    acc = Integer.rotateRight(acc, next & 0x1f) ^ ((next | step) ^ next & 0x2de);
                } else {
                    int delta = step << (i & 0x1f) ^ (seed + acc) * 425;
                    step += delta;
                }
            } else {
                int delta = Integer.rotateLeft(step, step & 0x1f);
                step += delta;
            }
            h = next ^ acc * i + (acc ^ step);
            mix = step + ((step | i) ^ step & 0xb5 ^ Integer.rotateLeft(acc, acc & 0x1f));
            // Packed like the other long generators: the high word is (rotateLeft(acc, 20) - mix)
            // ^ h, and the low word is acc without sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) - mix ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. On each step h is rebuilt from acc, put through
     * three multiply-xor rounds with the seed, and acc is reset from the new h.
     */
    public List<Long> longSeries(int count) {
        int h = seed ^ count;
        int bitCount = Integer.bitCount(h);
        int acc = 220434491;
        int mix = bitCount ^ 0xd23903b;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int step = (Integer.lowestOneBit(acc) ^ h) - h * acc;
            h = (step | acc) ^ step & 0x262;
            // zero is always 0, so the next assignment leaves acc equal to rotateRight(h, i & 31).
            int zero = h - h;
            int shift = i & 0x1f;
            // Three rounds of h ^= seed * h. With seed 0, h is left unchanged.
            for (int j = 0; j < 3; j++) {
                h ^= seed * h;
            }
            acc = zero ^ (Integer.rotateRight(h, shift) ^ (zero ^ zero));
            // mix + mix equals 12 only when mix is 6 or 0x80000006, because doubling wraps modulo
            // 2^32. Otherwise acc is replaced by bitCount(i) ^ h.
            if (mix + mix != 12) {
                acc = Integer.bitCount(i) ^ h;
            } else {
                mix ^= Integer.rotateRight(acc, mix & 0x1f);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) ^ h ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and appends each to a buffer. The buffer is
     * closed off as a piece whenever the low bit of a mixed value is 0. Joining the pieces gives
     * that prefix reversed, and empty or null text gives an empty array.
     */
    public String[] splitSegments(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 220434478;
        int mix = reverseBytes ^ 0xd23902e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int sum = mix + state;
            acc ^= sum * 5 + sum * 405;
            state = state - (Integer.reverse(this.seed) ^ acc) ^ (acc >>> (mix & 0x1f)) - (mix - mix);
            // mix depends only on acc, state and seed, none of which change inside this loop, so
            // every pass yields the same mix.
            for (int j = 0; j < 4; j++) {
                int shifted = acc << (this.seed & 0x1f);
                mix = shifted - (state ^ shifted);
            }
            buf = buf.append(ch);
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps any trailing characters that did not end on a split point.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, so joining the tokens gives back that
     * prefix. A token ends whenever bit 2 of a mixed value is clear.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 220434088;
        int mix = reverseBytes ^ 0xd238ea8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            acc = Integer.rotateLeft(mix, ch & 0x1f) - (acc & 0x2e8 ^ (this.seed | acc));
            int rounds = 2;
            int shift;
            // Two rounds. shift is declared outside the loop so that its last value is still
            // available for acc >>> shift below.
            do {
                state += mix + ch;
                shift = state & 0x1f;
                acc -= Integer.rotateRight(state, shift) + Integer.rotateLeft(state, this.seed & 0x1f);
            } while (--rounds > 0);
            Integer.highestOneBit(state);
            Integer.highestOneBit(acc);
            for (int j = 0; j < 4; j++) {
                mix ^= (acc + mix) * 533 - (state >> (acc & 0x1f));
            }
            state = ((state * mix ^ acc >>> shift) + ch) * 233 ^ Integer.rotateLeft(mix, acc & 0x1f);
            buf = buf.append(ch);
            // Tests the bit worth 4, not the low bit, to decide where a token ends.
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in forward order. A chunk ends when the low two bits of a
     * mixed value are both zero, and any leftover characters form the final chunk.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220434118;
        int mix = bitCount ^ 0xd238ec6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int rotated = Integer.rotateRight(acc, this.seed & 0x1f);
            int seedValue = this.seed;
            acc = rotated ^ state * seedValue;
            int step = state ^ state + mix;
            mix ^= mix - seedValue;
            // Rotation keeps the number of set bits, so this can be 16 only when mix has exactly
            // one bit set.
            if (Integer.rotateLeft(mix, ch & 0x1f) == 16) {
                mix += (mix | acc) ^ mix & 0xd3;
                state = step ^ acc + ch;
            } else {
                state = step + ((Integer.bitCount(ch) ^ mix) + (step ^ step));
            }
            int rounds = 3;
            // Runs three times, with remaining at 2, 1 and 0. The shifted state is compared
            // against that value.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedNow = this.seed;
                if (state << (seedNow & 0x1f) >= remaining) {
                    state -= Integer.bitCount(mix) ^ acc;
                } else {
                    acc -= Integer.rotateLeft(mix, seedNow & 0x1f);
                }
                rounds = remaining;
            }
            buf = buf.append(ch);
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters read last to first, so joining the parts gives the reversed
     * prefix. A part ends when bit 2 of a mixed value is clear.
     */
    public String[] splitParts(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220433733;
        int mix = bitCount ^ 0xd238d45;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int product = state * acc;
            acc ^= acc - product - (acc >>> (acc & 0x1f));
            int rounds = 1;
            // The body runs once with remaining 0, so the test is simply mix <= acc.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix + remaining <= acc) {
                    acc -= acc + acc;
                } else {
                    mix += (Integer.reverseBytes(mix) ^ mix) + ((product | mix) ^ product & 0x4c);
                }
                rounds = remaining;
            }
            state = product + Integer.rotateRight(acc, product & 0x1f);
            // Read as (acc + ch) & 3. The value 0 xors state with seed + state, 1 rotates acc, and
            // 2 and 3 both take the multiply-by-899 update.
            int branch = acc + ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= (state + ch) * 899;
                } else {
                    acc = Integer.rotateRight(acc, this.seed & 0x1f);
                }
            } else {
                state ^= this.seed + state;
            }
            buf = buf.append(ch);
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same splitting idea as the split methods, but in forward order and returning a List. A piece
     * ends when the low bit of a mixed value is 0.
     */
    public List<String> chunkToList(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220434095;
        int mix = bitCount ^ 0xd238eaf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int step = mix ^ (Integer.reverseBytes(mix) ^ acc) - (state + mix) * 807;
            int delta = acc - Integer.rotateLeft(step, step & 0x1f);
            // Read as (step >>> (delta & 31)) & 3. The values 0, 1, 2 and 3 select, in order, step
            // -= delta * ch, the step += update, the state += update, and the delta update.
            int branch = step >>> (delta & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= (step + ch) * 755 - (step + step);
                        } else {
                            delta -= Integer.reverse(state) ^ delta;
                        }
                    } else {
                        state += step - ch - (step << (state & 0x1f));
                    }
                } else {
                    step += (Integer.lowestOneBit(ch) ^ delta) + (delta >>> (this.seed & 0x1f));
                }
            } else {
                step -= delta * ch;
            }
            // Chooses how acc is rebuilt: the additive formula when the rotated state is below 19,
            // which includes every negative value, and the shift-based formula otherwise.
            if (Integer.rotateRight(state, delta & 0x1f) < 19) {
                acc = delta + state + (step + ch) + (((step | step) ^ step & 0xaa) - (this.seed + state));
            } else {
                acc = delta ^ (step << (ch & 0x1f)) + delta * delta;
            }
            mix = step + (step * state - (step + ch) * 69);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Gives one output per input among the first 32. Each value is added into state once, followed
     * by four seed-driven rounds and a branch on the low bits of a scaled sum.
     */
    public int[] mapInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 220433783;
        int mix = reverseBytes ^ 0xd238d77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc ^= acc - mix ^ state - mix;
            int step = mix ^ (this.seed + acc) * 601 - (Integer.reverseBytes(state) ^ state);
            state += v + acc + (state - this.seed);
            int rounds = 4;
            int seedValue;
            // Four rounds. seedValue is declared outside the loop because the branch below reads
            // it after the loop ends.
            do {
                seedValue = this.seed;
                state ^= (state + seedValue) * 325;
                int doubled = step + step;
                acc -= doubled - doubled * 231;
            } while (--rounds > 0);
            int sum = state + acc;
            // Yields 0..3. Values 2 and 3 both reset acc.
            int branch = sum * 305 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // The two acc terms cancel, leaving acc equal to highestOneBit(seed). With the
                    // default seed 457190 that is 262144.
                    acc ^= Integer.highestOneBit(seedValue) ^ acc;
                } else {
                    step += acc ^ state;
                }
            } else {
                state += sum;
            }
            mix = step + (step * step ^ acc - state);
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map. Each new key is namespace + key + a hex
     * suffix from a running hash. Keys and values go through String.valueOf, so a null key or
     * value becomes the text "null". If two derived keys come out equal, the later entry replaces
     * the earlier one. A null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String namespace) {
        int reverse = Integer.reverse(seed);
        int acc = 220433991;
        int mix = reverse ^ 0xd238e47;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (namespace == null) {
            namespace = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int shift = hash & 0x1f;
            // Read as (acc << shift) & 3, with the shift taken from the key's hash.
            int branch = acc << shift & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= Integer.lowestOneBit(mix);
                }
            } else {
                Integer.reverseBytes(hash);
            }
            int rotated = Integer.rotateRight(acc, mix & 0x1f);
            acc = rotated ^ mix;
            int folded = rotated ^ (hash + rotated) * 81;
            // toHexString prints the int as unsigned hex with 1 to 8 digits, so the suffix is
            // never negative-signed.
            out.put(namespace + k + Integer.toHexString(folded - ((folded << shift) + (acc + mix) * 219) ^ Integer.rotateLeft(acc, 16) - mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like prefixKeys, but the hex suffix comes from state, acc and mix advancing once per entry.
     * It does not depend on the key's text, only on the entry's position in iteration order.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String namespace) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220434232;
        int mix = bitCount ^ 0xd238f38;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (namespace == null) {
            namespace = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int rounds = 1;
            // The body runs exactly once for each entry.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += (state ^ acc) + (Integer.lowestOneBit(state) ^ acc);
                mix -= Integer.reverse(state) ^ mix;
                rounds = remaining;
            }
            int step = mix + Integer.rotateRight(acc, state & 0x1f);
            int doubled = acc + acc;
            mix = step + ((state | step) ^ state & 0x58 ^ doubled * 539);
            acc += doubled * 401 + (this.seed ^ state);
            out.put(namespace + k + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Writes one character for each of the first 64 input characters, read last to first. Each
     * output character is 32 plus a six-bit value, so every one falls between space (32) and
     * underscore (95). The output length is min(length, 64).
     */
    public String encodeString(String data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220433664;
        int mix = bitCount ^ 0xd238d00;
        if (data == null) {
            data = "";
        }
        int end = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char ch = data.charAt(end - 1 - i);
            acc += mix + mix;
            int rounds = 2;
            // Two rounds of multiply-xor on state and bit-reversal on mix.
            do {
                state += (state + mix) * 937 ^ mix * mix;
                mix ^= Integer.reverse(mix);
            } while (--rounds > 0);
            // shifts[0] is always 0, so the first of the four passes below rotates acc by nothing.
            int[] shifts = {state - state, Integer.highestOneBit(state) ^ mix, acc + mix, (ch | state) ^ state & 0x38e};
            for (int j = 0; j < 4; j++) {
                state = (state ^ acc) + Integer.rotateRight(acc, shifts[j] & 0x1f);
            }
            state -= acc - acc;
            mix ^= ((state | state) ^ state & 0x20) - (acc ^ state);
            out.append((char) (((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters, starting from base ^ seed. Each character sets a shift and,
     * through a comparison with mix and spread, chooses how h is rebuilt. Three xor-shift rounds
     * on acc follow each character.
     */
    public int hashWord(String text, int base) {
        int h = base ^ this.seed;
        int reverse = Integer.reverse(h);
        int acc = 220433967;
        int mix = reverse ^ 0xd238e2f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int shift = ch & 0x1f;
            int spread = h ^ h >>> shift;
            int masked = acc ^ ((acc | spread) ^ acc & 0x354);
            int seedValue = this.seed;
            acc = masked + ((mix ^ seedValue) - (masked << (masked & 0x1f)));
            // Read as ((mix | spread) ^ (mix & 0x1cd)) != ch. Usually true, so the path that
            // rotates acc into h is the common one.
            if (((mix | spread) ^ mix & 0x1cd) != ch) {
                acc = (acc ^ Integer.lowestOneBit(seedValue)) + (spread & 0x254 ^ (ch | spread));
                h = Integer.rotateRight(acc, shift);
            } else {
                h = spread - (mix + acc) * 275;
            }
            Integer.rotateLeft(h, shift);
            // Three xor-shift passes of acc, each shifting by h & 31.
            for (int j = 0; j < 3; j++) {
                acc ^= acc >>> (h & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 30) + mix ^ h;
    }

    /**
     * Seeds h from MixHasher5.hashInt(value), building a new hasher on every call, then multiplies
     * three times and picks a final twist from the low bits of a scaled total.
     */
    public int digest(int value) {
        int hashed = new MixHasher5().hashInt(value);
        int h = seed ^ hashed;
        // The two reverse(h) terms cancel, so acc is 0xd239088 ^ rotateRight(h, h & 31).
        int acc = Integer.reverse(h) ^ 0xd239088 ^ Integer.reverse(h) ^ Integer.rotateRight(h, h & 0x1f);
        int rounds = 3;
        do {
            // h is multiplied by hashed in each of the three rounds. If hashed is 0, h becomes 0.
            h *= hashed;
            int sum = acc + h;
            acc -= sum * 29 + sum * 535;
        } while (--rounds > 0);
        int folded = acc ^ ((0xd239088 | acc) ^ 0x88);
        int mixed = 0xd239088 ^ (Integer.reverseBytes(folded) ^ folded ^ (h + h) * 83);
        // mixed ^ mixed is zero, so the second part is mixed ^ h.
        int result = seed * folded + (mixed - (mixed ^ mixed) ^ h);
        int total = h + result;
        // Yields 0..3. The values 0, 1, 2 and 3 select, in order, result -= hashed * folded, the
        // rotation into h, the subtraction from h, and result += folded * result.
        int branch = total * 567 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        h += hashed * result;
                    } else {
                        result += folded * result;
                    }
                } else {
                    h -= ((folded | h) ^ folded & 0x2f2) - total;
                }
            } else {
                h ^= Integer.rotateLeft(folded, folded & 0x1f);
            }
        } else {
            result -= hashed * folded;
        }
        return Integer.rotateLeft(result, 5) + folded ^ h;
    }

    /**
     * Mixes two ints with the seed in two small loops and returns square ^ mix.
     */
    public int mixTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 220433822;
        int mix = reverseBytes ^ 0xd238d9e;
        int offset = h + seed;
        // Two rounds that fold a rotated acc back into itself.
        for (int i = 0; i < 2; i++) {
            acc += Integer.rotateRight(acc, offset & 0x1f) ^ (offset ^ acc);
        }
        int rounds = 2;
        int square = offset + offset * offset;
        do {
            // True whenever mix differs from 2 * square (mod 2^32). In that case acc is reduced;
            // otherwise square is replaced.
            if (mix - square != square) {
                acc -= (mix + square) * 449 + (mix - seed);
            } else {
                square = Integer.highestOneBit(seed) ^ acc;
            }
        } while (--rounds > 0);
        // acc - acc is zero, so the rotation adds nothing and the result is square ^ mix.
        return square ^ Integer.rotateLeft(acc - acc, 7) + mix;
    }

    /**
     * Like encodeString: one character in 32..95 for each of the first 64 input characters, read
     * last to first. The step and branch rules here differ.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 220434432;
        int mix = reverse ^ 0xd239000;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int step = acc + (Integer.rotateRight(mix, acc & 0x1f) - ((state | state) ^ state & 0x30d));
            int seedValue = this.seed;
            mix = (step | seedValue) ^ step & 0x1ab;
            int folded = step ^ (mix + ch) * 255;
            acc = folded - (folded << (state & 0x1f) ^ ((mix | folded) ^ mix & 0x2c3));
            // If the scaled sum reaches state, mix and acc are reworked; otherwise the character
            // and mix * acc are added into state.
            if ((mix + acc) * 151 >= state) {
                mix -= acc >>> (seedValue & 0x1f) ^ mix >>> (ch & 0x1f);
                acc = state - mix ^ acc + acc ^ acc;
            } else {
                state = state + ch + mix * acc;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Two rounds choose between two left/right pairs by comparing a rotated mix with mix itself.
     * The result then goes through folds and a product with h, and a final rotation by 22.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int bitCount = Integer.bitCount(h);
        int acc = 220434623;
        int mix = bitCount ^ 0xd2390bf;
        int rounds = 2;
        do {
            int left;
            int right;
            if (Integer.rotateRight(mix, mix & 0x1f) < mix) {
                acc += mix;
                left = mix | value;
                right = mix & 0x2e3;
            } else {
                left = acc - seed;
                right = mix * mix;
            }
            acc ^= left ^ right;
        } while (--rounds > 0);
        int folded = (Integer.reverseBytes(acc) ^ acc) + h * mix ^ acc;
        int reduced = folded - (h + folded - (folded >>> (folded & 0x1f)));
        int product = (reduced ^ h + reduced + (mix + mix)) * h - (h + h) * 137;
        return Integer.rotateLeft(product ^ (product >> (product & 0x1f)) + (mix + product), 22) - mix ^ h;
    }

    /**
     * Combines value with the seed through a shift amount taken from reverseBytes(seed ^ value).
     */
    public int foldInt(int value) {
        int h = seed ^ value;
        int acc = Integer.reverseBytes(h) ^ 0xd238ef9;
        // acc does not change in this loop, so all four passes give the same h: the positive
        // constant arithmetically shifted by acc & 31, which is never negative.
        for (int i = 0; i < 4; i++) {
            h = 220434169 >> (acc & 0x1f);
        }
        int mixed = value ^ 0xd238ef9;
        int shifted = mixed >>> (acc & 0x1f);
        return Integer.rotateLeft(mixed ^ seed + shifted, 3) + shifted ^ h;
    }

    /**
     * Reads the first 32 longs from last to first and folds each into state, acc and mix. The
     * result packs a mixed word into the high 32 bits and acc into the low 32 bits.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220433705;
        int mix = bitCount ^ 0xd238d29;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Xors the high and low halves. For example, 0x00000001_00000002 gives 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            for (int j = 0; j < 2; j++) {
                acc += (acc | mix) ^ acc & 0x1c3;
            }
            int step = mix - mix * state;
            state += acc - step - (state - folded);
            acc = (acc + step) * 651 ^ Integer.rotateLeft(state, this.seed & 0x1f);
            mix = step ^ acc + acc + (state - this.seed);
        }
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 32 longs from last to first and folds each into state and acc. Only the high
     * word of the result depends on the input. The low word is always the fixed constant.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0xd238f78;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 1;
            // The body runs once for each value.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state ^ 220434296 * folded ^ 0xd238f78;
                rounds = remaining;
            }
            int seedValue = this.seed;
            acc += (acc ^ seedValue) + (state + acc) * 459;
            state = ((Integer.reverseBytes(seedValue) ^ 0xd238f78) + (this.seed ^ acc)) * acc;
        }
        // Read as ((long) high << 32) ^ (220434296 & 0xffffffffL).
        return (long) (Integer.rotateLeft(220434296, 11) ^ state ^ acc) << 32 ^ 220434296 & 0xffffffffL;
    }

    /**
     * Shifts a step derived from the seed by the low five bits of value, adjusts acc once, and
     * combines acc, step and next.
     */
    public int scrambleInt(int value) {
        int h = this.seed ^ value;
        int bitCount = Integer.bitCount(h);
        int acc = 220434096;
        int mix = bitCount ^ 0xd238eb0;
        int seedValue = this.seed;
        int step = mix - (mix * mix - mix * seedValue);
        int shift = value & 0x1f;
        int next = h - (220434096 - seedValue - (step << shift));
        int rounds = 1;
        // The body runs once with remaining 0. On the second path that makes acc ^= step, since
        // acc * 0 is zero.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((step ^ acc) != next) {
                acc = ((next | next) ^ next & 0x1f8) - (acc >> shift);
            } else {
                acc ^= acc * remaining + (step ^ remaining);
            }
            rounds = remaining;
        }
        Integer.highestOneBit(acc);
        // The same value is xored in four times, an even count, so next ends up where it started.
        for (int j = 0; j < 4; j++) {
            next ^= Integer.lowestOneBit(this.seed) ^ step;
        }
        // acc ^ acc is zero, so the last term adds nothing.
        return Integer.rotateLeft(acc, 16) + step ^ next + (acc ^ acc);
    }

    /**
     * Xors each of the first 32 bytes with a keystream byte built only from key and seed. The data
     * never feeds back into the state, so running the method again with the same key and seed on
     * its output restores those bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int h = key ^ seed;
        int acc = Integer.reverse(h) ^ 0xd238d08;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int[] shifts = new int[2];
            // Rebuilt from acc and seed on every byte, so the keystream depends only on the
            // position, the key and the seed.
            int step = acc + (seed + 220433672) * 755;
            shifts[0] = step + 220433672;
            shifts[1] = Integer.lowestOneBit(220433672) ^ h;
            for (int j = 0; j < 2; j++) {
                step -= (Integer.reverse(step) ^ step) - Integer.rotateLeft(step, shifts[j] & 0x1f);
            }
            h ^= 861069 - (h - 220433672);
            acc = step ^ seed * step;
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(220433672, 21) ^ h ^ acc ^ value);
        }
        return out;
    }

    /**
     * Turns each of the first 32 bytes into an output byte. Each byte value enters step and acc,
     * so later output bytes depend on earlier input bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 220434610;
        int mix = bitCount ^ 0xd2390b2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            byte value = data[i];
            // value is sign-extended when used as an int, so the byte 0xFF takes part as -1.
            int step = mix - (acc + value);
            int shift = h & 0x1f;
            int next = acc + ((step >>> (acc & 0x1f)) + Integer.rotateLeft(h, shift));
            int folded = step ^ (Integer.reverseBytes(seed) ^ step);
            mix = folded ^ next * folded - Integer.rotateLeft(next, shift);
            int nextShift = next & 0x1f;
            terms[0] = next << nextShift;
            terms[1] = seed * h;
            terms[2] = mix >>> nextShift;
            // Adds reverse(term) ^ mix to mix for each of the three terms, in order.
            for (int j = 0; j < 3; j++) {
                mix += Integer.reverse(terms[j]) ^ mix;
            }
            acc = next - (value + next);
            out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Builds two positive longs from |a|, |b| and small offsets, runs Euclid on them, and xors the
     * greatest common divisor with a scrambled tail.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int acc = 220434506;
        int mix = bitCount ^ 0xd23904a;
        int step = mix - (bitCount ^ ((this.seed | mix) ^ mix & 0x381));
        int spread = h + (Integer.reverseBytes(h) ^ 0x1764b0de);
        int rounds = 2;
        // Two passes, with remaining at 1 and 0. The product comparison can wrap, so a large step
        // may pass the <= 26 test.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (step * 220434506 <= 26) {
                step ^= 220434506 >> (this.seed & 0x1f);
            } else {
                step += (spread ^ spread) + (220434506 >> (remaining & 0x1f));
            }
            rounds = remaining;
        }
        int seedValue = this.seed;
        int folded = spread + ((step >>> (seedValue & 0x1f)) - (Integer.lowestOneBit(seedValue) ^ step));
        int scaled = folded ^ (folded + folded) * 701;
        // Yields 0..3. The values 0, 1, 2 and 3 select, in order, the acc reset from the seed, the
        // shifted acc, scaled -=, and step ^=.
        int branch = (Integer.reverseBytes(a) ^ scaled) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        step -= (220434506 << (a & 0x1f)) + ((step | step) ^ step & 0x101);
                    } else {
                        step ^= 220434506 + scaled;
                    }
                } else {
                    scaled -= step << (this.seed & 0x1f);
                }
            } else {
                acc = 220434506 + ((step << (scaled & 0x1f)) - scaled * a);
            }
        } else {
            acc = 0xd23904a ^ (this.seed + step ^ (Integer.reverse(step) ^ step));
        }
        int tail = step * a ^ (step + this.seed) * 665;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. The offset is 1..256,
        // so x and y are at least 1 and the loop ends.
        long x = Math.abs((long) a) + (scaled & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev holds the gcd. For x = 12 and y = 18, the pairs go (18, 12), (12, 6), (6,
                // 0), and 6 is returned xored with the tail.
                return prev ^ (scaled ^ Integer.rotateLeft(acc, 26) + tail);
            }
            y = prev % x;
        }
    }
}
