/*
 * Deterministic scrambling routines turn ints, int pairs, arrays, strings and string maps into
 * mixed ints, longs, bytes, strings, doubles, bucketed maps and match indexes. Each call starts
 * fresh local acc/mix/state words from the public _seed and its arguments, and shares nothing with
 * other calls except _seed. Array-walking methods chain those words from element to element, so
 * each output depends on every element handled before it. Inputs are cut to fixed prefixes before
 * mixing: 32 elements, 64 characters, 16 by 16 matrix cells or 64 generated values. Null inputs
 * give empty results rather than exceptions.
 */
package app.hash51;

import app.hash139.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines, all keyed by {@link #_seed}.
 * Array and string inputs are capped at a fixed length before mixing.
 */
public final class MixingHasher {

    /**
     * Public and mutable, and read again inside loops rather than copied once per call, so
     * assigning it changes every later result of every method, including a call already running on
     * another thread. Its low five bits (seed & 0x1f) often serve as a shift or rotate distance;
     * for the default value, 497068 & 0x1f is 12.
     */
    public int _seed = 497068;
    public final long stamp;

    public MixingHasher() {
        stamp = 889263349L;
    }

    /**
     * Returns one long per input element, up to 32. Each entry is the running 64-bit sum of packed
     * per-element words, so result[i] depends on elements 0..i. The long total wraps on overflow,
     * and null or empty input gives a zero-length array.
     */
    public long[] runningSumLongs(int[] values) {
        int acc = _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889264200;
        int state = reverse ^ 0x35011848;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements are read: a 50-element array yields 32 outputs and
            // elements 32..49 never affect anything.
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int seed = _seed;
            // Masking with 0x1f keeps the arithmetic shift distance in 0..31, which is also the
            // range Java itself uses for int shifts.
            state ^= acc >> (seed & 0x1f);
            int sum = acc + value;
            mix ^= ((seed | acc) ^ acc & 0x3b8) - sum;
            int shift = mix & 0x1f;
            acc = sum ^ mix >> shift;
            int round = 3;
            // Runs exactly three times, with next taking 2, 1 and 0. The test compares mix shifted
            // right by next against next itself.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (mix >>> (next & 0x1f) < next) {
                    // Subtracting (state - _seed - 0) from state leaves state equal to _seed, so
                    // this branch resets state, while the other branch folds rotated acc and state
                    // together.
                    state -= state - _seed - (mix - mix);
                } else {
                    acc = Integer.rotateLeft(acc, shift) + Integer.rotateLeft(state, shift);
                }
                round = next;
            }
            // Precedence gives ((long) X << 32) ^ (mix & 0xffffffffL), with X = rotateLeft(mix,
            // 21) ^ acc ^ state. The mask zero-extends mix so a negative mix cannot spill ones
            // into the high half. The sign-extended upper bits of X are shifted out.
            total += (long) (Integer.rotateLeft(mix, 21) ^ acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Same shape as the running-sum method, except the packed word of each element is
     * XOR-accumulated into total. XOR accumulation means result[i] is the XOR of packed words
     * 0..i, so result[i] ^ result[i-1] recovers element i's packed word.
     */
    public long[] foldXorLongs(int[] values) {
        int acc = _seed;
        int mix = Integer.bitCount(acc) ^ 0x350117f8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Multiplying mix by the element and XORing it back leaves mix unchanged when the
            // element is 0.
            mix ^= mix * value;
            int state = acc + ((value ^ acc) - (Integer.reverse(acc) ^ 0x350117f8));
            // Four rounds of shift-add and squaring on state. All int products wrap silently,
            // which is what keeps the mixing defined for any input.
            for (int round = 0; round < 4; round++) {
                int shifted = state + (state << (_seed & 0x1f));
                state = shifted - (shifted * shifted + (mix >>> (round & 0x1f)));
            }
            acc = state - (Integer.reverseBytes(889264120) ^ 0x350117f8);
            // The low half XORed in each step is the same fixed word, so the low 32 bits of
            // result[i] are that word when i is even and zero when i is odd. The high half comes
            // from (rotated word + mix) ^ acc.
            total ^= (long) (Integer.rotateLeft(889264120, 31) + mix ^ acc) << 32 ^ 889264120 & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Reverses the first 64 characters of text and cuts the reversed sequence into chunks wherever
     * the mixed state says so. Joining the returned parts gives back the reversed prefix. Null is
     * treated as "", and an empty string returns an empty array.
     */
    public String[] splitReversed(String text) {
        int acc = _seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 889263708;
        int state = bitCount ^ 0x3501165c;
        if (text == null) {
            text = "";
        }
        // Only the leading 64 characters count, so for a 100-character text the output is
        // characters 63 down to 0, not the last 64 characters.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // index 0 reads the last character of the capped prefix. For "abc" the characters go
            // in as c, b, a.
            char ch = text.charAt(length - 1 - index);
            int shift = mix & 0x1f;
            int work = state ^ mix >> shift;
            mix += acc + state >>> shift ^ _seed + work;
            int round = 3;
            // Three rounds in which mix is recomputed from work each time, so the mix value from
            // before the loop reaches the result only through work.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                mix = work ^ Integer.lowestOneBit(work);
                work ^= ((mix | work) ^ mix & 0x334) + (_seed + mix) * 429;
                round = next;
            }
            int rotateRight = Integer.rotateRight(mix, _seed & 0x1f);
            // An arithmetic shift of work is compared with 11 to pick one of two ways of
            // rebuilding acc from mix, work and their rotations.
            if (work >> (mix & 0x1f) != 11) {
                acc = rotateRight + (mix ^ work ^ Integer.rotateLeft(mix, work & 0x1f));
            } else {
                acc = mix >>> (rotateRight & 0x1f);
            }
            state = work + Integer.rotateRight(acc, _seed & 0x1f);
            // append returns the same builder, so the reassignment keeps pointing at the chunk
            // being built.
            builder = builder.append(ch);
            // the mixed state decides where one chunk ends
            if (((Integer.rotateLeft(mix, 5) + state ^ acc) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A chunk is only closed right after a character is appended, so no empty strings are ever
        // emitted. This line keeps the trailing characters that came after the last cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * The starting base is symmetric in first and second, but the branch at the comparison below
     * folds in first alone. Swapping the arguments can therefore change the result whenever that
     * branch runs.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ _seed;
        int bitCount = Integer.bitCount(base);
        int mix = 889263765;
        int state = bitCount ^ 0x35011695;
        // Two rounds that depend only on _seed and the popcount of base, so inputs with equal bit
        // counts enter the branch below with the same mix and state.
        for (int round = 0; round < 2; round++) {
            int seed = _seed;
            state -= (mix ^ seed) - (mix >>> (mix & 0x1f));
            mix -= Integer.bitCount(seed) ^ state;
        }
        if (state + base <= mix) {
            base ^= Integer.rotateLeft(base, mix & 0x1f);
            // Here first enters the mix directly, which makes the result depend on argument order.
            state += state - first ^ ((base | state) ^ base & 0x2e6);
        } else {
            mix = (mix ^ base) - (Integer.highestOneBit(_seed) ^ base);
        }
        // The two state terms cancel, so product is simply -(mix * base) with int wraparound.
        int product = state - state - mix * base;
        int folded = base + ((mix + base) * 951 ^ ((base | product) ^ base & 0x378));
        int rotated = Integer.rotateLeft(mix, product & 0x1f) - (mix + folded) * 901;
        return Integer.rotateLeft(rotated - (rotated ^ folded), 24) ^ folded ^ product;
    }

    /**
     * Produces one byte per input byte, up to 32, from a running state keyed by key ^ _seed. Null
     * data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ _seed;
        int state = Integer.reverse(acc) ^ 0x3501189f;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // The byte is sign-extended before the multiply, so a stored 0xFF takes part as -1,
            // not 255.
            int mix = acc + (889264287 * value + (0x3501189f ^ acc));
            Integer.rotateLeft(state, mix & 0x1f);
            int round = 0;
            int remaining;
            // remaining is set to 2 on every pass, and the loop adds to mix twice before breaking,
            // so the do-while below always starts at 2.
            while (true) {
                remaining = 2;
                if (round >= 2) {
                    break;
                }
                // (state | state) is state, and state ^ (state & 0x2e8) clears those mask bits, so
                // the amount added is state with bits 0x2e8 cleared.
                mix += (state | state) ^ state & 0x2e8;
                round++;
            }
            // Runs twice, with remaining going 2, 1, 0. Each pass rewrites either mix or state
            // depending on how mix compares with the fixed bound.
            do {
                if (889264287 - remaining < mix) {
                    mix = state * 889264287 + ((state | value) ^ state & 0x249);
                } else {
                    state = (mix | 0x3501189f) ^ mix & 0xd5 ^ (Integer.reverse(889264287) ^ 0x3501189f);
                }
            } while (--remaining > 0);
            acc = mix + (889264287 - value) + (_seed ^ state);
            state = Integer.rotateRight(state, 31) ^ 889264287 << (state & 0x1f);
            // Only the low 8 bits of the int expression survive the byte cast.
            result[index] = (byte) (Integer.rotateLeft(889264287, 15) - state ^ acc);
        }
        return result;
    }

    /**
     * Pre-mixes value through a freshly created HashMixer7 on each call, then combines that result
     * with _seed in a single pass.
     */
    public int mixWithHelper(int value) {
        int helper = new HashMixer7().mixSingleInt(value);
        int base = _seed ^ helper;
        Integer.reverseBytes(base);
        int mix = 889263399;
        int state = 889263399 + base;
        // selector is bits 7 and 8 of base, so it is 0 to 3: 0 resets mix from base, 1 rebuilds
        // state from fixed words (the state terms cancel), and 2 or 3 recompute mix from state.
        int selector = base >> 7 & 3;
        int rounds = 1;
        if (selector != 0) {
            if (selector != 1) {
                mix = 889263399 + (889263399 - state ^ state * 229);
            } else {
                state = state - state + (Integer.bitCount(889263399) ^ 0x35011527);
            }
        } else {
            mix = 889263399 + base;
        }
        int acc = state * base ^ (base + helper) * 47;
        int check = base - helper + (Integer.highestOneBit(mix) ^ base);
        // rounds starts at 1, so the body runs once and the second check returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(check - (((base | helper) ^ base & 0x37d) - (base >>> (helper & 0x1f))), 29) + acc ^ base;
            }
            // Compares the doubled base with check to choose between a multiplicative update of
            // acc and a masked OR update.
            if (base + base != check) {
                acc ^= (check + acc) * 333 + (Integer.reverseBytes(base) ^ acc);
            } else {
                acc = acc & 0x38d ^ (acc | base);
            }
            rounds = next;
        }
    }

    /**
     * Scrambles one int with _seed through a short fixed sequence. The shift and rotate amounts
     * come from the value itself, so neighbouring inputs take different paths.
     */
    public int mixInt(int value) {
        int base = _seed ^ value;
        int reversed = Integer.reverseBytes(base) ^ 0x350115ec;
        int mix = base + (base + value + (base - 889263596));
        int high = Integer.highestOneBit(value) ^ mix;
        int combined = reversed ^ Integer.lowestOneBit(_seed) ^ high;
        int shift = value & 0x1f;
        int acc = combined + (combined << shift ^ combined + mix);
        int state = Integer.rotateLeft(889263596, shift) - Integer.rotateLeft(mix, acc & 0x1f);
        // Four rounds with a test that never reads round. Each round either flips the top set bit
        // of mix into acc or shifts state down.
        for (int round = 0; round < 4; round++) {
            if (((mix | state) ^ mix & 0x3d) >= mix) {
                acc ^= Integer.highestOneBit(mix);
            } else {
                state -= mix >>> (state & 0x1f);
            }
        }
        int folded = acc + (state + mix ^ acc + state);
        int stateShift = state & 0x1f;
        int result;
        // The shifted value equals the original whenever the shift is 0 or folded is 0, and then
        // the else branch returns folded unchanged (folded >>> 0).
        if (folded << stateShift != folded) {
            mix ^= (value + state) * 143 + (folded + state) * 203;
            // The state terms cancel, so result is -_seed; with the default seed that is -497068.
            result = state - (_seed + state);
        } else {
            result = folded >>> stateShift;
        }
        return Integer.rotateLeft(result, 17) + folded ^ mix;
    }

    /**
     * Maps each of up to 32 ints to one output int. acc and mix carry over between elements, so
     * equal values at different positions usually map differently.
     */
    public int[] transformInts(int[] values) {
        int acc = _seed;
        int mix = 0x35011638 ^ Integer.reverseBytes(acc);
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
            int seed = _seed;
            int state = mix + seed;
            // Two bits of acc, chosen by a rotate-free unsigned shift of mix & 0x1f, select one of
            // four updates to mix or state.
            int selector = acc >>> (mix & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix += state;
                    } else {
                        mix = (mix + state) * 267;
                    }
                } else {
                    state ^= acc & 0x110 ^ (value | acc) ^ (state ^ value);
                }
            } else {
                mix ^= state >> (seed & 0x1f);
            }
            // Int products wrap, so the factor 997 spreads the low bits of state + seed across the
            // whole word.
            int scaled = (state + seed) * 997 - (mix ^ seed);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                round = next;
            }
            acc = scaled + (Integer.reverse(scaled) ^ state);
            int seedAgain = _seed;
            // mix for the next element is rebuilt from state and _seed only, discarding the mix of
            // this element.
            mix = (state + seedAgain) * 801 - ((seedAgain | state) ^ state & 0x27c);
            result[index] = Integer.rotateLeft(state, 26) - mix ^ acc;
        }
        return result;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex suffix. The suffix
     * comes from state chained across entries, so the result depends on the iteration order of the
     * input map. Null keys and values become "null" through String.valueOf. If two generated keys
     * ever coincide, the later entry overwrites the earlier. A null map returns an empty map and a
     * null prefix counts as "".
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int acc = _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889263364;
        int state = reverse ^ 0x35011504;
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
            acc += acc * mix + (state >> (state & 0x1f));
            int round = 4;
            // The do-while runs exactly four times, since round goes 4, 3, 2, 1.
            do {
                if ((Integer.lowestOneBit(state) ^ mix) <= acc) {
                    acc ^= Integer.rotateLeft(mix, _seed & 0x1f) + ((_seed | mix) ^ mix & 0x10b);
                } else {
                    // XORing state with itself sets it to 0, after which mix *= state also makes
                    // mix 0.
                    state ^= state;
                }
            } while (--round > 0);
            mix *= state;
            state ^= hashCode * acc;
            // toHexString prints the suffix as unsigned lowercase hex without leading zeros, one
            // to eight characters long.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and counts
     * above 64 stop at 64. count is also XORed into base, which means position i differs between
     * calls with different counts.
     */
    public List<Long> generateLongs(int count) {
        int base = _seed ^ count;
        int reverseBytes = Integer.reverseBytes(base);
        int mix = 889263848;
        int state = reverseBytes ^ 0x350116e8;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Counts down from limit - 1 to 0 and feeds the mix, so position matters as well as
            // chaining.
            int reversedIndex = limit - 1 - index;
            int first = mix ^ (Integer.reverse(base) ^ state) + (_seed + state) * 565;
            int second = first - (Integer.lowestOneBit(first) ^ state);
            int acc = second - (Integer.rotateLeft(second, state & 0x1f) ^ (Integer.highestOneBit(second) ^ state));
            for (int round = 0; round < 2; round++) {
                // (state ^ state) is 0, so the test is state > 0. state is not modified inside the
                // loop, so both rounds take the same branch.
                acc ^= (state ^ state) < state ? base - state : _seed + acc;
            }
            mix = acc - ((reversedIndex + acc) * 907 ^ (Integer.reverse(base) ^ acc));
            // Packs two 32-bit words into a boxed Long, with the low half zero-extended through
            // the mask.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) + state ^ base) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Combines two ints with _seed. first is XORed into the result directly and also enters acc,
     * so the function is not symmetric in its arguments.
     */
    public int combinePair(int first, int second) {
        int base = second ^ first ^ _seed;
        int state = Integer.reverse(base) ^ 0x35011680;
        int mix = base - (0x35011680 ^ base * state - (889263744 + state) * 493);
        // Precedence gives (mix - mix) ^ X, which is just X, so acc is state XOR the masked
        // expression of state and first.
        int acc = state ^ (mix - mix ^ ((state | first) ^ state & 0x1cd));
        // Three rounds of multiply-add on acc and masked subtraction on mix. round enters only
        // through (acc | round).
        for (int round = 0; round < 3; round++) {
            acc += base * acc + (_seed ^ mix);
            mix -= ((base | mix) ^ base & 0x83) - ((acc | round) ^ acc & 0x38f);
        }
        return first ^ mix ^ (base ^ Integer.rotateLeft(mix, 23));
    }

    /**
     * Sorts up to 32 values into buckets 0..11, processing the capped prefix from last to first.
     * Each list stores value ^ state, not the original value. Buckets appear in the order first
     * used, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByTwelve(int[] values) {
        int acc = _seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 889263691;
        int state = bitCount ^ 0x3501164b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < count; index++) {
            // For a 40-element array this reads elements 31 down to 0.
            int value = values[count - 1 - index];
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int seed = _seed;
                mix += (acc ^ seed) - (mix - mix);
                // state ^= seed ^ state leaves state equal to seed, so each round resets it.
                state ^= seed ^ state;
                round = next;
            }
            int seed = _seed;
            int diff = acc - (state ^ seed);
            state += (diff + diff) * 259 - (seed + diff) * 935;
            int masked = value ^ state;
            acc = diff ^ masked - (mix + state);
            mix -= acc * state;
            // Masking off the sign bit keeps the remainder non-negative. For example, an
            // expression of -5 becomes 2147483643, which gives bucket 3.
            int bucket = ((Integer.rotateLeft(mix, 3) - state ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(masked));
        }
        return map;
    }

    /**
     * Maps each of up to 32 ints to one output int, chaining acc, mix and state across elements.
     */
    public int[] scrambleInts(int[] values) {
        int acc = _seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 889263648;
        int state = reverseBytes ^ 0x35011620;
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
            int rotateRight = Integer.rotateRight(state, value & 0x1f);
            int work = rotateRight + ((_seed | acc) ^ acc & 0x221 ^ acc >> (rotateRight & 0x1f));
            // The first branch runs only when mix + work equals acc exactly. Otherwise mix absorbs
            // the byte-reversed value.
            if (mix + work == acc) {
                int tmp = work + (((mix | acc) ^ mix & 0x26a) - (work - acc));
                work = tmp - acc * tmp;
            } else {
                // (mix ^ mix) is 0, so this subtracts reverseBytes(value) ^ acc from mix.
                mix -= (mix ^ mix) + (Integer.reverseBytes(value) ^ acc);
            }
            acc ^= ((value | acc) ^ acc & 0x8e) + (work + work);
            // Clears the highest set bit of mix: 0b1011 becomes 0b0011, and any negative mix loses
            // its sign bit.
            state = Integer.highestOneBit(mix) ^ mix;
            result[index] = Integer.rotateLeft(mix, 14) - state ^ acc;
        }
        return result;
    }

    /**
     * XOR-accumulates one packed long per element, up to 32, so result[i] ^ result[i-1] equals
     * element i's packed word.
     */
    public long[] cascadeXorLongs(int[] values) {
        int acc = _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889264225;
        int state = reverse ^ 0x35011861;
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
            int round = 4;
            // Four rounds, each either squaring mix into acc or folding acc into a masked mix,
            // depending on how acc - next compares with mix.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (acc - next >= mix) {
                    acc = mix * mix;
                } else {
                    // (state ^ state) is 0, so only the masked mix/acc term is assigned.
                    mix = ((mix | acc) ^ acc & 0x1e2) + (state ^ state);
                }
                round = next;
            }
            int seed = _seed;
            // Parenthesisation gives state ^ ((acc >> s) + (mix >> s)), with s taken from _seed.
            int shifted = state ^ (acc >> (seed & 0x1f)) + (mix >> (seed & 0x1f));
            acc -= mix >>> (seed & 0x1f);
            state = shifted - (acc * mix - (mix + mix) * 337);
            total ^= (long) (Integer.rotateLeft(mix, 22) + state ^ acc) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Encodes up to 32 bytes into the same number of bytes under key ^ _seed. Each output byte
     * depends on all earlier input bytes through the chained state.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int acc = key ^ _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889263907;
        int state = reverse ^ 0x35011723;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // state | 1 has bit 0 set, while state & 0x350 has bit 0 clear and no sign bit. The
            // XOR is therefore nonzero and has the sign of state, and the test holds exactly when
            // state is negative.
            if (((state | 1) ^ state & 0x350) < 1) {
                acc += state - value ^ (_seed ^ acc);
            } else {
                mix = (mix + acc) * 841 ^ (Integer.highestOneBit(mix) ^ acc);
            }
            // The byte is sign-extended, so negative bytes OR in all high bits before mix's masked
            // bits are XORed.
            int masked = (value | mix) ^ mix & 0x1c5;
            int seed = _seed;
            int work = state ^ masked + mix * seed;
            mix = mix + (work - acc) + work * acc ^ (acc ^ seed);
            state = (work >> (work & 0x1f)) - ((acc | mix) ^ acc & 0x36e);
            result[index] = (byte) (Integer.rotateLeft(mix, 30) + state ^ acc);
        }
        return result;
    }

    /**
     * The branch depends only on _seed, through selector, so every call with the same seed takes
     * the same path whatever the arguments. first is used again in folded, which makes the result
     * order-dependent.
     */
    public int blendPair(int first, int second) {
        int base = second ^ first ^ _seed;
        int bitCount = Integer.bitCount(base);
        int mix = 889264135;
        int state = bitCount ^ 0x35011807;
        int seed = _seed;
        int selector = 889264135 >>> (seed & 0x1f) & 3;
        int step;
        if (selector != 0) {
            if (selector == 1) {
                mix = 889264135 - (base - state ^ (Integer.lowestOneBit(889264135) ^ state));
            } else if (selector == 2) {
                base ^= (seed | state) ^ state & 0x1c6;
            } else if (selector == 3) {
                state ^= 889264135 - state;
            } else {
                step = (seed + base) * 415;
                state += step;
            }
        } else {
            step = (seed + base) * 505;
            state += step;
        }
        // Uses mix as left by the branch above, which changes it only when selector is 1.
        int shifted = mix + _seed;
        int diff = base - (shifted - base);
        int folded = shifted + (shifted - first);
        // ^ binds loosest here: (folded + folded) ^ (diff - diff) ^ (rotateLeft(folded, 6) + state
        // + state * base).
        return folded + folded ^ diff - diff ^ Integer.rotateLeft(folded, 6) + (state + state * base);
    }

    /**
     * Derives two positive longs from the arguments, takes their greatest common divisor and XORs
     * it with a mixed int, which is sign-extended to long.
     */
    public long gcdMix(int first, int second) {
        int base = first ^ second ^ _seed;
        int bitCount = Integer.bitCount(base);
        int mix = 889263877;
        int state = bitCount ^ 0x35011705;
        int seed = _seed;
        int work = base ^ (state << 5 ^ (state + seed) * 261);
        Integer.rotateRight(889263877, seed & 0x1f);
        int sum = work + first;
        Integer.reverseBytes(first);
        // Four rounds that fold _seed and state into mix. They do not depend on the arguments
        // except through state's initial popcount.
        for (int round = 0; round < 4; round++) {
            mix += (_seed ^ state) + ((mix | state) ^ mix & 0x288);
        }
        int diff = state - (mix + mix - ((work | state) ^ work & 0x38f));
        int folded = diff + ((diff >>> (mix & 0x1f)) + sum * 451);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus 1 makes both operands at least 1, so the loop below never starts from
        // zero.
        long left = Math.abs((long) first) + (work & 0xff) + 1L;
        long right = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid's steps: with left 12 and right 18 the pairs go (18, 12), (12, 6), (6, 0),
            // and the loop returns 6 XOR the mix.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended, so a negative one flips all 32 upper bits
                // of the gcd.
                return previous ^ (work ^ Integer.rotateLeft(mix, 4) - folded);
            }
            right = previous % left;
        }
    }

    /**
     * Like the prefix-tagging map method, it returns an insertion-ordered map of prefix + key + a
     * hex suffix derived from chained state. Values go through String.valueOf, a null map returns
     * an empty map, and colliding keys overwrite.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int acc = _seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 889263485;
        int state = reverseBytes ^ 0x3501157d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Equals 2*state - (state ^ hashCode), so the key's String hash enters only through
            // the XOR.
            int hashed = state + state - (state ^ key.hashCode());
            // acc ^ acc is 0, so acc becomes hashed shifted left by the old acc's low five bits.
            acc = acc ^ acc ^ hashed << (acc & 0x1f);
            int doubled = acc + acc;
            state = hashed + (hashed << (acc & 0x1f) ^ doubled);
            int seed = _seed;
            int round = 3;
            // Two bits of state pick one of four updates, each touching mix, state or acc.
            int selector = state >> (seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix -= doubled - (state - acc);
                    } else {
                        state -= Integer.bitCount(mix) ^ mix;
                    }
                } else {
                    state += (seed + acc) * 303 + (Integer.highestOneBit(mix) ^ acc);
                }
            } else {
                acc = Integer.bitCount(mix) ^ state;
            }
            // Three rounds that add acc's popcount-XOR to acc and multiply-mix state into mix.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                acc += Integer.bitCount(acc) ^ acc;
                mix -= (mix + state) * 965;
                round = next;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 28) ^ acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same gcd-then-XOR scheme as the other gcd methods, with different mixing of the side values.
     */
    public long gcdBlend(int first, int second) {
        int bitCount = Integer.bitCount(first ^ second ^ _seed);
        int mix = 889264174;
        int state = bitCount ^ 0x3501182e;
        int shift = first & 0x1f;
        Integer.rotateRight(state, shift);
        // (state ^ state) is 0, so base is state - _seed.
        int base = state - _seed + (state ^ state);
        int round = 2;
        do {
            mix ^= Integer.rotateRight(mix, shift) ^ mix - mix;
            // (base | base) ^ (base & 0x333) is base with bits 0x333 cleared, and that amount is
            // subtracted from state twice.
            state -= (base | base) ^ base & 0x333;
        } while (--round > 0);
        int rotated;
        if (Integer.rotateLeft(mix, _seed & 0x1f) <= first) {
            // state ^ state is 0 and rotating 0 stays 0, so this branch sets rotated to 0.
            rotated = Integer.rotateRight(state ^ state, shift);
        } else {
            rotated = state * first - (state + state) * 905;
        }
        int folded = (Integer.reverseBytes(_seed) ^ base) + (Integer.reverse(rotated) ^ base);
        // Both derived operands are at least 1 and fit in a long even for Integer.MIN_VALUE.
        long left = Math.abs((long) first) + (base & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (base ^ Integer.rotateLeft(folded, 9) - rotated);
            }
            right = previous % left;
        }
    }

    /**
     * Buckets up to 32 values into 0..8, last element first, storing value ^ state. Bucket keys
     * keep first-use order.
     */
    public Map<Integer, List<Integer>> groupByNine(int[] values) {
        int acc = _seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 889263438;
        int state = bitCount ^ 0x3501154e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int work = acc + (((state | acc) ^ acc & 0x8f) + ((acc | mix) ^ acc & 0x2bf));
            int diff = work - (mix ^ work);
            state = diff * diff;
            acc = diff ^ (mix ^ value);
            // Taken only when acc * value equals mix exactly, with int wraparound. A zero value
            // needs mix to be 0.
            if (acc * value == mix) {
                state -= mix * state ^ (_seed ^ state);
                mix = (state | value) ^ state & 0x3d ^ (acc + acc) * 903;
            } else {
                acc -= _seed * state + (mix ^ state);
            }
            int masked = value ^ state;
            mix += (state ^ mix) - masked;
            // The sign bit is masked off before % 9 so the bucket is never negative.
            int bucket = ((Integer.rotateLeft(mix, 29) + state ^ acc) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(masked));
        }
        return map;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |state| + 1, so the
     * divisor is always at least 1. NaN stays NaN and zeros keep their sign, while values near
     * Double.MAX_VALUE can overflow to infinity because the multiply happens first.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889263396;
        int state = reverse ^ 0x35011524;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixing. doubleToLongBits
            // collapses all NaNs to one pattern.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int work = mix + (Integer.rotateLeft(state, mix & 0x1f) - ((acc | mix) ^ acc & 0x65));
            for (int round = 0; round < 3; round++) {
                int shift = acc & 0x1f;
                // The test applies to acc shifted by its own low five bits, not to acc itself.
                if (acc << shift <= 12) {
                    work += (state >>> shift) - (state + state);
                } else {
                    state += Integer.rotateRight(state, state & 0x1f) + _seed * acc;
                }
            }
            mix = work ^ state - bits - (work + acc);
            acc -= mix ^ state;
            int seed = _seed;
            if (state * seed >= 25) {
                state -= (state | acc) ^ state & 0xb7 ^ acc * state;
                mix -= (seed + mix) * 677;
            } else {
                acc -= mix * acc;
            }
            // The factor is the low seven bits of the mixed word plus one. For example, 2.0 with a
            // factor of 4 and state -9 gives 2.0 * 4 / 10 = 0.8.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 7) - state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return result;
    }

    /**
     * Scans every element of the capped prefix without stopping early, so the last index whose
     * derived word equals target wins. It returns -1 when none matches. target also seeds acc, so
     * the derived words differ for each target.
     */
    public int findLastMatch(int[] values, int target) {
        int acc = _seed ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 889263405;
        int state = reverse ^ 0x3501152d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc = (acc + state) * 147 ^ ((_seed | mix) ^ mix & 0x3ae);
            state = state & 0x39c ^ (state | mix);
            int work = mix ^ Integer.rotateRight(acc, mix & 0x1f);
            // reverseBytes(1) is 0x01000000, so this holds only when acc is 0x0100000A.
            if ((Integer.reverseBytes(1) ^ acc) == 10) {
                acc -= work - _seed;
            } else {
                state -= work >>> (work & 0x1f) ^ (state + 1) * 769;
            }
            // The element reaches the derived word only here, XORed with work and state.
            mix = work ^ (value ^ state);
            if ((Integer.rotateLeft(mix, 1) - state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Unlike the other grouping methods it uses a TreeMap, so bucket keys 0..12 iterate in
     * ascending order. Elements are read front to back and stored as value ^ state.
     */
    public Map<Integer, List<Integer>> groupByThirteen(int[] values) {
        int acc = _seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 889263521;
        int state = bitCount ^ 0x350115a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int product = acc * mix ^ acc - state;
            int work = mix + ((Integer.reverse(_seed) ^ state) + Integer.rotateLeft(mix, state & 0x1f));
            int next;
            // (state | state) ^ (state & 0x324) is state with bits 0x324 cleared. Any negative
            // state fails the ">= 8" test.
            if (((state | state) ^ state & 0x324) >= 8) {
                next = work ^ work * value;
                state ^= state * next;
            } else {
                next = work - ((Integer.lowestOneBit(_seed) ^ work) + (state + work));
            }
            mix = next + (product - product ^ state * state);
            // Four rounds that depend on product, state and _seed but not on the element.
            for (int round = 0; round < 4; round++) {
                int step = mix + (product - _seed);
                mix = step + ((Integer.bitCount(state) ^ step) + Integer.rotateLeft(product, _seed & 0x1f));
            }
            acc = Integer.rotateRight(state, value & 0x1f) + (_seed ^ state);
            int bucket = ((Integer.rotateLeft(mix, 1) + state ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return map;
    }

    /**
     * Builds three derived words from value and _seed and folds them into mix one by one in order,
     * then combines the result with base.
     */
    public int foldInt(int value) {
        int[] parts = new int[3];
        int base = _seed ^ value;
        int reverseBytes = Integer.reverseBytes(base);
        int mix = 889263864;
        int state = reverseBytes ^ 0x350116f8;
        int work = (state - ((Integer.bitCount(value) ^ state) + (state - value))) * 889263864 - (Integer.lowestOneBit(base) ^ 0x350116f8);
        parts[0] = (value | work) ^ work & 0x3b0;
        parts[1] = base * base;
        parts[2] = base - _seed;
        // Each step multiplies (part + mix) by 451 with wraparound, so the order of parts matters.
        for (int index = 0; index < 3; index++) {
            mix += (parts[index] + mix) * 451;
        }
        // Precedence gives rotateLeft(mix, mix & 0x1f) ^ (work + work).
        int rotated = Integer.rotateLeft(mix, mix & 0x1f) ^ work + work;
        return base ^ Integer.rotateLeft(mix + (rotated - base - (_seed + mix) * 467), 6) - rotated;
    }

    /**
     * Reduces up to 32 longs to a single packed long. Null or empty input returns the packed
     * initial words.
     */
    public long digestLongs(long[] values) {
        int acc = _seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 889263386;
        int state = reverseBytes ^ 0x3501151a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the high half into the low half: 0x0000000100000002 becomes 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int work = acc ^ mix + state;
            for (int round = 0; round < 2; round++) {
                state = (work >>> (folded & 0x1f)) - (work + mix) * 913;
                mix = (mix + state) * 343 - ((state | round) ^ state & 4);
            }
            int round = 4;
            do {
                // round takes 4, 3, 2, 1, and the masked word must equal it exactly for state to
                // be rewritten; otherwise work absorbs state and mix.
                if (((work | mix) ^ work & 0x2a9) == round) {
                    state -= (mix + mix) * 993 + (mix ^ state);
                } else {
                    work += state - mix ^ (mix ^ round);
                }
            } while (--round > 0);
            acc = Integer.rotateLeft(work, work & 0x1f);
            // mix -= mix - _seed leaves mix equal to _seed before the next element.
            mix -= mix - _seed;
        }
        return (long) (Integer.rotateLeft(mix, 28) + state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces up to 32 output bytes under key ^ _seed, chaining acc, mix and state across bytes.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int acc = key ^ _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889263998;
        int state = reverse ^ 0x3501177e;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (Integer.rotateRight(state, acc & 0x1f) > acc) {
                    acc ^= Integer.reverse(acc) ^ state ^ mix + value;
                } else {
                    // next is 1 and then 0, so lowestOneBit adds 1 in the first round and 0 in the
                    // second.
                    state += Integer.lowestOneBit(next) ^ acc;
                }
                round = next;
            }
            // (mix ^ mix) is 0, so work is state + ((state | mix) ^ (state & 0x286)).
            int work = state + ((state | mix) ^ state & 0x286 ^ (mix ^ mix));
            int diff = mix - (Integer.lowestOneBit(work) ^ mix);
            mix = diff - (Integer.rotateRight(work, work & 0x1f) ^ (Integer.reverseBytes(diff) ^ acc));
            state = work ^ (Integer.lowestOneBit(work) ^ acc);
            // Subtracting the sign-extended byte makes acc depend on every earlier input byte.
            acc -= value;
            result[index] = (byte) (Integer.rotateLeft(mix, 3) + state ^ acc);
        }
        return result;
    }

    /**
     * Scrambles one int through a single branch. The result rotates, adds base and XORs mix.
     */
    public int twistInt(int value) {
        int base = (Integer.bitCount(_seed ^ value) ^ 0x35011592) - (0xd40 ^ value);
        int mix = 0xd40 ^ 3392 * base;
        int state = 889263506 + (base ^ mix ^ base + base);
        int result;
        // A rotation of mix by value's low five bits is compared with state.
        if (Integer.rotateRight(mix, value & 0x1f) >= state) {
            result = base ^ state;
            // base is changed after result is taken, and the return uses the updated base.
            base ^= Integer.rotateLeft(mix, base & 0x1f) + ((mix | result) ^ mix & 0x390);
        } else {
            result = state - ((Integer.highestOneBit(state) ^ mix) - _seed * state);
        }
        return Integer.rotateLeft(result, 2) + base ^ mix;
    }

    /**
     * Computes one mixed int per element (up to 32) and returns them sorted, so positions no
     * longer line up with the input elements.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int acc = _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889263946;
        int state = reverse ^ 0x3501174a;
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
            state += acc ^ mix;
            int round = 3;
            do {
                // Runs three times with round 3, 2, 1, either rotating acc by the seed distance or
                // adding masked state into mix.
                if (Integer.rotateLeft(state, state & 0x1f) > round) {
                    acc = Integer.rotateLeft(acc, _seed & 0x1f);
                } else {
                    mix += (_seed | state) ^ state & 0x224;
                }
            } while (--round > 0);
            acc = (acc ^ mix) - (acc - mix);
            mix ^= acc - mix;
            // Four rounds of acc ^= _seed + acc.
            for (int step = 0; step < 4; step++) {
                acc ^= _seed + acc;
            }
            result[index] = Integer.rotateLeft(mix, 23) ^ acc ^ state;
        }
        // selection sort, ascending or descending
        int next;
        // Selection sort: each pass finds the smallest value (or largest when descending) from
        // start onward and swaps it into start. This is at most 32*31/2 comparisons.
        for (; start < count; start = next) {
            int candidate;
            // Both the scan and the next start begin just after start.
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // The strict comparison keeps the earliest of equal values as best.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Every value comes from base = first ^ second ^ _seed, so swapping first and second gives the
     * same result.
     */
    public int mergePair(int first, int second) {
        int base = second ^ first ^ _seed;
        int state = Integer.reverse(base) ^ 0x3501154b;
        Integer.rotateRight(base, state & 0x1f);
        Integer.reverse(first);
        for (int round = 0; round < 4; round++) {
            // Four passes of (base & 0x2a5) ^ (base | C), each feeding on the previous pass.
            base = base & 0x2a5 ^ (base | 0x3501154b);
        }
        int seed = _seed;
        int mix = 889263435 + (889263435 * seed + ((seed | 0x3501154b) ^ 0x141)) + (Integer.bitCount(base) ^ state);
        int diff = state - (_seed ^ mix);
        return Integer.rotateLeft(mix, 23) - diff ^ base;
    }

    /**
     * Scrambles one int in four shift rounds and then two add/XOR rounds before returning.
     */
    public int spinInt(int value) {
        int base = value ^ _seed;
        int state = Integer.reverseBytes(base) ^ 0x350117ac;
        Integer.reverseBytes(state);
        for (int round = 0; round < 4; round++) {
            // state << 12 wraps off the top bits each round, while the subtracted term brings in
            // base.
            state -= (state << 12) - (Integer.bitCount(889264044) ^ base);
        }
        int mix = Integer.bitCount(state) ^ state;
        int work = state - (mix << (base & 0x1f) ^ (_seed ^ state));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return base ^ Integer.rotateLeft(mix, 19) + (base * work + (work >>> (mix & 0x1f)));
            }
            mix += Integer.bitCount(work) ^ base;
            work ^= mix + work;
            rounds = next;
        }
    }

    /**
     * Turns up to 32 bytes into output bytes under key ^ _seed. The low five bits of each byte
     * pick the rotation of acc.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int acc = key ^ _seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 889263402;
        int state = bitCount ^ 0x3501152a;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int shift = value & 0x1f;
            int rotateLeft = Integer.rotateLeft(acc, shift);
            int rotateRight = Integer.rotateRight(state, _seed & 0x1f);
            int round = 3;
            // Two bits of the rotated state pick one update: 0 adds into mix, 1 and 2 XOR a delta
            // into state, and 3 rotates into mix.
            int selector = rotateRight & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            rotateLeft = ((_seed | state) ^ state & 0x2c8) - ((mix | value) ^ mix & 0x39d);
                        } else {
                            mix = Integer.rotateRight(rotateLeft, shift);
                        }
                    } else {
                        delta = state << (state & 0x1f) ^ ((mix | mix) ^ mix & 0x2f4);
                        state ^= delta;
                    }
                } else {
                    delta = ((state | rotateLeft) ^ state & 0x36b) - (rotateLeft ^ state);
                    state ^= delta;
                }
            } else {
                mix += (mix ^ value) - (state >>> (_seed & 0x1f));
            }
            // Three rounds, each either subtracting a byte-derived term from state or folding
            // rotateLeft into mix.
            do {
                if (((_seed | mix) ^ mix & 0x37d) != state) {
                    state -= Integer.highestOneBit(value) ^ mix ^ (state ^ value);
                } else {
                    mix ^= (mix | rotateLeft) ^ mix & 0x129 ^ state >> (rotateLeft & 0x1f);
                }
            } while (--round > 0);
            int work = rotateLeft ^ ((rotateLeft | mix) ^ rotateLeft & 0x267);
            state = state - (work + state) * 735 - (_seed ^ work);
            acc = work + (mix >> (state & 0x1f));
            result[index] = (byte) (Integer.rotateLeft(mix, 19) - state ^ acc);
        }
        return result;
    }

    /**
     * Emits one character per input character of the capped 64-character prefix, taken from last
     * to first. Each output character depends on all characters handled before it through chained
     * acc, mix and state. Null is treated as "", and an empty string gives "".
     */
    public String reverseEncode(String text) {
        int acc = _seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 889263951;
        int state = bitCount ^ 0x3501174f;
        if (text == null) {
            text = "";
        }
        // A 100-character text is encoded from characters 63 down to 0.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Three rounds per character that run before the character is read.
            for (int round = 0; round < 3; round++) {
                mix += ((_seed | state) ^ state & 0xe) + (acc >> (state & 0x1f));
                state = acc ^ mix;
            }
            int seed = _seed;
            int work = mix ^ acc - seed - (acc + ch);
            int sum = work + acc;
            mix = work + (sum - sum * 399);
            state = (ch ^ mix) - (state & 0x1ec ^ (seed | state));
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(mix, 7) - state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same contract as findLastMatch: the last matching index in the 32-element prefix, or -1.
     * Only the derivation of each element's word differs.
     */
    public int locateLastMatch(int[] values, int target) {
        int acc = _seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 889263512;
        int state = reverseBytes ^ 0x35011598;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc += ((state | acc) ^ state & 0x378) + (state - acc);
            int work = state + (mix >> (state & 0x1f));
            mix -= Integer.rotateRight(mix, work & 0x1f);
            int combined = work ^ Integer.rotateLeft(mix, _seed & 0x1f) + (acc << (mix & 0x1f));
            // The masked element is compared with combined, and the branch chooses how state and
            // acc advance.
            if (((value | acc) ^ acc & 0xda) < combined) {
                state = combined - (acc >> (combined & 0x1f));
                acc += acc * mix;
            } else {
                state = combined ^ _seed * acc;
            }
            if ((Integer.rotateLeft(mix, 6) ^ acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Reduces up to 32 longs to one packed long, folding each long's halves with XOR first.
     */
    public long compressLongs(long[] values) {
        int acc = _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889264329;
        int state = reverse ^ 0x350118c9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int work = (acc >> (_seed & 0x1f)) - Integer.rotateLeft(state, folded & 0x1f);
            int round = 2;
            do {
                // The product wraps, so this test compares the overflowed mix * acc with acc.
                if (mix * acc > acc) {
                    mix += ((_seed | acc) ^ acc & 0x2f4) + ((acc | work) ^ acc & 0x10f);
                } else {
                    work = (Integer.lowestOneBit(mix) ^ acc) - (acc - _seed);
                }
            } while (--round > 0);
            int rotated = acc ^ Integer.rotateLeft(mix, work & 0x1f);
            int shift = mix & 0x1f;
            int next;
            // The rotation equals mix whenever shift is 0, and also for mix 0 or -1. In those
            // cases work is rotated by the seed distance instead.
            if (Integer.rotateRight(mix, shift) != mix) {
                rotated = (work + mix) * 979 - folded * work;
                next = Integer.lowestOneBit(_seed) ^ mix ^ ((work | mix) ^ work & 0x7f);
            } else {
                next = Integer.rotateLeft(work, _seed & 0x1f);
            }
            state = next ^ work;
            acc = rotated + (Integer.rotateRight(mix, shift) ^ (rotated + rotated) * 123);
        }
        return (long) (Integer.rotateLeft(mix, 15) + state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scrambles one int through four add/XOR rounds on work and base, then returns from inside the
     * loop.
     */
    public int churnInt(int value) {
        int base = _seed ^ value;
        int state = Integer.reverse(base) ^ 0x212;
        int mix = 889263730 - (Integer.lowestOneBit(value) ^ state);
        int work = Integer.rotateLeft(state, value & 0x1f) ^ mix;
        int acc = state ^ _seed + work + (value + work);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return base ^ Integer.rotateLeft(work, 23) - acc;
            }
            // (base ^ base) is 0, so work ^= acc ^ base.
            work ^= (base ^ base) + (acc ^ base);
            base ^= ((work | work) ^ work & 0xe7) + (acc - work);
            rounds = next;
        }
    }

    /**
     * Same gcd-then-XOR scheme; the side values come from masked and folded.
     */
    public long gcdFold(int first, int second) {
        int base = first ^ second ^ _seed;
        int reverseBytes = Integer.reverseBytes(base);
        int mix = 889263737;
        int state = reverseBytes ^ 0x35011679;
        // (base & 0x2a3) ^ base is base with bits 0x2a3 cleared.
        int masked = base & 0x2a3 ^ (base | base);
        int combined = state ^ (889263737 + state) * 465 + ((0x35011679 | state) ^ 0x251) ^ (masked + 889263737) * 955;
        for (int round = 0; round < 2; round++) {
            mix ^= Integer.reverseBytes(mix) ^ masked;
        }
        int folded = mix - (combined + mix) * 385;
        // Both operands are at least 1 and are built from absolute values widened to long, so the
        // Euclid loop always ends with a positive gcd.
        long left = Math.abs((long) first) + (masked & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (masked ^ Integer.rotateLeft(folded, 4) ^ combined);
            }
            right = previous % left;
        }
    }

    /**
     * Digests up to 16 rows of up to 16 cells into one packed long. Null rows are skipped, rows
     * may have different lengths, and each row is read right to left.
     */
    public long digestMatrix(int[][] rows) {
        int acc = _seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 889263469;
        int state = bitCount ^ 0x3501156d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // Reads rows[row], the same array as cells. For a row of width 3 the cells are
                    // read in the order 2, 1, 0.
                    int value = rows[row][width - 1 - column];
                    int work = acc ^ (mix + mix) * 405;
                    // Two bits of work ^ state choose between rewriting work, resetting state from
                    // the cell, or zeroing mix.
                    int selector = (work ^ state) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            int seed = _seed;
                            work ^= (seed + state) * 895 ^ ((work | seed) ^ work & 0x207);
                        } else {
                            state = mix + value ^ (_seed + work) * 529;
                        }
                    } else {
                        // state ^ state is 0, so mix becomes 0.
                        mix = state ^ state;
                    }
                    int shifted = (state << (mix & 0x1f)) + Integer.rotateRight(mix, work & 0x1f);
                    acc = shifted - (mix ^ value ^ state * shifted);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 7) - state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts tagged strings: each of up to 32 items becomes its trimmed text (null as "") plus a
     * hex tag from 0 to 1f. The tag comes from chained state, so the same item at two positions
     * can get different tags and count separately. The hash uses the untrimmed item.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int acc = _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889264200;
        int state = reverse ^ 0x35011848;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int work = mix - ((_seed | acc) ^ acc & 0x242) - (acc << (acc & 0x1f));
            acc ^= acc + work;
            // A rotate by 0 leaves acc unchanged, so this XORs work, acc and the seed-rotated
            // state.
            int combined = work ^ (Integer.rotateRight(acc, 0) ^ Integer.rotateRight(state, _seed & 0x1f));
            int shifted = state - (combined >> (_seed & 0x1f));
            int next;
            if (Integer.rotateRight(shifted, combined & 0x1f) <= hash) {
                combined += combined - shifted ^ shifted >>> (acc & 0x1f);
                // acc - acc is 0, so next is the masked seed/combined expression.
                next = acc - acc ^ ((_seed | combined) ^ combined & 0x3ba);
            } else {
                next = shifted + shifted;
            }
            mix = combined ^ next;
            state = shifted - (Integer.rotateLeft(acc, _seed & 0x1f) - acc * mix);
            String raw = items[index];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 15) ^ acc ^ state) & 0x1f);
            Integer existing = map.get(tagged);
            int total = 1;
            if (existing != null) {
                // The first occurrence stores 1 and each repeat adds one to the stored count.
                total = 1 + existing.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Same contract as findLastMatch: the last index whose derived word equals target, or -1 when
     * none does.
     */
    public int searchLastMatch(int[] values, int target) {
        int acc = _seed ^ target;
        int state = 0x35011847 ^ Integer.reverseBytes(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc += acc - acc;
            int shift = acc & 0x1f;
            int work = acc * state + (acc >>> shift);
            // The state - state term is 0, so sum is acc + 2 * state.
            int sum = state + (acc + state - (state - state));
            // Precedence gives (work + sum) & 3.
            int selector = work + sum & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector == 2) {
                        sum = (Integer.reverseBytes(_seed) ^ work) + (work ^ value);
                    } else if (selector != 3) {
                        work = sum + value;
                    } else {
                        delta = (sum ^ sum) + (Integer.reverseBytes(acc) ^ acc);
                        work += delta;
                    }
                } else {
                    delta = sum + acc;
                    work += delta;
                }
            } else {
                acc += Integer.rotateRight(work, shift);
            }
            state = sum + (value * acc ^ work - acc);
            if ((Integer.rotateLeft(acc * work ^ work, 1) ^ acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 bytes to output bytes under key ^ _seed, chaining acc, mix and state.
     */
    public byte[] permuteBytes(byte[] data, int key) {
        int acc = key ^ _seed;
        int reverse = Integer.reverse(acc);
        int mix = 889263609;
        int state = reverse ^ 0x350115f9;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int round = 3;
            // acc and mix are fixed inside this loop, so after it state equals acc + (mix + mix) *
            // 237 from the last round, where next is 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                Integer.reverse(state);
                state = acc + next + (mix + mix) * 237;
                round = next;
            }
            mix = mix ^ acc * mix ^ acc ^ ((state | state) ^ state & 0xdf);
            // acc ^= mix ^ acc leaves acc equal to mix.
            acc ^= mix ^ acc;
            result[index] = (byte) (Integer.rotateLeft(mix, 28) ^ acc ^ state);
        }
        return result;
    }
}
