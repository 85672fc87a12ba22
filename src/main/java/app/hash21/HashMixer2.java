/*
 * Turns ints, strings, arrays, 2D grids and string maps into seed-dependent derived values: mixed
 * ints and longs, byte and double arrays, printable encoded strings, chunk lists, bucket tallies,
 * renamed map keys, and searches that report the last position whose mixed value equals a target.
 * Each public method stands alone: it copies the seed field into a few local int states, folds
 * each capped input element through them in a fixed order, and emits either one value per element
 * or a final combination, so earlier elements influence later outputs. The only state shared
 * between calls is seed, which no method writes, so there is no required call order. Many long
 * results pack two 32-bit mixes, one in the high word and another state's raw bits in the low
 * word. scrambleInt also starts from what a new ValueHasher returns.
 */
package app.hash21;

import app.hash97.ValueHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer2
 * - Seeded mixing routines over ints, strings, arrays, grids and maps.
 * - Every routine starts from the instance seed and folds its input into a few running int states.
 * - Inputs are capped (32 array elements, 64 characters, 16x16 grid cells, 64 sequence entries).
 */
public final class HashMixer2 {
    public final long salt = 897383943L;
    /**
     * Starting value for every routine; many methods also re-read it inside their loops, often as
     * a local named base, so assigning a new value between calls changes all later results.
     */
    public int seed = 793797;

    // ---------- Map key transformation ----------

    public Map<String, String> prefixKeysWithHash(Map<String, String> map, String prefix) {
        // Builds a new insertion-ordered map in which each hex suffix comes only from seed and the
        // number of entries before it, because the key text never enters the mixing. A null map
        // yields an empty map, a null prefix counts as empty, and null keys or values become the
        // text "null" via String.valueOf. Keys are joined without a separator, so two entries can
        // end with the same new key, and put then keeps the later value.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 897384281;
        int acc = bitCount ^ 0x357cff59;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String oldKey = String.valueOf(entry.getKey());
            for (int round = 0; round < 2; round++) {
                int shift = mix & 0x1f;
                acc = (state << shift) + Integer.rotateLeft(mix, state & 0x1f);
                // (mix | mix) ^ mix & 0x1e3 evaluates as mix ^ (mix & 0x1e3), which is mix with
                // bits 0x1e3 cleared; mix and shift do not change inside this loop, so both rounds
                // add the same amount to state.
                state += Integer.rotateRight(mix, shift) + ((mix | mix) ^ mix & 0x1e3);
            }
            int base = seed;
            // acc - (acc - base) wraps back to base, so folded always equals seed here.
            int folded = acc - (acc - base);
            int next = mix + (mix + folded);
            int delta = (base ^ folded) - Integer.rotateRight(state, folded & 0x1f);
            mix = next ^ (state + next) * 439;
            acc = (mix >>> (state & 0x1f)) + delta;
            // Precedence makes the suffix (rotateLeft(mix, 18) - acc) ^ state; toHexString prints
            // it unsigned without leading zeros, so a suffix has one to eight hex digits.
            String newKey = pre + oldKey + Integer.toHexString(Integer.rotateLeft(mix, 18) - acc ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last one whose mixed result
     * equals target, or -1 when none does, including for a null or empty array. target also seeds
     * current, and each step depends on all earlier values, so a match depends on position and
     * history, not on the value alone.
     */
    public int findDigestIndex(int[] values, int target) {
        int current = seed ^ target;
        int reverse = Integer.reverse(current);
        int mix = 897383957;
        int acc = reverse ^ 0x357cfe15;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // Parsed as mix ^ (values[index] * mix); the multiplication wraps on overflow.
            int value = mix ^ values[index] * mix;
            for (int rounds = 2; rounds > 0; rounds--) {
                value ^= acc >>> (value & 0x1f);
                current -= Integer.reverseBytes(acc) ^ current;
            }
            // The inner parentheses shift the whole sum current + current * value, not just the
            // product, because >>> binds looser than +.
            current = (current + current * value >>> (acc & 0x1f)) + ((value | acc) ^ acc & 0x339);
            mix = seed * acc ^ (Integer.highestOneBit(current) ^ current);
            acc += acc + mix ^ ((acc | mix) ^ acc & 0x2ea);
            // There is no break, so a later match overwrites found and the result is the last
            // matching index.
            if ((Integer.rotateLeft(mix, 10) - acc ^ current) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Reads the first min(length, 64) characters from the last of them back to the first and emits
     * one character per input character, so the output has that many characters; a null string is
     * treated as empty and gives an empty result.
     */
    public String encodeReversed(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int step = 897384569 * state + 1876281039 ^ Integer.rotateRight(897384569, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                // step and c stay fixed across the three rounds, so each round applies the same
                // map state -> step - state + (step ^ c).
                state = step - (state - (step ^ c));
            }
            // Masking with 0x3f keeps 0..63 and adding 32 shifts that to 32..95, so every output
            // character is printable ASCII from space to underscore; a masked value of 1, for
            // example, gives '!'.
            out.append((char) (((Integer.rotateLeft(897384569, 4) - step ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one long per element for at most 32 elements, or an empty array for null; chain is a
     * running value from which each element's packed pair is subtracted, so result[i] depends on
     * elements 0..i.
     */
    public long[] hashLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 897384345;
        int acc = bitCount ^ 0x357cff99;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] result = new long[limit];
        long chain = 0;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int step;

            // True only when the 32-bit square wraps below state: state = 65536 squares to 2^32,
            // which wraps to 0, so this path runs, while 0, 1 and -1 give 0, 1 and 1 and take the
            // else path.
            if (state * state < state) {
                int current = seed;
                state += (mix + current) * 401;
                step = Integer.reverse(current) ^ acc;
            } else {
                step = state * mix + Integer.rotateLeft(acc, mix & 0x1f);
            }

            state -= step;
            int base = seed;
            int mixed = mix + (((acc | state) ^ acc & 0x15e) + (mix + base));
            acc = (acc + state) * 697;

            // state * base is masked with 3, so flags is always in 0..3 and one of the four
            // numbered cases runs.
            int flags = state * base & 3;
            switch (flags) {
                case 0 -> acc = acc - v + Integer.rotateRight(acc, mixed & 0x1f);
                case 1 -> acc = (mixed >>> (base & 0x1f)) + acc * acc;
                case 2 -> mixed -= (acc + base) * 635 + Integer.rotateRight(acc, base & 0x1f);
                // mixed - mixed is 0 and ^ binds looser than <<, so this is state shifted left by
                // the low five bits of v; v = 33 shifts by 1.
                case 3 -> state = state << (v & 0x1f) ^ mixed - mixed;
                default -> mixed += (acc + acc) * 209 - ((acc | v) ^ acc & 0x2a5);
            }

            mix = (mixed + v) * 317;
            // << and & bind tighter than ^, so the high 32 bits come from (rotateLeft(mix, 28) -
            // acc) ^ state and the low 32 bits are mix's raw bits, the mask keeping sign extension
            // out of the high word; the pair is then subtracted from chain with long wraparound.
            chain -= (long) (Integer.rotateLeft(mix, 28) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = chain;
        }
        return result;
    }

    /**
     * Returns derived values, not the inputs, in sorted order: each of the first 32 elements is
     * mixed with the running states into working, which is then selection-sorted in place. The
     * input array is left untouched and null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean order) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 897384635;
        int acc = bitCount ^ 0x357d00bb;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] working = new int[n];

        for (int i = 0; i < n; i++) {
            int value = arr[i];
            mix ^= Integer.rotateRight(acc, acc & 0x1f);
            acc ^= state & 0x8e ^ (state | mix);
            for (int round = 0; round < 2; round++) {
                // Parsed as (mix | value) ^ (mix & 0x132); value enters only here, so it reaches
                // the output through mix.
                mix ^= (mix | value) ^ mix & 0x132;
            }
            // (acc | acc) ^ acc & 0x8b is acc with bits 0x8b cleared, so state is rebuilt from acc
            // for each element rather than accumulated.
            state = (acc | acc) ^ acc & 0x8b;
            working[i] = Integer.rotateLeft(mix, 27) + acc ^ state;
        }

        // selection sort, descending when order is true
        for (int i = 0; i < working.length; i++) {
            // Comparisons are strict, so among equal values the earliest remaining one is chosen;
            // with n at most 32 the quadratic cost stays small.
            int best = i;
            for (int j = i + 1; j < working.length; j++) {
                if (order) {
                    if (working[j] > working[best]) best = j;
                } else {
                    if (working[j] < working[best]) best = j;
                }
            }
            int temp = working[i];
            working[i] = working[best];
            working[best] = temp;
        }

        return working;
    }

    /**
     * Mixes one int with seed in a single pass: the branch either squares folded into mix or folds
     * value times a constant into acc, and both paths end in the same shift, xor and rotate
     * combination.
     */
    public int mixNumber(int value) {
        int bitCount = Integer.bitCount(seed ^ value);
        int mix = 897384040;
        int acc = bitCount ^ 0x357cfe68;
        int state = seed;
        int folded = acc ^ value;
        // The constant is positive, so the arithmetic shift gives a value from the constant down
        // to 0; the first path runs when folded exceeds it.
        if (897384040 >> (acc & 0x1f) < folded) {
            mix = 897384040 + folded * folded;
            folded ^= (Integer.reverse(mix) ^ acc) - (mix >>> (seed & 0x1f));
        } else {
            acc ^= (state ^ 0x357cfe68) + value * 897384040;
        }
        // Evaluates as (acc << (folded & 31)) ^ folded ^ (rotateLeft(mix, 4) - acc); when the else
        // path ran, mix is still the starting constant.
        return acc << (folded & 0x1f) ^ folded ^ Integer.rotateLeft(mix, 4) - acc;
    }

    /**
     * Like prefixKeysWithHash it returns a new insertion-ordered map with String.valueOf applied
     * to keys and values, but here the original key's hashCode can enter the mix, and mix and
     * state carry from entry to entry, so one key can influence the suffixes of later entries.
     */
    public Map<String, String> prefixAndHashKeys(Map<String, String> src, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String pre = prefix == null ? "" : prefix;
        int mix = 897384567;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String oldKey = String.valueOf(entry.getKey());
            int hashCode = oldKey.hashCode();
            int base = seed;
            // state - state is 0, so shifted is mix >>> (seed & 31), which is non-negative unless
            // the shift count is 0.
            int shifted = state - state + (mix >>> (base & 0x1f));
            int acc = shifted + ((shifted | state) ^ shifted & 0x30a);
            // acc - acc is 0, so state drops by Integer.reverse(seed) ^ mix.
            state -= Integer.reverse(base) ^ mix ^ acc - acc;
            mix += mix + acc + (Integer.highestOneBit(mix) ^ state);
            int current = seed;
            // The two low bits choose the path: 0 folds the key hash into mix, 1 changes only acc,
            // and 2 or 3 rotate mix, so key text reaches a suffix only when path 0 ran for that
            // entry or an earlier one.
            int branch = ((state | current) ^ state & 0x1f4) & 3;
            if (branch == 0) {
                mix += hashCode + mix + (mix >>> (current & 0x1f));
            } else if (branch == 1) {
                acc ^= ((acc | current) ^ acc & 0x11f) + (acc + acc) * 515;
            } else {
                mix = Integer.rotateRight(mix, state & 0x1f);
            }
            String newKey = pre + oldKey + Integer.toHexString(Integer.rotateLeft(mix, 21) + acc ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one long per element for at most 32 elements, each the running chain after
     * subtracting that element's packed state pair; null gives an empty array.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 897384385;
        int acc = reverseBytes ^ 0x357cffc1;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] result = new long[limit];
        long chain = 0;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int step = acc - (Integer.reverseBytes(mix) ^ state) - (state & 0x30a ^ (state | mix));
            for (int r = 3; r > 0; r--) {
                int base = seed;
                step -= (mix + base) * 147;
                // Xoring mix with a value that already contains mix cancels it, so after the first
                // round mix equals Integer.reverse(seed) and keeps that value for the rest of this
                // loop and for every later element.
                mix ^= Integer.reverse(base) ^ mix;
            }
            int masked = (seed | mix) ^ mix & 0x2d8;
            // masked ^ (step ^ masked) cancels masked, so state is simply step.
            state = masked ^ (step ^ masked);
            acc = Integer.rotateRight(step, step & 0x1f);
            chain -= (long) (Integer.rotateLeft(mix, 18) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            result[i] = chain;
        }
        return result;
    }

    /**
     * Starts from the int a new ValueHasher returns for value, combines it with seed, and builds
     * two parts, a and initial, whose shift, rotate and add give the result.
     */
    public int scrambleInt(int value) {
        int meta = new ValueHasher().scrambleInt(value);
        int mixed = seed ^ meta;
        int b = Integer.reverseBytes(mixed) ^ 0x357cff7d;

        for (int f = 0; f < 4; f++) {
            // seed and mixed do not change in this loop, so each of the four passes subtracts the
            // same amount and b ends up reduced by four times it.
            b -= ((seed | mixed) ^ mixed & 0x19c) - (897384317 << (mixed & 0x1f));
        }

        int a = 897384317 + b - (meta + b) * 691;

        // b - b is 0 and + binds tighter than ^, so initial starts as b ^ (mixed + mixed).
        int initial = b - b ^ b ^ mixed + mixed;
        for (int rounds = 4; rounds > 0; rounds--) {
            initial = (initial + ((initial + initial) * 37 + (seed ^ initial)) + rounds) * 561 + (mixed ^ rounds);
        }

        // Parsed as (a << (mixed & 31)) ^ (rotateLeft(a, 10) + initial).
        return a << (mixed & 0x1f) ^ Integer.rotateLeft(a, 10) + initial;
    }

    /**
     * Returns a new array of at most 32 bytes, each the low eight bits of a mixed int; extra is
     * xored into seed first, so the same bytes map differently for different extra values.
     */
    public byte[] transformBytes(byte[] arr, int extra) {
        int value = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int runner = 897384361;
        int g = reverseBytes ^ 0x357cffa9;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = arr[i];

            int temp = runner + (seed + g);
            for (int k = 4; k > 0; k--) {
                // With wrapping addition this is true when value is not positive and the sum does
                // not underflow, or when a positive value overflows. The true path leaves temp and
                // value alone, so once taken it repeats for all four passes and g grows by 4 *
                // (value - seed); the false path doubles temp, which can flip the test.
                if (temp + value <= temp) {
                    g += value - seed;
                } else {
                    temp += temp;
                }
            }

            // b is a signed byte, so in (value | b) a negative byte sets bits 8 through 31 as
            // well.
            value -= Integer.rotateRight(temp, g & 0x1f) ^ ((value | b) ^ value & 0x373);
            runner = (Integer.reverse(g) ^ g) - (Integer.bitCount(value) ^ g);

            if (g >> (value & 0x1f) == runner) {
                int folded = runner ^ b * value;
                runner = folded - (folded * value ^ (folded + folded) * 113);
            } else {
                value += g * value + (seed ^ g);
            }

            g -= Integer.rotateRight(value, runner & 0x1f);

            // The cast keeps only the low eight bits of (rotateLeft(runner, 14) + g) ^ value.
            result[i] = (byte) (Integer.rotateLeft(runner, 14) + g ^ value);
        }

        return result;
    }

    /**
     * Maps each of the first 32 values to one mixed int; state, node and acc carry to the next
     * element, so each output depends on the elements before it.
     */
    public int[] scrambleInts(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int node = 897384669;
        int acc = reverse ^ 0x357d00dd;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = arr[i];
            // state >> (state & 31) is an arithmetic shift, so a negative state keeps its sign.
            int lastState = state + (state >> (state & 0x1f));
            node ^= (seed | acc) ^ acc & 0x14f;

            for (int r = 4; r > 0; r--) {
                int base = seed;
                lastState += (node ^ acc) + (acc ^ base);
                // r - 1 runs 3, 2, 1, 0 over the four rounds, so each round feeds a different
                // small number into node.
                node ^= ((acc | base) ^ acc & 0x1a3) + (lastState ^ (r - 1));
            }

            int shift = node & 0x1f;
            int folded = lastState ^ Integer.rotateRight(node, shift) - Integer.rotateLeft(acc, shift);
            // Parsed as folded + (val ^ node ^ (folded >>> (seed & 31))); val enters state only
            // here.
            state = folded + (val ^ node ^ folded >>> (seed & 0x1f));

            result[i] = Integer.rotateLeft(node, 19) - acc ^ state;
        }
        return result;
    }

    /**
     * Same contract as findDigestIndex: at most 32 values, the last matching index wins, and -1 is
     * returned when none matches or values is null.
     */
    public int findMatchIndex(int[] values, int target) {
        int current = seed ^ target;
        int reverse = Integer.reverse(current);
        int mix = 897384876;
        int acc = reverse ^ 0x357d01ac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc ^ acc is 0 and - binds tighter than ^, so this is (current + current * acc) ^
            // (acc - seed).
            current = current + (current * acc + (acc ^ acc)) ^ acc - seed;
            int shift = value & 0x1f;
            if (Integer.rotateRight(mix, shift) <= 15) {
                acc = ((current | mix) ^ current & 0x10b)
                        - Integer.rotateLeft(acc + ((current | current) ^ current & 0xb5 ^ (current + current) * 963), seed & 0x1f);
            } else {
                mix -= ((current | value) ^ current & 0x183) + seed * current;
            }
            // acc - (seed + acc) wraps to -seed for any acc; with seed 793797, delta is -793797
            // and delta & 31 is 27.
            int delta = acc - (seed + acc);
            mix += Integer.rotateRight(current, shift);
            for (int rounds = 4; rounds > 0; rounds--) {
                // With a shift count of 27, as for seed 793797, current >>> 27 lies in 0..31, so
                // the first path runs only when current's top five bits, read as a number, are
                // below rounds.
                if (current >>> (delta & 0x1f) < rounds) {
                    current += delta >>> shift;
                } else {
                    current = Integer.rotateLeft(mix, current & 0x1f) + (current ^ Integer.reverse(mix));
                }
            }
            acc = delta - ((current ^ value) - value * current);
            if ((Integer.rotateLeft(mix, 9) + acc ^ current) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one long per element for at most 32 elements; carry accumulates by subtraction, so
     * each entry depends on all earlier elements, and null gives an empty array.
     */
    public long[] foldLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 897384071;
        int acc = reverseBytes ^ 0x357cfe87;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long carry = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int[] tmp = new int[3];
            int value = arr[idx];
            // mix ^ mix is 0, so step starts equal to acc.
            int step = acc - (mix ^ mix);
            acc = step - ((state | step) ^ state & 0x2b);
            int folded = state ^ (value * state ^ ((state | value) ^ state & 0x32a));
            mix ^= (mix ^ folded) - mix * acc;

            // candidates folded into acc
            tmp[0] = Integer.bitCount(folded) ^ folded;
            // tmp[1] is always 0, so its pass folds folded * 977 into acc.
            tmp[1] = mix ^ mix;
            tmp[2] = Integer.rotateRight(mix, folded & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc ^= (tmp[k] + folded) * 977;
            }

            int base = seed;
            // Integer.highestOneBit(base) is the top set bit of seed, or Integer.MIN_VALUE when
            // seed is negative.
            state = folded - (Integer.highestOneBit(base) ^ acc ^ mix * base);

            carry -= (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = carry;
        }

        return out;
    }

    /**
     * Splits the first min(length, 64) characters into pieces, taking them from the last back to
     * the first, so each chunk holds characters in reverse order and joining the chunks gives that
     * prefix reversed. A null or empty string gives an empty array, and no chunk is ever empty.
     */
    public String[] splitIntoChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 897384938;
        int acc = bitCount ^ 0x357d01ea;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int base = seed;
            int rolled = mix ^ (mix << (ch & 0x1f) ^ mix >> (base & 0x1f));
            int diff = acc - (state ^ acc);
            int left;
            int right;
            // Taken when diff is zero or negative, since an unsigned shift cannot make those
            // smaller, or when state & 31 is 0; for a positive diff and a nonzero shift the
            // shifted value is smaller, e.g. diff = 1 shifted by 1 gives 0 < 1, and the else path
            // runs.
            if (diff >>> (state & 0x1f) >= diff) {
                rolled ^= state + rolled;
                left = (state + ch) * 405;
                right = rolled - base;
            } else {
                // diff - diff is 0, so left is 0 on this path.
                left = diff - diff;
                right = diff * state;
            }

            acc = diff + (left - right) - (state - base);

            // mask is in 0..3, and values 2 and 3 share the last branch.
            int mask = (acc ^ rolled) & 3;

            if (mask == 0) {
                state = state ^ Integer.lowestOneBit(ch) ^ state - acc;
            } else if (mask == 1) {
                state += base + state;
            } else {
                rolled -= (acc + ch) * 915 ^ (base ^ acc);
            }

            mix = rolled ^ rolled - state;
            state -= (state << (seed & 0x1f)) + ((mix | ch) ^ mix & 0xf1);
            buf.append(ch);

            // A chunk ends after the current character whenever bit 2 of the mixed value is clear,
            // so chunk lengths vary and can be 1.
            if (((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk; it is skipped when the last character already closed
        // one, which keeps empty strings out.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps the first 32 values to mixed ints and insertion-sorts them; the input array is not
     * modified and null gives an empty array.
     */
    public int[] sortIntsInsertion(int[] arr, boolean order) {
        int current = seed;
        int reverseBytes = Integer.reverseBytes(current);
        int prev = 897384110;
        int len = reverseBytes ^ 0x357cfeae;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] working = new int[n];

        for (int i = 0; i < n; i++) {
            int value = arr[i];
            if ((Integer.reverseBytes(prev) ^ current) > prev) {
                // Xoring prev with a value containing prev cancels it, leaving prev =
                // Integer.highestOneBit(current); if this path runs on the first element with seed
                // 793797, prev becomes 524288.
                prev ^= Integer.highestOneBit(current) ^ prev;
                // prev - prev is 0, so len becomes current - len.
                len = prev - prev + (current - len);
            }

            // value enters only here, and current is rebuilt from prev and len rather than carried
            // from the previous element.
            current = (value + prev) * 729 + (len ^ prev);

            for (int r = 4; r > 0; r--) {
                if (Integer.rotateLeft(current, prev & 0x1f) <= prev) {
                    current ^= len * prev;
                } else {
                    len ^= prev - seed;
                }
            }

            working[i] = Integer.rotateLeft(prev, 13) + len ^ current;
        }

        // insertion sort, descending when order is true
        for (int i = 1; i < working.length; i++) {
            int key = working[i];
            int j = i - 1;

            // Strict comparisons stop at an equal key, so equal values keep their relative order;
            // each pass shifts one element a slot to the right until the key's place is found.
            while (j >= 0) {
                if (order) {
                    if (working[j] < key) {
                        working[j + 1] = working[j];
                        j--;
                    } else {
                        break;
                    }
                } else {
                    if (working[j] > key) {
                        working[j + 1] = working[j];
                        j--;
                    } else {
                        break;
                    }
                }
            }
            // j + 1 is the first slot not shifted; j is -1 when the key belongs at the front.
            working[j + 1] = key;
        }

        return working;
    }

    /**
     * Same result rules as the other find methods: the last index among the first 32 whose mixed
     * value equals target, else -1.
     */
    public int findTokenIndex(int[] values, int target) {
        int current = seed ^ target;
        int reverseBytes = Integer.reverseBytes(current);
        int mix = 897384243;
        int acc = reverseBytes ^ 0x357cff33;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + (mix - seed + (Integer.reverseBytes(acc) ^ acc));
            // Parsed as ((current | value) ^ (current & 0xf8)) & 3, so branch is in 0..3 and one
            // numbered case runs.
            int branch = ((current | value) ^ current & 0xf8) & 3;
            switch (branch) {
                case 0 -> current -= mix << (step & 0x1f);
                case 1 -> current ^= (mix << (step & 0x1f)) - ((step | step) ^ step & 0x368);
                case 2 -> current += Integer.rotateRight(step, current & 0x1f) + ((seed | step) ^ step & 0x34d);
                case 3 -> current ^= step * mix - seed * mix;
                default -> step -= seed + step;
            }
            current -= (step + step) * 589;
            for (int rounds = 4; rounds > 0; rounds--) {
                // The product wraps, so the test is on the 32-bit result; for example step +
                // current = 0 gives 0 < 11 and takes the first path.
                if ((step + current) * 65 < 11) {
                    int sum = current + mix;
                    step += sum * 177 - sum;
                } else {
                    step -= Integer.rotateRight(step, current & 0x1f);
                }
            }
            // mix appears twice and cancels, so acc = Integer.reverse(value) ^
            // Integer.lowestOneBit(seed); for an odd seed such as 793797 that is the reversed
            // value with bit 0 flipped.
            acc = Integer.reverse(value) ^ mix ^ (Integer.lowestOneBit(seed) ^ mix);
            mix = current - mix;
            if ((Integer.rotateLeft(mix, 22) - acc ^ current) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one mixed int per element for at most 32 elements; prev and current carry between
     * elements, and value only sets a shift and rotation distance, so only its low five bits
     * matter.
     */
    public int[] mixArray(int[] arr) {
        int current = seed;
        Integer.reverse(current);
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        int prev = 897384894;
        for (int i = 0; i < out.length; i++) {
            int[] mods = new int[4];
            int value = arr[i];
            // Clears the lowest set bit of prev: 12 becomes 8, and 0 stays 0.
            int low = Integer.lowestOneBit(prev) ^ prev;
            prev -= current + low;
            int folded = low - (Integer.rotateRight(low, prev & 0x1f) ^ current >> (low & 0x1f));
            int shift = value & 0x1f;
            int m = folded ^ Integer.rotateRight(prev, shift) + (folded + current) * 969;
            mods[0] = m - prev;
            // (prev | prev) ^ prev & 0x39b is prev with bits 0x39b cleared.
            mods[1] = (prev | prev) ^ prev & 0x39b;
            mods[2] = current << shift;
            mods[3] = (seed + prev) * 437;
            for (int k = 0; k < 4; k++) {
                current = mods[k] + m;
            }
            out[i] = Integer.rotateLeft(prev, 15) ^ current ^ m;
        }
        return out;
    }

    /**
     * Maps the first 32 values to mixed ints and selection-sorts them in working; the input is not
     * modified and null gives an empty array.
     */
    public int[] sortIntsReversed(int[] arr, boolean order) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 897384643;
        int acc = reverseBytes ^ 0x357d00c3;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] working = new int[n];

        for (int i = 0; i < n; i++) {
            int value = arr[i];
            state ^= Integer.reverse(mix);
            for (int round = 0; round < 3; round++) {
                // The product wraps, so the test is on the 32-bit value; when round 0 takes the
                // else path, acc ^ 0 is acc and acc drops to 0.
                if ((acc + state) * 663 <= round) {
                    state -= Integer.lowestOneBit(acc) ^ acc ^ state * mix;
                } else {
                    acc -= acc ^ round;
                }
            }
            // This loop runs exactly once, with remaining equal to 0.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                acc = acc + (state >>> (value & 0x1f)) + (state + remaining);
            }
            int folded = mix ^ state * mix;
            mix = folded + (value * state + (seed + folded) * 217);
            working[i] = Integer.rotateLeft(mix, 27) + acc ^ state;
        }

        // selection sort, descending when order is true
        for (int i = 0; i < working.length; i++) {
            int best = i;
            for (int j = i + 1; j < working.length; j++) {
                if (order) {
                    if (working[j] > working[best]) best = j;
                } else {
                    if (working[j] < working[best]) best = j;
                }
            }
            int temp = working[i];
            working[i] = working[best];
            working[best] = temp;
        }

        return working;
    }

    /**
     * Returns min(64, seedVal) packed longs, or an empty list when seedVal is zero or negative;
     * seedVal is both the length and, xored with seed, the starting state, while bestOffset counts
     * down from len - 1 to 0 and feeds each step.
     */
    public List<Long> hashSequence(int seedVal) {
        int i = seed ^ seedVal;
        int reverseBytes = Integer.reverseBytes(i);
        int mix = 897384683;
        int index = reverseBytes ^ 0x357d00eb;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, seedVal));

        for (int idx = 0; idx < len; idx++) {
            int bestOffset = len - 1 - idx;
            // Parsed as (mix << (index & 31)) & 3; a shift of 2 or more clears both low bits and
            // always picks method 0, and methods 2 and 3 share the final branch.
            int method = mix << (index & 0x1f) & 3;

            if (method == 0) {
                index = index + bestOffset + (index >>> (i & 0x1f));
            } else if (method == 1) {
                mix = index - bestOffset + (mix ^ index);
            } else {
                // i ^ i is 0, so mix becomes (mix + index) * 423.
                mix = (i ^ i) + (mix + index) * 423;
            }

            i = (i ^ (i + mix ^ index - bestOffset)) - (mix + mix);

            int folded = (index ^ Integer.bitCount(seed));
            index = folded - (bestOffset ^ i);

            // High word from rotateLeft(mix, 26) ^ i ^ index, low word the raw bits of mix.
            long packed = (long) (Integer.rotateLeft(mix, 26) ^ i ^ index) << 32 ^ mix & 0xFFFFFFFFL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Splits the first min(length, 64) characters, in their original order, into consecutive
     * chunks whose concatenation is that prefix; null gives an empty list and no chunk is empty.
     */
    public List<String> chunkString(String s) {
        int osdf = seed;
        int bitCount = Integer.bitCount(osdf);
        int dsl = 897384506;
        int jog = bitCount ^ 0x357d003a;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int[] e = new int[2];

            dsl = (dsl + jog) * 459;
            int base = seed;
            osdf -= (jog ^ base) + (base + osdf) * 465;

            e[0] = dsl * jog;
            e[1] = (dsl | jog) ^ dsl & 0x319;

            for (int c = 0; c < 2; c++) {
                // e[c] only supplies a rotation distance through its low five bits; jog is updated
                // twice per character.
                jog += (jog + dsl) * 769 + Integer.rotateRight(osdf, 0x1f & e[c]);
            }

            jog -= dsl ^ jog;

            sb.append(ch);

            // A chunk closes when bits 1 and 2 of the mixed value are both clear, which the & 6
            // test checks.
            if (((Integer.rotateLeft(dsl, 31) + jog ^ osdf) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Mixes two ints with seed; a and b enter together as a ^ b, while a alone enters the switch
     * and the fold loop, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int value = b ^ a ^ seed;
        int reverse = Integer.reverse(value);
        int state = 897383985;
        int acc = reverse ^ 0x357cfe31;
        int mask = (seed | value) ^ value & 0x358;

        // choose starting state based on the low bits of mask
        switch (mask & 3) {
            case 0 -> state = 0x357cfe31 ^ ((Integer.reverseBytes(a) ^ acc) - (897383985 - acc));
            case 1 -> state = 0x357cfe31 ^ (Integer.rotateRight(897383985, 17) ^ value + acc);
            case 2 -> state = acc >>> (value & 0x1f);
            // This case changes value instead of state, so state keeps its starting constant.
            case 3 -> value += value * a;
            default -> state = 897383985 - (897383985 + a) * 677;
        }

        int w = acc ^ (seed + acc ^ Integer.rotateLeft(value, acc & 0x1f));
        int folded = value & 0x165 ^ (value | state);
        // w ^= w zeroes w after the first pass, so the second pass sets folded to a and the third
        // leaves it there; the loop always ends with folded == a and w == 0.
        for (int i = 3; i > 0; i--) {
            folded -= folded - a ^ state * w;
            w ^= w;
        }

        // With w == 0 the result is the 23-bit left rotation of state - (rotateRight(state, state
        // & 31) ^ highestOneBit(state)), xored with folded.
        return Integer.rotateLeft(state - (Integer.rotateRight(state, state & 0x1f) ^ (Integer.highestOneBit(state) ^ w)),
                23) + w ^ folded;
    }

    /**
     * Returns at most 32 bytes; key is xored into seed first, and current and acc carry between
     * bytes, so each output byte depends on key and on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] arr, int key) {
        int current = key ^ seed;
        int acc = Integer.reverse(current) ^ 0x357d01e1;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = arr[i];
            int step = current + Integer.rotateLeft(acc, seed & 0x1f);
            acc += acc + step + (Integer.bitCount(seed) ^ step);
            int doubled = step + (step + acc);
            int folded = doubled - (seed * acc - (Integer.lowestOneBit(acc) ^ doubled));
            for (int r = 4; r > 0; r--) {
                // folded changes on both paths while acc does not, so the path can differ between
                // the four rounds; b enters only through the first path.
                if (acc - 897384929 >= folded) {
                    folded ^= 897384929 * folded + (folded - b);
                } else {
                    folded += 897384929 >> (acc & 0x1f);
                }
            }
            // Parsed as folded ^ (897384929 + folded + (acc >>> (b & 31))), so the byte's low five
            // bits set the shift.
            current = folded ^ 897384929 + folded + (acc >>> (b & 0x1f));
            result[i] = (byte) (Integer.rotateLeft(897384929, 8) ^ current ^ acc);
        }
        return result;
    }

    /**
     * Folds the first 64 characters of s, with key xored into seed, into one int; null is treated
     * as empty and then gives a value built from the starting states alone.
     */
    public int hashStringWithKey(String s, int key) {
        int current = key ^ seed;
        int acc = Integer.bitCount(current) ^ 0x357d0079;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Parsed as (897384569 - ch) ^ (((current ^ 0x357d0079) + 897384569 * ch) * current);
            // acc is overwritten, so it carries nothing from earlier characters except through
            // current.
            acc = 897384569 - ch ^ ((current ^ 0x357d0079) + 897384569 * ch) * current;
            for (int r = 0; r < 2; r++) {
                // current and seed are fixed in this loop, so acc gains the same rotation twice.
                acc += Integer.rotateLeft(current, seed & 0x1f);
            }
            int sum = current + seed;
            current = sum ^ ((acc | sum) ^ acc & 0x2e7);
        }
        return Integer.rotateLeft(897384569, 8) ^ current ^ acc;
    }

    /**
     * Returns one long per element for at most 32 elements; chain is combined by xor, so result[i]
     * is the xor of the packed values for elements 0..i.
     */
    public long[] checksumLongs(int[] arr) {
        int state = seed;
        int reverseSeed = Integer.reverseBytes(state);
        int prev = 897384521;
        int hi = reverseSeed ^ 0x357d0049;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long chain = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = Integer.bitCount(val) ^ state;
            int base = seed;
            int rotated = hi + (t ^ hi - base);
            int next;

            // Wrapping subtraction is one-to-one, so prev - val equals prev only when val is 0;
            // the first path runs for every nonzero element and the second only for zero.
            if (prev - val != prev) {
                int shifted = rotated - Integer.rotateRight(prev, base & 0x1f);
                next = shifted - (Integer.highestOneBit(val) ^ shifted);
            } else {
                next = (base + prev) * 813;
            }

            for (int k = 0; k < 4; k++) {
                // next - k <= next holds unless subtracting k wraps, which needs next within k of
                // Integer.MIN_VALUE; the first path computes next ^ (next ^ next), which is next
                // again, so state changes only in that wrap case.
                if (next - k <= next) {
                    next ^= next ^ next;
                } else {
                    state -= Integer.bitCount(prev) ^ state;
                }
            }

            int shift = val & 0x1f;
            // state >> shift is arithmetic and ^ binds loosest, so hi = next ^ (state >> shift).
            hi = next ^ state >> shift;
            prev -= (hi >>> (hi & 0x1f)) + (state >>> shift);

            chain ^= (long) (Integer.rotateLeft(prev, 11) + hi ^ state) << 32 ^ prev & 0xFFFFFFFFL;
            res[i] = chain;
        }
        return res;
    }

    /**
     * Combines a, b and seed into a few ints, then xors the gcd of two positive longs built from
     * a, b and the low byte of base with a final int mix.
     */
    public long hashPair(int a, int b) {
        int skq = a ^ b ^ seed;
        int hoi = Integer.reverseBytes(skq) ^ 0x357cfe4b;
        int shift = skq & 0x1f;
        // curr is in 0..3, and 3 falls to the final else.
        int curr = Integer.rotateLeft(skq, shift) & 3;
        if (curr == 0) {
            skq += (0x357cfe4b | a) ^ 9;
        } else if (curr == 1) {
            // hoi ^ hoi is 0, so skq loses skq * hoi.
            skq -= skq * hoi - (hoi ^ hoi);
        } else if (curr == 2) {
            hoi += hoi << (seed & 0x1f);
        } else {
            skq += Integer.rotateRight(skq, shift) ^ skq + a;
        }
        int ste = seed;
        int folded = hoi + ((0x357cfe4b | ste) ^ 0x4b);
        // base mid-value combining several states
        int base = (skq ^ 897384011 + skq - (Integer.bitCount(ste) ^ 0x357cfe4b)) - (folded >> (seed & 0x1f));
        // The cast to long happens before Math.abs, so a = Integer.MIN_VALUE gives 2147483648
        // rather than a negative value; left is at least 1 and right at least 76, so gcd receives
        // positive values and terminates.
        long left = Math.abs((long) a) + (base & 0xff) + 1L;
        long right = Math.abs((long) b) + 75 + 1L;
        // The int on the right evaluates as base ^ (rotateLeft(897384011, 4) + folded) and is
        // sign-extended when widened, so a negative int flips all upper 32 bits of the gcd.
        return gcd(left, right) ^ (base ^ Integer.rotateLeft(897384011, 4) + folded);
    }

    /**
     * Euclid's algorithm by repeated remainder; gcd(x, 0) returns x. For gcd(12, 76) the
     * remainders are 12, 4 and 0, giving 4.
     */
    static long gcd(long x, long y) {
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x;
    }

    /**
     * Splits the first min(length, 64) characters in order into tokens, cutting after a character
     * when bit 1 of the mixed value is clear; joining the tokens gives that prefix, and null gives
     * an empty list.
     */
    public List<String> splitIntoTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 897384227;
        int acc = bitCount ^ 0x357cff23;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int diff = acc - (mix << (state & 0x1f));
            int step;
            // The square wraps, so the else path runs when the 32-bit square is below 5, as for
            // diff of 0, 1, 2, -1 or -2, or 65536, whose square wraps to 0.
            if (diff * diff >= 5) {
                state = Integer.rotateLeft(mix, seed & 0x1f) ^ mix - seed;
                step = state << (mix & 0x1f);
            } else {
                step = (state + ch) * 537;
            }
            int folded = step ^ mix;
            mix = ((seed | folded) ^ folded & 0x33c ^ (state + folded) * 79) + folded;
            acc = (state | mix) ^ state & 0x270;
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 28) - acc ^ state) & 2) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Returns min(64, count) packed longs, or an empty list for count of 0 or less; count also
     * seeds current through seed ^ count.
     */
    public List<Long> buildSequence(int count) {
        int current = seed ^ count;
        int reverse = Integer.reverse(current);
        int mix = 897384227;
        int acc = reverse ^ 0x357cff23;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            for (int round = 0; round < 3; round++) {
                // Integer.reverse(current) ^ acc equals acc only when current is 0, so the first
                // path runs only for a zero current; otherwise current grows by mix ^ round, since
                // current - current is 0.
                if ((Integer.reverse(current) ^ acc) == acc) {
                    acc ^= (seed + current) * 279;
                } else {
                    current += (mix ^ round) + (current - current);
                }
            }
            acc = acc + (mix * current + (Integer.reverseBytes(seed) ^ current)) + (mix ^ current);
            mix = acc * current + (seed + current) * 265;
            // Packs (rotateLeft(mix, 9) - acc) ^ current into the high word and mix's raw bits
            // into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 9) - acc ^ current) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds at most 32 longs into a single packed long; null or empty input returns the packing of
     * the starting states.
     */
    public long hashLongValues(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 897384170;
        int acc = reverse ^ 0x357cfeea;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Xors the high half into the low half before truncating, the same folding
            // Long.hashCode uses, so both halves of v affect w.
            int w = (int) (v ^ (v >>> 32));

            int base = seed;
            int x = state - (state * w - state * base);
            // The low two bits of the wrapped product choose one of the four numbered cases.
            int u = mix * acc & 3;

            switch (u) {
                case 0 -> x ^= (mix + mix) * 41;
                case 1 -> x ^= acc + mix - Integer.rotateRight(acc, w & 0x1f);
                case 2 -> mix ^= (mix ^ x) - (mix + w) * 331;
                case 3 -> acc += acc * w;
                default -> acc = x - x - (acc >> (base & 0x1f));
            }

            for (int y = 4; y > 0; y--) {
                int remaining = y - 1;
                // remaining runs 3, 2, 1, 0; the second path runs only when seed ^ acc equals that
                // small number, and otherwise mix -= x + mix leaves mix = -x.
                if ((seed ^ acc) != remaining) {
                    mix -= x + mix;
                } else {
                    x += Integer.bitCount(acc) ^ mix;
                }
            }

            acc = mix >> (acc & 0x1f) ^ (mix + acc) * 755;
            state = x - (Integer.rotateRight(x, w & 0x1f) ^ (w ^ x));
            // acc - acc - (acc >>> k) is the negation of acc >>> k; lowestOneBit keeps its lowest
            // set bit, which is 0 when the shift leaves 0.
            mix = Integer.lowestOneBit(acc - acc - (acc >>> (state & 0x1f))) ^ acc;
        }

        return (long) (Integer.rotateLeft(mix, 24) - acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Produces one printable character in 32..95 per input character for the first 64 characters,
     * in forward order; null is treated as empty.
     */
    public String encodeString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key = 897384730;
        int acc = reverse ^ 0x357d011a;
        if (input == null) input = "";

        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            // Initial scrambling
            acc ^= state - acc ^ state >>> (c & 0x1f);

            for (int round = 0; round < 3; round++) {
                acc ^= (acc >>> (key & 0x1f)) + (key + key) * 639;
            }

            // Adjust state and key
            state = state - ((acc ^ state) + (seed + key) * 413) - (key + acc) * 825;
            key ^= Integer.rotateLeft(state, key & 0x1f) - (c + acc);

            // j-- > 0 runs the body exactly once: 1 > 0 passes and leaves j = 0, then 0 > 0 fails.
            for (int j = 1; j --> 0;) {
                if (((state | key) ^ state & 0x35a) <= key) {
                    // key -= key - seed sets key to seed.
                    key -= key - seed;
                } else {
                    state ^= (Integer.reverse(acc) ^ state) - (key >>> (state & 0x1f));
                }
            }

            // Append output char
            sb.append((char) (((Integer.rotateLeft(key, 21) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed in straight-line code: a four-way switch on the bit count of state
     * xored with step, then a fold whose tail term depends on a comparison with acc.
     */
    public int foldNumber(int value) {
        int current = seed ^ value;
        int acc = Integer.bitCount(current) ^ 0x357cfe98;
        int state = current ^ (897384088 + seed ^ current + current);
        // acc - acc is 0, so step starts as -(acc * acc) with wraparound.
        int step = acc - acc - acc * acc;
        switch ((Integer.bitCount(state) ^ step) & 3) {
            case 0 -> acc ^= (step + state) * 525;
            case 1 -> step += (step | step) ^ step & 0x144;
            case 2 -> acc -= state ^ value ^ acc << (state & 0x1f);
            case 3 -> step ^= state * value ^ state * acc;
            default -> state ^= acc + step - (Integer.lowestOneBit(acc) ^ state);
        }
        // step ^ step is 0, so folded is state ^ ((state | acc) ^ (state & 0x262)).
        int folded = (state ^ ((state | acc) ^ state & 0x262)) - (step ^ step);
        int masked = (value | acc) ^ acc & 0x204;
        int base = seed;
        int combined = folded + (masked - ((acc | base) ^ acc & 0x83));
        // (combined | combined) ^ combined & 0x18f is combined with bits 0x18f cleared; the second
        // expression is used only when that equals acc.
        int tail = ((combined | combined) ^ combined & 0x18f) != acc
                ? ((acc | step) ^ acc & 0x1f8) - (step >>> (step & 0x1f))
                : acc + (base * step - (acc - acc));
        // Parsed as combined ^ (rotateLeft(step, 31) - tail); rotating left by 31 equals rotating
        // right by 1.
        return combined ^ Integer.rotateLeft(step, 31) - tail;
    }

    // ---------- Hash-based bucketing ----------

    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        // Groups the first min(length, 32) values into buckets 0..6, reading them from the last
        // back to the first, so each list holds entries in reverse array order. The stored entries
        // are value ^ acc, not the inputs; the TreeMap iterates bucket numbers in ascending order,
        // and only buckets that received an entry are present.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 897384862;
        int acc = reverse ^ 0x357d019e;
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < max; i++) {
            int value = arr[max - 1 - i];
            int sum = state + value;
            int step = acc - (mix + acc + sum);
            if (mix << (step & 0x1f) < step) {
                mix = (mix ^ step - seed) - Integer.rotateLeft(step, value & 0x1f);
            } else {
                step = sum * 789;
            }
            int[] parts = new int[3];
            int doubled = step ^ step + step;
            acc = doubled + (Integer.rotateRight(doubled, seed & 0x1f) + ((seed | doubled) ^ doubled & 0x396));
            parts[0] = (acc | value) ^ acc & 0x3b0;
            parts[1] = state * acc;
            parts[2] = (acc + state) * 487;
            for (int k = 0; k < 3; k++) {
                state += Integer.rotateLeft(acc, mix & 0x1f) - parts[k] * acc;
            }
            // Clearing the sign bit before % 7 keeps the bucket in 0..6; a mixed value of -1
            // becomes 2147483647, and 2147483647 % 7 is 1.
            int bucket = ((Integer.rotateLeft(mix, 29) + acc ^ state) & Integer.MAX_VALUE) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Counts elements under a key made of the trimmed string plus a hex suffix from the running
     * state, with null counted as the empty string plus its suffix. Equal strings share a count
     * only when their positions yield the same suffix, and keys appear in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int prevInt = 897384755;
        int width = reverse ^ 0x357d0133;

        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> outMap = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }

            int step = prevInt + (width + state) * 623;
            int shifted = state - (width + width) * 257 ^ width << (step & 0x1f);
            int folded = shifted + (width + shifted);
            // zero is always 0, so the next line sets prevInt to -((state + state) * 631).
            int zero = step - step;
            state = folded ^ (width >>> (folded & 0x1f) ^ (seed ^ zero));
            prevInt = zero + ((zero ^ zero) - (state + state) * 631);

            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(prevInt, 17) + width ^ state) & 0x1f);
            Integer prev = outMap.get(key);
            int nextCount = 1;
            if (prev != null) {
                nextCount = 1 + prev.intValue();
            }
            outMap.put(key, nextCount);
        }

        return outMap;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 and divides by |acc| + 1, which is
     * at least 1, so there is no division by zero; NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 897384211;
        int acc = reverse ^ 0x357cff13;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0, 2.0 and -4.0,
            // whose low bits are all zero, give low = 0.
            int low = (int) Double.doubleToLongBits(arr[i]);
            int step = state - (Integer.lowestOneBit(low) ^ mix ^ acc * low);
            acc -= step * acc - seed * step;
            state = acc - step - (step - acc);
            int branch = Integer.rotateLeft(acc, low & 0x1f) & 3;
            if (branch == 0) {
                mix ^= low + acc;
            } else if (branch == 1) {
                mix += seed + mix - Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                state = (state + acc) * 541;
            }
            // Math.abs runs on the double, so acc = Integer.MIN_VALUE gives 2147483648; for
            // example arr[i] = 2.0 with masked value 3 and acc = -3 gives 2.0 * 4.0 / 4.0 = 2.0.
            result[i] = arr[i] * (((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * The last matching index among the first 32 values, else -1, as in the other find methods.
     */
    public int findValueIndex(int[] values, int target) {
        int current = seed ^ target;
        int reverse = Integer.reverse(current);
        int mix = 897384191;
        int acc = reverse ^ 0x357cfeff;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int rounds = 1; rounds > 0; rounds--) {
                // This loop runs once, and the comparison is signed, so any negative acc ^
                // lowestOneBit(seed) takes the first path.
                if ((Integer.lowestOneBit(seed) ^ acc) <= 29) {
                    acc += mix * mix + seed * current;
                } else {
                    current -= seed + acc ^ (current ^ mix);
                }
            }
            Integer.bitCount(seed);
            // seed and acc are fixed here, so the three passes add 3 * (seed + acc) to mix.
            for (int round = 0; round < 3; round++) {
                mix += seed + acc;
            }
            int folded = acc + (value ^ current);
            mix += mix >> (mix & 0x1f) ^ (current ^ mix);
            acc = folded - (Integer.rotateLeft(mix, current & 0x1f) - (mix ^ folded));
            if ((Integer.rotateLeft(mix, 3) + acc ^ current) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds at most 32 longs into one packed long, each first reduced to an int by xoring its
     * halves; i46, j15 and k carry across elements.
     */
    public long foldLongValues(long[] arr) {
        int i46 = seed;
        int reverseBytes = Integer.reverseBytes(i46);
        int j15 = 897384548;
        int k = reverseBytes ^ 0x357d0064;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            final long j3 = arr[i];
            int low = (int) (j3 ^ j3 >>> 32);
            int base = seed;
            int sum = i46 + (k ^ base);
            int step = sum - (j15 - sum ^ sum - low);
            i46 = step ^ ((step | j15) ^ step & 0x3df);
            int scaled = (j15 - (i46 + j15 + Integer.rotateRight(j15, base & 0x1f))) * i46;
            int shift = i46 & 0x1f;
            j15 = scaled + Integer.rotateLeft(k, shift);
            // The comparison is signed, so when the shift count is nonzero the left side is
            // non-negative and a negative low always takes the first path.
            if (k >>> (j15 & 0x1f) > low) {
                k = k + (Integer.rotateRight(j15, seed & 0x1f) - seed * i46) ^ ((j15 | j15) ^ j15 & 0x60);
            } else {
                k = Integer.rotateLeft(i46, shift);
            }
        }

        return (long) (Integer.rotateLeft(j15, 11) ^ i46 ^ k) << 32 ^ j15 & 0xFFFFFFFFL;
    }

    /**
     * Folds the first 64 characters of s, with key xored into seed, into one int; null is treated
     * as empty.
     */
    public int digestString(String s, int key) {
        int current = key ^ seed;
        int bitCount = Integer.bitCount(current);
        int mix = 897384921;
        int acc = bitCount ^ 0x357d01d9;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int step = current - (Integer.reverseBytes(current) ^ acc);
            acc ^= step - ch;
            int folded = step ^ ((seed | mix) ^ mix & 0x1ec) + Integer.rotateRight(acc, step & 0x1f);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // seed and acc do not change here, so mix gains acc >>> (seed & 31) twice.
                mix += acc >>> (seed & 0x1f);
            }
            // folded - (folded - ch) is just ch, so current = ch - rotateLeft(mix, seed & 31).
            current = folded - (folded - ch) - Integer.rotateLeft(mix, seed & 0x1f);
        }
        return Integer.rotateLeft(mix, 15) + acc ^ current;
    }

    /**
     * Maps the first 32 values to mixed ints and selection-sorts them in working; the input is
     * untouched and null gives an empty array.
     */
    public int[] sortIntsRotated(int[] arr, boolean order) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 897384411;
        int acc = reverseBytes ^ 0x357cffdb;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] working = new int[n];

        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int step = acc ^ (state ^ mix) + ((acc | state) ^ acc & 0x2f8);
            Integer.rotateLeft(state, step & 0x1f);
            Integer.reverseBytes(state);
            for (int round = 0; round < 3; round++) {
                // step and state are fixed during these rounds, so each applies mix = (mix - step)
                // ^ (state << (state & 31)).
                mix = mix - step ^ state << (state & 0x1f);
            }
            state = ((mix | step) ^ mix & 0x83) - state * value;
            mix -= step * step + (step + step) * 677;
            // Xoring in the bit count, 0..32, changes only the low six bits of step before the
            // signed comparison with value.
            if ((Integer.bitCount(step) ^ step) < value) {
                int diff = state - value;
                state = (Integer.reverseBytes(diff) ^ mix) - ((diff | step) ^ diff & 0x4c) ^ diff;
            } else {
                step -= step * mix;
            }
            acc = step + (mix - value + Integer.rotateRight(step, state & 0x1f));
            working[i] = Integer.rotateLeft(mix, 12) ^ state ^ acc;
        }

        // selection sort, descending when order is true
        for (int i = 0; i < working.length; i++) {
            int best = i;
            for (int j = i + 1; j < working.length; j++) {
                if (order) {
                    if (working[j] > working[best]) best = j;
                } else {
                    if (working[j] < working[best]) best = j;
                }
            }
            int temp = working[i];
            working[i] = working[best];
            working[best] = temp;
        }

        return working;
    }

    /**
     * Emits one printable character in 32..95 for each of the first min(length, 64) characters,
     * walking them from the last back to the first; null is treated as empty.
     */
    public String encodeChars(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 897384099;
        int wolf = bitCount ^ 0x357cfea3;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char c = s.charAt(limit - 1 - i);
            Integer.highestOneBit(mix);
            int rotateRight = Integer.rotateRight(acc, acc & 0x1f);
            int base = seed;
            // Parsed as rotateRight(acc, acc & 31) - ((acc | seed) ^ (acc & 0x1d9)), so mix is
            // rebuilt from acc for each character.
            mix = rotateRight - ((acc | base) ^ acc & 0x1d9);
            wolf -= (mix | acc) ^ mix & 0x91;
            parts[0] = (mix + mix) * 277;
            parts[1] = (wolf | acc) ^ wolf & 0x77;
            parts[2] = base + mix;
            // The character enters the mixing only through parts[3].
            parts[3] = acc - c;
            for (int k = 0; k < 4; k++) {
                // Each pass uses the acc left by the previous one, so the four parts are folded in
                // sequence.
                acc += (mix >>> (acc & 0x1f)) - (parts[k] + acc);
            }

            out.append((char) (((Integer.rotateLeft(mix, 3) ^ acc ^ wolf) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns min(64, start) packed longs, or an empty list for start of 0 or less; start is xored
     * into seed for the initial zs.
     */
    public List<Long> generateSequence(int start) {
        int zs = seed ^ start;
        int zag = 0x357d01dd ^ Integer.reverse(zs);
        List<Long> sequence = new ArrayList<>();
        int len = Math.min(64, Math.max(0, start));

        for (int idx = 0; idx < len; idx++) {
            // Parsed as ((len - 1 - idx) | zs) ^ (zs & 0x258), with the first term counting down
            // to 0 over the loop.
            int state = (len - 1 - idx | zs) ^ zs & 0x258;
            int sum = zag + (zs + zag - (Integer.bitCount(state) ^ zs));
            int step = (sum + sum) * 543 ^ sum >> (state & 0x1f);
            if (((step | state) ^ step & 0x18) <= state) {
                state ^= (zs >> (zs & 0x1f)) + zs * step;
            } else {
                // zs takes state with its lowest bit flipped.
                zs = state ^ 1;
            }
            int rotateLeft = Integer.rotateLeft(zs, step & 0x1f);
            int base = seed;
            zs -= rotateLeft ^ ((zs | base) ^ zs & 0x15c);
            zag = (base + zs) * 723;
            for (int round = 0; round < 3; round++) {
                // state ^ zag equals state only when zag is 0; zag = (seed + zs) * 723 and 723 is
                // odd, so that happens exactly when seed + zs wraps to 0.
                if ((state ^ zag) == state) {
                    zs -= (zs + zag) * 963 + (seed + state);
                } else {
                    state += state >> (seed & 0x1f);
                }
            }
            long combined = (long) (Integer.rotateLeft(state, 20) ^ zs ^ zag) << 32 ^ state & 0xFFFFFFFFL;
            sequence.add(combined);
        }

        return sequence;
    }

    /**
     * Counts elements under the trimmed string plus a 0..31 hex suffix, like countStrings, but
     * each string's hashCode, 0 for null, feeds the mixing, so the suffix can depend on content as
     * well as position.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 897384302;
        int acc = reverseBytes ^ 0x357cff6e;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> outMap = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int step = mix + ((state | hash) ^ state & 0x39b);
            int masked = acc ^ ((state | state) ^ state & 0x3e4);
            int high = Integer.highestOneBit(seed) ^ state;
            int base = seed;
            acc = masked + (high + (state << (base & 0x1f)));
            state -= (acc << (base & 0x1f)) - Integer.rotateRight(step, step & 0x1f);
            for (int k = 0; k < 4; k++) {
                step ^= acc + acc;
            }
            // For hash 0, as for null or the empty string, the second path runs only when acc is
            // 0.
            if ((Integer.bitCount(hash) ^ acc) != hash) {
                // Parsed as acc - (step ^ ((step - step) - step * step)), i.e. acc - (step ^
                // -(step * step)).
                state += acc - (step ^ step - step - step * step);
            } else {
                acc -= step ^ step ^ (Integer.reverse(step) ^ state);
            }
            mix = (seed ^ state) + Integer.rotateLeft(state, state & 0x1f);

            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 25) + acc ^ state) & 0x1f);
            Integer prev = outMap.get(key);
            int nextCount = 1;
            if (prev != null) {
                nextCount = 1 + prev.intValue();
            }
            outMap.put(key, nextCount);
        }

        return outMap;
    }

    /**
     * Tallies the first 64 characters into 11 buckets, adding 1 to 4 per character, so the totals
     * sum to between limit and 4 * limit; null gives all zeros.
     */
    public int[] mixBuckets(String s) {
        int current = seed;
        int reverse = Integer.reverse(current);
        int mix = 897384909;
        int prev = reverse ^ 0x357d01cd;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[11];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            for (int len = 4; len > 0; len--) {
                // Parsed as mix -= (seed + prev >= mix) ? ... : mix - prev, so the second choice
                // sets mix exactly to prev.
                mix -= seed + prev >= mix ? ((current | prev) ^ current & 0x41) + mix * mix : mix - prev;
            }

            if (mix - prev > prev) {
                prev = (current >> (prev & 0x1f)) + (prev - ch);
            } else {
                current ^= seed * mix;
            }

            int t = (current + (ch + current) * 325 ^ mix) - (prev >> (prev & 0x1f));
            mix ^= prev + mix ^ t - prev;
            current = t - ((prev ^ mix) - ((seed | mix) ^ mix & 0x201));

            // Clearing the sign bit keeps the index in 0..10; the increment comes from prev's low
            // two bits.
            int bucket = ((Integer.rotateLeft(mix, 22) ^ current ^ prev) & 0x7fffffff) % 11;
            int inc = (prev & 3) + 1;
            buckets[bucket] += inc;
        }

        return buckets;
    }

    /**
     * Returns a new insertion-ordered map like prefixKeysWithHash, but each key's hashCode can be
     * multiplied into rotated in the inner loop, so the suffix can depend on key text; a null map
     * gives an empty map, and null keys or values become "null".
     */
    public Map<String, String> prefixKeysWithDigest(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 897384303;
        int acc = reverse ^ 0x357cff6f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String oldKey = String.valueOf(entry.getKey());
            int hashCode = oldKey.hashCode();
            int rotated = acc ^ Integer.rotateRight(state, acc & 0x1f);
            int base = seed;
            int masked;
            // The shift is arithmetic, so a negative state always passes this test.
            if (state >> (base & 0x1f) <= 7) {
                Integer.reverse(base);
                // rotated with bits 0x22c cleared.
                masked = (rotated | rotated) ^ rotated & 0x22c;
            } else {
                // state ^ state is 0, leaving (mix | rotated) ^ (rotated & 0x1bf).
                masked = state ^ state ^ ((mix | rotated) ^ rotated & 0x1bf);
            }
            state = rotated - seed;
            for (int round = 0; round < 2; round++) {
                int current = seed;
                // Signed comparison: any negative left side takes the first path, which multiplies
                // in the key's hashCode.
                if (((rotated | current) ^ rotated & 0x318) < 15) {
                    rotated -= masked * hashCode;
                } else {
                    rotated += (Integer.reverse(current) ^ masked) + ((masked | rotated) ^ masked & 0x1fa);
                }
            }
            int last = seed;
            mix = masked + (masked >> (last & 0x1f));
            acc = rotated + (state * rotated + (last + state));
            String newKey = pre + oldKey + Integer.toHexString(Integer.rotateLeft(mix, 17) - acc ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows and up to 16 cells per row into one packed long, row by row and left to
     * right; null rows are skipped, shorter rows add only their own cells, and a null or empty
     * grid returns the packing of the starting states.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 897384260;
        int acc = reverse ^ 0x357cff44;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int step = (mix + acc) * 725;
                    acc -= acc + acc ^ step + step;
                    state = step - ((step + acc) * 321 + (acc + mix) * 123);
                    int rounds = 4;
                    int base;
                    // The do-while body runs four times, for rounds 4, 3, 2 and 1, and because it
                    // always runs at least once, base is definitely assigned for its use after the
                    // loop.
                    do {
                        int sum = state + value;
                        base = seed;
                        state -= sum - acc * base;
                        acc += state + mix + (mix + mix);
                    } while (--rounds > 0);
                    // Parsed as (mix + (mix + value) * 491) ^ (rotateRight(acc, seed & 31) +
                    // ((value | state) ^ (state & 0x17d))).
                    mix = mix + (mix + value) * 491 ^ Integer.rotateRight(acc, base & 0x1f) + ((value | state) ^ state & 0x17d);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through one comparison branch and a single-pass loop.
     */
    public int twistNumber(int value) {
        int current = seed ^ value;
        int acc = Integer.bitCount(current) ^ 0x357cfe97;
        int step = 897384087 - ((acc ^ acc) + Integer.rotateRight(current, seed & 0x1f));
        int state = seed;
        int folded = current ^ ((acc | state) ^ acc & 0x318);
        int sum = acc + state;
        if (((sum | step) ^ sum & 0xce) <= folded) {
            int mixed = folded ^ (Integer.reverse(state) ^ step);
            folded = mixed + ((Integer.lowestOneBit(sum) ^ step) - ((mixed | value) ^ mixed & 0x22f));
        } else {
            sum ^= Integer.reverseBytes(folded) ^ step;
        }
        // Runs once with remaining = 0, so Integer.highestOneBit(remaining) is 0 and folded
        // becomes folded ^ (reverseBytes(seed) ^ step).
        for (int rounds = 1; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            step = folded * value;
            folded = folded ^ Integer.highestOneBit(remaining) ^ (Integer.reverseBytes(seed) ^ step);
        }
        int tail = (value + folded) * 367 ^ sum * step;
        // Parsed as (folded + ((tail | folded) ^ (tail & 0xfe))) ^ (rotateLeft(step, 14) - tail).
        return folded + ((tail | folded) ^ tail & 0xfe) ^ Integer.rotateLeft(step, 14) - tail;
    }

    /**
     * Same traversal, capping and empty-input rules as hashGrid, with a different per-cell mix.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 897384661;
        int acc = reverseBytes ^ 0x357d00d5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int step = state + ((mix + mix) * 345 + (state - mix));
                    int sum = mix + ((mix >>> (acc & 0x1f)) + (Integer.reverse(seed) ^ step));
                    mix = sum ^ Integer.rotateLeft(sum, seed & 0x1f);
                    int next;
                    // The first path runs for every cell except when the rotated step exactly
                    // equals the cell value.
                    if (Integer.rotateRight(step, seed & 0x1f) != value) {
                        int scaled = acc ^ (seed + step) * 629;
                        // The square wraps modulo 2^32.
                        next = scaled * scaled;
                    } else {
                        next = acc - (acc * step ^ mix + mix);
                    }
                    acc = next - (Integer.highestOneBit(mix) ^ mix);
                    int folded = step ^ (Integer.rotateLeft(step, step & 0x1f) ^ (Integer.bitCount(mix) ^ acc));
                    state = folded + (Integer.lowestOneBit(seed) ^ folded ^ acc - folded);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 22) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * The last matching index among the first 32 values, else -1; target seeds current through
     * seed ^ target.
     */
    public int findSlotIndex(int[] values, int target) {
        int current = seed ^ target;
        int bitCount = Integer.bitCount(current);
        int mix = 897384640;
        int acc = bitCount ^ 0x357d00c0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc ^ (current + mix ^ (acc ^ value));
            int folded = step + ((step | step) ^ step & 0x72 ^ Integer.rotateLeft(step, current & 0x1f));
            int base = seed;
            int masked = mix & 0x57 ^ (mix | base) ^ (folded + current) * 545;
            // masked ^ (masked ^ folded) cancels masked, so mix becomes folded.
            mix = masked ^ (masked ^ folded);
            acc = folded * value - Integer.rotateRight(current, base & 0x1f);
            Integer.highestOneBit(mix);
            for (int round = 0; round < 3; round++) {
                // current and mix are fixed in this loop and mix - mix is 0, so acc drops by 3 *
                // rotateLeft(current, mix & 31).
                acc -= Integer.rotateLeft(current, mix & 0x1f) - (mix - mix);
            }
            if ((Integer.rotateLeft(mix, 7) + acc ^ current) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Tallies the first 64 characters into 6 slots, adding 1 to 4 per character from g's low two
     * bits; null yields all zeros.
     */
    public int[] histogramChars(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 897384003;
        int g = reverseBytes ^ 0x357cfe43;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int base = g ^ seed + h;
            int t = h - (base ^ x ^ (Integer.reverse(base) ^ h));
            int tmp = base + ((Integer.reverse(ch) ^ t) + (x - ch));
            h = tmp - t;
            x ^= h;
            // Signed comparison: whenever seed ^ h is negative or at most 17 the first path runs.
            if ((seed ^ h) <= 17) {
                g = tmp + h * ch + (ch + x) * 281;
            } else {
                g = tmp ^ ((ch | x) ^ x & 0x2c6);
            }

            // Clearing the sign bit before % 6 keeps slot in 0..5.
            int slot = ((Integer.rotateLeft(x, 28) - g ^ h) & Integer.MAX_VALUE) % 6;

            int inc = (g & 3) + 1;
            buckets[slot] += inc;
        }

        return buckets;
    }

    /**
     * The last index among the first 32 values whose mixed value equals target, else -1.
     */
    public int findChecksumIndex(int[] values, int target) {
        int current = seed ^ target;
        int reverseBytes = Integer.reverseBytes(current);
        int prev = 897384935;
        int acc = reverseBytes ^ 0x357d01e7;
        int idx = -1;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            int v = values[i];

            for (int r = 2; r > 0; r--) {
                // A rotation leaves current unchanged only for bit patterns that repeat every r
                // bits: for r = 1 that is 0 or -1, and for r = 2 also 0x55555555 and 0xAAAAAAAA;
                // only then does current grow by r.
                if (Integer.rotateLeft(current, r & 31) != current) {
                    acc ^= prev + acc;
                } else {
                    current += r;
                }
            }

            // current * acc & 3 is in 0..3, and 3 is handled by default.
            switch (current * acc & 3) {
                case 0 -> acc ^= (Integer.reverseBytes(seed) ^ current) - (current + prev) * 957;
                case 1 -> prev = acc * v;
                case 2 -> acc = ((seed | prev) ^ prev & 0x376) ^ acc;
                default -> acc = (current * prev ^ ((acc | current) ^ acc & 0x235)) ^ acc;
            }

            int diff = prev - v - (acc ^ prev);
            int s = v & 31;
            // Only the low five bits of v set the rotation.
            current = diff - Integer.rotateRight(diff, s);
            prev ^= Integer.rotateRight(prev, s) + (seed ^ prev);

            if ((Integer.rotateLeft(prev, 9) + acc ^ current) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 over |acc| + 1, both taken from
     * the running states; the divisor is at least 1, so there is no division by zero, and null
     * gives an empty array.
     */
    public double[] transformDoubles(double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int twist = 897384508;
        int acc = reverse ^ 0x357d003c;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(arr[i]);

            for (int r = 3; r > 0; r--) {
                // twist * state wraps; per round the comparison picks whether twist or acc
                // changes, and twist carries to later elements.
                if (twist * state < acc) {
                    twist += Integer.reverse(twist) ^ state;
                } else {
                    acc ^= twist - r - (Integer.bitCount(r) ^ state);
                }
            }

            int base = seed;
            acc = (state >> (state & 0x1f)) - (state ^ base);
            state = state ^ twist ^ ((twist | acc) ^ twist & 0x3cd) + (base + twist) * 905;

            double factor = ((Integer.rotateLeft(twist, 20) + acc ^ state) & 0x7f) + 1.0;
            // Casting to double before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.
            double scale = Math.abs((double) acc) + 1.0;

            result[i] = arr[i] * factor / scale;
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, reading each row's capped cells
     * from the last back to the first; null rows are skipped and a null grid returns the starting
     * states packed.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 897384116;
        int acc = reverseBytes ^ 0x357cfeb4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    // Parsed as (mix - seed) & 3, so one of the four numbered cases always runs.
                    switch (mix - seed & 3) {
                        case 0 -> state ^= state - value;
                        case 1 -> state += ((mix | state) ^ mix & 0x1a4) - (mix ^ state);
                        // This case and the next overwrite acc instead of updating state.
                        case 2 -> acc = Integer.reverseBytes(value) ^ mix;
                        case 3 -> acc = Integer.rotateRight(state, mix & 0x1f);
                        default -> state ^= (acc + mix) * 21 + (state + state) * 83;
                    }
                    state ^= Integer.reverse(mix) ^ acc;
                    int step = acc - seed - (mix ^ acc);
                    mix = Integer.rotateLeft(step, acc & 0x1f) ^ value * state ^ step;
                }
            }
        }
        // High word (rotateLeft(mix, 26) + acc) ^ state, low word the raw bits of mix.
        return (long) (Integer.rotateLeft(mix, 26) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }
}
