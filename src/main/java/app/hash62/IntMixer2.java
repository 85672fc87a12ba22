/*
 * Provides deterministic integer, long, double, byte, string and map mixing routines. Each one
 * starts from the public mutable seed and is steered by fixed constants and the call's arguments.
 * No method writes a field; each copies seed into locals and mixes per element, carrying its state
 * across elements. Later outputs therefore depend on earlier inputs and on their order, and
 * changing seed between calls changes every later result. Inputs are capped at 32 array elements,
 * 64 characters or 16x16 cells, and null inputs are treated as empty. Fresh arrays, lists and maps
 * are returned, and input arrays are only read.
 */
package app.hash62;

import hashing.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing helpers driven by the mutable seed field.
public final class IntMixer2
{
    public final long salt = 105888668L;
    /**
     * Starting value read by every method below. Nothing in this class assigns it, so callers that
     * reassign it between calls get different outputs for the same arguments.
     */
    public int seed = 73837;

    /**
     * Scales up to 32 values by factors derived from a mixed state.
     */
    public double[] weighDoubles(double[] values) {
        // state is overwritten by each element, and mix carries over from one element to the next,
        // so each output depends on all earlier inputs as well as its own.
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x64fbcb8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // The cap means a 40-element input yields a 32-element result and the last 8 values
            // are ignored; a null input yields an empty array.
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 those bits are
            // all zero, so bits is 0, the rotation is by 0, and state becomes mix - mix * 211,
            // i.e. -210 * mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            Integer.highestOneBit(state);
            state = Integer.rotateLeft(mix, bits & 0x1f) - (bits + mix) * 211;
            // The loop body runs exactly once, with next equal to 0, so Integer.reverseBytes(next)
            // in the else branch is 0 and only the constant is XORed in.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Both sides wrap on int overflow, so which branch runs depends on the wrapped
                // values rather than on mathematical size.
                if (mix + 105888952 >= state) {
                    mix += (mix + mix) * 483 - (105888952 << (state & 0x1f));
                } else {
                    mix ^= seed + state ^ (Integer.reverseBytes(next) ^ 0x64fbcb8);
                }
                remaining = next;
            }
            // The factor is (masked value) + 1, in 1..128, and the divisor is |mix| + 1, at least
            // 1. Example: masked value 9, mix -4, input 2.0 gives 2.0 * 10 / 5 = 4.0.
            out[index] = values[index] * (((Integer.rotateLeft(105888952, 22) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed into one value.
     */
    public int blendPair(int first, int second) {
        // Swapping first and second leaves base unchanged, but first is used alone later, so
        // argument order still changes the result.
        int base = second ^ first ^ seed;
        int reversed = Integer.reverse(base) ^ 0x64fbe3b;
        int mix = Integer.rotateLeft(base, base & 0x1f) ^ 105889339 * first;
        // Additive operators bind tighter than ^, so acc is (reversed + (reversed - mix -
        // rotation)) XORed with the rotation of the constant by mix's low five bits.
        int acc = reversed + (reversed - mix - Integer.rotateLeft(105889339, first & 0x1f)) ^ Integer.rotateLeft(105889339, mix & 0x1f);
        int state = seed;
        int pivot = 105889339 - (((0x64fbe3b | mix) ^ 0x1b) - (mix >> (state & 0x1f)));
        int result;
        // The product wraps on overflow. The first branch also replaces acc with mix squared, so
        // the two branches feed different acc values into the loop and the return.
        if ((pivot + state) * 867 > first) {
            result = pivot + Integer.rotateLeft(mix, state & 0x1f);
            acc = mix * mix;
        } else {
            result = pivot - (acc + mix) * 381;
        }
        // result and acc stay fixed here, while each of the three rounds feeds the previous mix
        // back into the next.
        for (int round = 0; round < 3; round++) {
            mix = Integer.lowestOneBit(result) ^ acc ^ (acc ^ acc) - (mix ^ acc);
        }
        // Parsed as (rotateLeft(result, 5) - acc) ^ mix, because subtraction binds tighter than
        // XOR.
        return Integer.rotateLeft(result, 5) - acc ^ mix;
    }

    /**
     * Derives up to 64 long values from a count.
     */
    public List<Long> deriveSeeds(int count) {
        // mix and acc persist across loop iterations, so each derived long depends on all earlier
        // ones.
        int mix = seed ^ count;
        int acc = Integer.reverseBytes(mix) ^ 0x64fbc6b;
        List<Long> list = new ArrayList<>();
        // count is clamped to 0..64. A negative count gives an empty list, and 100 gives 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Runs from limit - 1 down to 0; for limit 3 it takes 2, 1, 0.
            int reverseIndex = limit - 1 - index;
            int rounds = 4;
            int remaining = 4;
            // Runs four times, each time folding reverseIndex into mix again.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int folded = mix ^ reverseIndex;
                mix = folded + (0x64fbc6b ^ folded);
                remaining = next;
            }
            acc -= mix & 0x267 ^ (mix | 0x64fbc6b);
            Integer.highestOneBit(reverseIndex);
            Integer.rotateLeft(105888875, seed & 0x1f);
            int state = (seed | acc) ^ acc & 0x13e;
            // A do-while with rounds starting at 4 and a pre-decrement test, so the body runs
            // exactly four times.
            do {
                state -= 105888875 - acc ^ (0x64fbc6b ^ state);
                acc ^= Integer.reverseBytes(acc) ^ acc ^ 105888875 - state;
            } while (--rounds > 0);
            mix = state ^ (Integer.reverseBytes(seed) ^ acc);
            // Shifts bind tighter than & and & tighter than ^, so this is (upper << 32) ^
            // (constant & 0xffffffffL). The varying 32-bit value lands in the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(105888875, 2) + acc ^ mix) << 32 ^ 105888875 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Turns up to 32 ints into a running chain of long fingerprints.
     */
    public long[] foldToLongs(int[] values) {
        // state and mix carry across elements, and chain accumulates every element's contribution.
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x64fbedf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Output length is min(length, 32), or zero for null input.
        long[] out = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // Three rounds of rotate, add and multiply, all wrapping on overflow, before the
                // element value is folded in.
                state ^= Integer.rotateRight(state, 31) ^ (state + mix) * 521;
            }
            int folded = state + (state ^ value);
            // Parsed as (folded - (...)) ^ (constant >> (seed & 0x1f)), since additive operators
            // and shifts both bind tighter than XOR.
            state = folded - (mix + (mix + folded) * 793) ^ 105889503 >> (seed & 0x1f);
            mix = state - value;
            chain ^= (long) (Integer.rotateLeft(105889503, 21) ^ state ^ mix) << 32 ^ 105889503 & 0xffffffffL;
            // Each slot holds the XOR of all contributions so far. out[i] ^ out[i - 1] recovers
            // element i's own contribution, and out[0] is the first contribution by itself.
            out[index] = chain;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // Only the bit count of seed ^ target enters the start state, so targets with the same
        // count give the same mixing sequence.
        int bitCount = Integer.bitCount(seed ^ target);
        int acc = 105889045;
        int mix = bitCount ^ 0x64fbd15;
        // At most the first 32 values are searched. A null or empty array returns -1 immediately.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // & binds tighter than ^, so the right side is mix ^ (mix & 0x158). The sum
            // values[index] + mix is computed before the XOR.
            int value = values[index] + mix ^ ((mix | mix) ^ mix & 0x158);
            // mode is in 0..3. Mode 0 subtracts from mix, mode 1 leaves mix unchanged, and modes 2
            // and 3 both reset mix to seed ^ acc.
            int mode = Integer.rotateRight(value, mix & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix = seed ^ acc;
                }
            } else {
                mix -= acc ^ Integer.reverse(mix);
            }
            Integer.rotateRight(mix, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= (seed | mix) ^ mix & 0x240;
            }
            int folded = Integer.rotateRight(mix, value & 0x1f) ^ ((mix | value) ^ mix & 0x325);
            acc = folded ^ (seed * folded ^ folded * mix);
            // found is overwritten on each match, so the last matching index wins. Matches at 3
            // and 7 return 7.
            if ((value ^ Integer.rotateLeft(acc, 4) ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Compresses up to 32 longs into one long signature.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 105889624;
        int mix = bitCount ^ 0x64fbf58;
        // A null array gives count 0, so the result is the packed start state.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the high half into the low half before truncating. For (1L << 32) | 5 the
            // result is 1 ^ 5 = 4.
            int folded = (int) (value ^ value >>> 32);
            // Rotating by state's own low five bits can give a larger or smaller int. The first
            // branch updates acc and mix, and the other only shrinks state by an arithmetic shift.
            if (Integer.rotateRight(state, state & 0x1f) >= state) {
                acc -= (Integer.highestOneBit(folded) ^ state) + (mix ^ acc);
                mix ^= Integer.highestOneBit(folded) ^ acc ^ Integer.rotateLeft(state, folded & 0x1f);
            } else {
                // Arithmetic right shift keeps the sign of state. A shift of 0 makes state zero,
                // because state - state = 0.
                state -= state >> (seed & 0x1f);
            }
            // The unsigned shift of state depends on each folded value, so the low five bits of
            // each element pick the shift.
            acc = (acc ^ acc) + (state >>> (folded & 0x1f)) ^ ((mix | folded) ^ mix & 0x225);
            for (int round = 0; round < 2; round++) {
                if ((state + round) * 547 > round) {
                    acc += state - state;
                } else {
                    mix += Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            state ^= (acc + folded) * 345 - folded * state;
        }
        // The high 32 bits come from the mixed expression and the low 32 bits are acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.bitCount(mix) ^ 0x64fbf52;
        // >>> makes the constant's shifted value non-negative whatever the shift amount. & binds
        // tighter than ^ inside the parentheses.
        int base = mix - (((0x64fbf52 | mix) ^ 0x42) - (105889618 >>> (value & 0x1f)));
        int spread = base + (base + base ^ (Integer.bitCount(acc) ^ acc));
        int tail = acc - value ^ acc;
        int zero = spread - spread;
        int round = 0;
        // Runs twice and ends with tail equal to zero.
        while (round < 2) {
            round++;
            tail = zero;
        }
        // Parsed as spread ^ (rotated term + (tail - (0 - tail * tail))), since addition binds
        // tighter than XOR.
        return spread ^ Integer.rotateLeft(-1368684594 - Integer.rotateLeft(spread, seed & 0x1f), 21) + (tail - (0 - tail * tail));
    }

    /**
     * Mixes a single int with the seed.
     */
    public int twistInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.bitCount(mix) ^ 0x64fbe6c;
        int rounds = 2;
        // rounds starts at 2, so the body runs twice, with rounds 2 and then 1 in the else
        // branch's arithmetic.
        do {
            if ((Integer.bitCount(acc) ^ 0x64fbe6c) >= acc) {
                acc = 105889388 + mix - (acc & 0xfa ^ (acc | mix));
            } else {
                mix += 105889388 + acc - (acc + rounds);
            }
        } while (--rounds > 0);
        int spread = acc + ((seed + 105889388) * 135 + (Integer.highestOneBit(value) ^ mix));
        int tail = mix - value ^ (Integer.reverse(spread) ^ mix);
        // Compares the arithmetically shifted constant with spread. Only an exact match replaces
        // spread, and otherwise tail absorbs the constant minus seed.
        if (105889388 >> (spread & 0x1f) == spread) {
            spread = Integer.rotateLeft(105889388, seed & 0x1f);
        } else {
            tail += 105889388 - seed;
        }
        // Parsed as constant ^ (spread - seed - (value + spread) * 479).
        int folded = 0x64fbe6c ^ spread - seed - (value + spread) * 479;
        // The final rotation by 25 moves the high bits of the folded term down before XORing with
        // tail and spread.
        return Integer.rotateLeft(folded + ((folded | spread) ^ folded & 0x263), 25) ^ tail ^ spread;
    }

    /**
     * Map (key=String, value=String) to (prefix + key + hex hash, value).
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889263;
        int acc = reverse ^ 0x64fbdef;
        // LinkedHashMap keeps the input map's iteration order. Because state and acc carry across
        // entries, each suffix depends on all keys iterated before it.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null.
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value is handled the
            // same way below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int mixed = h ^ acc ^ acc + kh;
            // mode in 0..3 selects one of four updates, so each entry's suffix also depends on the
            // mix history through this choice.
            int mode = (acc ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state += seed + state ^ (acc + mixed) * 409;
                    } else {
                        acc ^= (acc | acc) ^ acc & 0x192;
                    }
                } else {
                    acc ^= acc * mixed;
                }
            } else {
                acc += (mixed | acc) ^ mixed & 0x395;
            }
            state += acc >> (kh & 0x1f);
            acc = (acc + kh) * 277 - (Integer.lowestOneBit(state) ^ mixed);
            h = mixed - (state - state);
            // The key is prefix + original key + hex hash. Negative hashes print as eight hex
            // digits. For prefix "p_", key "a" and hash 255 the key is "p_aff".
            String hashed = pref + k + Integer.toHexString(Integer.rotateLeft(h, 9) + acc ^ state);
            // If two composed keys coincide, such as "a" + "1f" and "a1" + "f", the later entry's
            // value replaces the earlier one in its original position.
            out.put(hashed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the reversed string (up to 64 chars) as printable characters.
     */
    public String hashString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 105888952;
        int acc = reverseBytes ^ 0x64fbcb8;
        if (s == null) s = "";
        // Only the first 64 characters are used. Longer strings are read from index 63 down to 0,
        // not from their last 64 characters.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads in reverse, so "abc" is processed as c, b, a, and the output has one character
            // per processed input character.
            char c = s.charAt(n - 1 - i);
            state -= acc >> (c & 0x1f) ^ seed + h;
            int rounds = 2;
            // Runs twice; the branch test uses wrapping multiplication.
            do {
                if ((state + seed) * 955 >= 8) {
                    h = Integer.rotateRight(h, state & 0x1f);
                } else {
                    h -= (seed | h) ^ h & 0x202;
                }
            } while (--rounds > 0);
            acc -= acc * state;
            // mode in 0..3: mode 0 changes acc, mode 1 changes state using the character, and
            // modes 2 and 3 change h.
            int mode = Integer.rotateRight(h, h & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h += h * state ^ seed * acc;
                } else {
                    state += (c ^ h) + Integer.rotateLeft(h, seed & 0x1f);
                }
            } else {
                acc ^= Integer.bitCount(state) ^ acc;
            }
            h ^= state ^ state;
            // Six masked bits plus 32 give codes 32..95, the printable ASCII range from space to
            // underscore. A masked value of 33 yields 65, 'A'.
            out.append((char) (((Integer.rotateLeft(h, 30) + acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Buckets up to 32 ints into five hash buckets.
     */
    public Map<Integer, List<Integer>> bucketByHashMod5(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105888925;
        int acc = bitCount ^ 0x64fbc9d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders bucket keys ascending. Only buckets that receive a value appear, so the
        // map may have fewer than five keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = h ^ ((state | state) ^ state & 0xec ^ acc << (seed & 0x1f));
            // >>> binds tighter than &, so this takes two bits of state at a position chosen by
            // mixed.
            int mode = state >>> (mixed & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state = state & 0x291 ^ (state | mixed);
                } else {
                    acc = (acc + state) * 365;
                }
            } else {
                acc ^= (state >>> (v & 0x1f)) - ((mixed | acc) ^ mixed & 0x26c);
            }
            Integer.rotateRight(state, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Three rounds of subtraction; each uses the same mixed and acc but the updated
                // state.
                state -= (mixed + acc) * 567 ^ mixed >> (seed & 0x1f);
            }
            state -= mixed - seed;
            acc = (acc ^ Integer.rotateLeft(mixed, acc & 0x1f)) + Integer.rotateRight(state, state & 0x1f);
            h = mixed + ((acc | state) ^ acc & 0x131);
            // Clearing the sign bit makes the remainder non-negative, so buckets are 0..4. For
            // example, -1 masks to 2147483647, which lands in bucket 2.
            int bucket = ((Integer.rotateLeft(h, 11) ^ state ^ acc) & 0x7fffffff) % 5;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Stores the element XORed with acc, not the element itself, so the lists hold mixed
            // values in input order.
            bucketList.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Mixes the value from {@link HashMixer9} with the seed.
     */
    public int blendWithSeed(int x) {
        // A new mixer instance is created on each call, and its result for x is combined with
        // seed.
        int h = new HashMixer9().mixValue(x);
        int mixed = seed ^ h;
        int reverse = Integer.reverse(mixed);
        int acc = 105889226;
        int lane = reverse ^ 0x64fbdca;
        Integer.rotateRight(lane, seed & 0x1f);
        Integer.rotateRight(105889226, seed & 0x1f);
        // Each round computes acc = 2 * acc - mixed, wrapping on overflow, for four rounds.
        for (int i = 0; i < 4; i++) {
            acc -= mixed - acc;
        }
        // Shift binds tighter than &, so sel is two bits of lane and takes values 0..3, picking
        // which of acc or lane is rewritten.
        int sel = lane >> (lane & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        lane = (Integer.bitCount(h) ^ lane) - (seed ^ lane);
                    } else {
                        acc -= Integer.reverse(seed) ^ acc;
                    }
                } else {
                    acc ^= lane - lane + (mixed >>> (acc & 0x1f));
                }
            } else {
                lane = (mixed | mixed) ^ mixed & 0x251;
            }
        } else {
            acc = mixed - mixed;
        }
        // left and right combine the same lane and acc in two ways so that the return mixes both.
        int left = lane ^ acc ^ lane * acc;
        int right = lane - (acc + lane ^ acc - seed) + (Integer.reverse(acc) ^ acc);
        return left ^ Integer.rotateLeft(acc, 29) - right;
    }

    /**
     * Split the reversed string (up to 64 chars) into hash-defined chunks.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105889165;
        int acc = bitCount ^ 0x64fbd8d;
        if (s == null) s = "";
        // As in the other string methods, only the first 64 characters are read, in reverse.
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // & binds tighter than ^, so the right operand is (acc | c) ^ (acc & 0xaf), and the
            // character enters the mix here.
            int mixed = state - (acc - state) ^ ((acc | c) ^ acc & 0xaf);
            state = mixed - mixed * acc;
            int rounds = 2;
            // Runs twice with the same h, compounding the state and acc updates.
            do {
                state ^= state - h;
                acc ^= h * acc;
            } while (--rounds > 0);
            acc -= acc << (seed & 0x1f) ^ (Integer.reverseBytes(state) ^ h);
            // mode in 0..3: mode 0 mixes the character into h, mode 1 adjusts state, and modes 2
            // and 3 reset acc from h.
            int mode = (Integer.reverse(state) ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc = h >> (state & 0x1f);
                } else {
                    state += (h | h) ^ h & 0x41;
                }
            } else {
                h ^= (Integer.reverse(c) ^ acc) + (h + acc) * 385;
            }
            sb.append(c);
            // A chunk closes when bits 0 and 2 of the masked value are both zero. Every chunk is
            // non-empty, and joining them gives the reversed prefix.
            if (((Integer.rotateLeft(h, 14) + acc ^ state) & 5) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing partial chunk. For "abc" split only after "c", the result is ["c",
        // "ba"]; empty or null input gives an empty array.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Map (key, value) to (prefix + key + hex hash, value).
     */
    public Map<String, String> suffixKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105889575;
        int acc = bitCount ^ 0x64fbf27;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Parsed as (state << shift) ^ (acc - state), with the shift taken from the low five
            // bits of the key's hashCode.
            h += state << (k.hashCode() & 0x1f) ^ acc - state;
            // Arithmetic shift of state by seed's low five bits; a zero shift makes state - (state
            // >> 0) equal to zero.
            state = state - (state >> (seed & 0x1f)) - (seed + h);
            int rounds = 2;
            // Runs twice. highestOneBit(rounds) is 2 and then 1, so each round mixes in a
            // different constant.
            do {
                h -= acc >>> (seed & 0x1f) ^ Integer.rotateLeft(h, state & 0x1f);
                state += Integer.highestOneBit(rounds) ^ acc ^ (Integer.lowestOneBit(acc) ^ h);
            } while (--rounds > 0);
            // Suffix keys can collide across entries, and a later collision replaces the earlier
            // value, as in the other key-suffix methods.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h, 30) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new ints.
     */
    public int[] foldInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889000;
        int acc = reverse ^ 0x64fbce8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h, acc and state carry across elements, so each output depends on every earlier
            // input.
            h ^= acc * state - (acc + v) * 167;
            acc -= (state | acc) ^ state & 0x2c0;
            for (int r = 0; r < 2; r++) {
                // Both rounds subtract the same arithmetic shift of h, since h does not change
                // inside the loop.
                acc -= h >> (seed & 0x1f);
            }
            int mixed = state ^ ((v | acc) ^ acc & 0x101) + (seed + h) * 983;
            // mixed + 2 * mixed, i.e. 3 * mixed with wrapping.
            state = mixed + (mixed + mixed);
            out[i] = Integer.rotateLeft(h, 20) + acc ^ state;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into nine hash buckets.
     */
    public Map<Integer, List<Integer>> bucketByHashMod9(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889580;
        int acc = reverse ^ 0x64fbf2c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The input enters as (state + v) * 351, wrapping on overflow.
            int mixed = state ^ (Integer.reverseBytes(acc) ^ acc ^ (state + v) * 351);
            // Three rounds. h changes every round and so does each rotation amount, which comes
            // from mixed.
            for (int r = 0; r < 3; r++) {
                mixed += h + seed + (acc >>> (seed & 0x1f));
                h = h + acc + Integer.rotateRight(acc, mixed & 0x1f);
            }
            int folded = acc + ((mixed + acc) * 789 - (h + acc) * 297);
            state = mixed + (mixed * folded ^ mixed - h);
            h ^= (folded + folded) * 71 - (state + state);
            acc = folded ^ (Integer.highestOneBit(state) ^ state ^ state - state);
            // & binds tighter than ^, so the left side is (h | seed) ^ (h & 0x72). The else branch
            // mixes the byte-reversed input into acc.
            if (((h | seed) ^ h & 0x72) > h) {
                int trimmed = h - ((h | acc) ^ h & 0x259);
                h = trimmed - ((acc << (seed & 0x1f)) + (trimmed ^ trimmed));
            } else {
                acc ^= Integer.reverseBytes(v);
            }
            // Masked to non-negative before % 9, so bucket keys are 0..8 and appear in ascending
            // TreeMap order.
            int bucket = ((Integer.rotateLeft(h, 20) ^ state ^ acc) & 0x7fffffff) % 9;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Scales up to 32 values by factors derived from a mixed state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105889131;
        int acc = bitCount ^ 0x64fbd6b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low five bits of the IEEE pattern pick a rotation below. For 1.0 they are zero, so
            // acc becomes h unrotated.
            int shift = (int) Double.doubleToLongBits(values[i]) & 0x1f;
            for (int r = 0; r < 3; r++) {
                // Three rounds of h -= state * h, i.e. h = h * (1 - state), wrapping.
                h -= state * h;
            }
            // Runs twice with next 1 and then 0.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((acc | next) ^ acc & 0xce) != h) {
                    state += h;
                } else {
                    state ^= Integer.lowestOneBit(acc) ^ h;
                }
                remaining = next;
            }
            acc = Integer.rotateLeft(h, shift);
            state -= state ^ h;
            int mixed = h - ((state | acc) ^ state & 0x87);
            h = mixed + (Integer.rotateLeft(acc, seed & 0x1f) ^ mixed - seed);
            // Same scaling as the other double methods: factor 1..128 from the masked mix, divisor
            // |acc| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Map (key, value) to (prefix + key + hex hash, value).
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 105889433;
        int acc = reverseBytes ^ 0x64fbe99;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // mode in 0..3 picks how next is built. Only mode 0 uses the key's hashCode; modes
            // 1..3 depend on the key only through earlier entries.
            int mode = Integer.rotateLeft(acc, seed & 0x1f) & 3;
            int next;
            if (mode != 0) {
                if (mode != 1) {
                    next = acc ^ Integer.rotateRight(h, h & 0x1f);
                } else {
                    next = acc - ((seed ^ acc) - Integer.rotateRight(state, acc & 0x1f));
                }
            } else {
                next = acc + ((h ^ state) - ((kh | acc) ^ acc & 0x317));
            }
            h -= Integer.rotateRight(h, state & 0x1f) - (state - next);
            state += seed * state - (h + h);
            // Rotating next by h's low five bits and XORing with itself gives acc for the next
            // entry and the suffix.
            acc = next ^ Integer.rotateRight(next, h & 0x1f);
            // Uses the same key layout as hashKeys, prefix + key + hex, so collisions overwrite in
            // the same way.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h, 20) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and returns them sorted, descending or ascending.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105889568;
        int acc = bitCount ^ 0x64fbf20;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // base and shift depend on the element, and mixed combines them with the state carried
            // from earlier elements.
            int base = seed + h;
            int shift = v & 0x1f;
            int mixed = acc ^ (base ^ Integer.rotateRight(h, shift));
            state += (h >> (state & 0x1f)) + (state ^ state);
            int rounds = 3;
            // Three rounds. The test uses wrapping multiplication, and the else branch subtracts
            // rounds, which is 3, 2 and then 1.
            do {
                if ((seed + h) * 77 >= h) {
                    state += mixed - state;
                } else {
                    h ^= state - rounds;
                }
            } while (--rounds > 0);
            int folded = h + (h - v);
            acc = mixed - (Integer.bitCount(folded) ^ mixed);
            // A rotation by 0 leaves folded unchanged and takes the else branch, as do bit
            // patterns that are fixed under that rotation, such as 0 or -1.
            if (Integer.rotateRight(folded, shift) != folded) {
                state = (state + seed) * 803 + ((seed | folded) ^ folded & 0x24);
            } else {
                folded += Integer.highestOneBit(v) ^ acc ^ acc << (seed & 0x1f);
            }
            h = folded - v * acc;
            out[i] = Integer.rotateLeft(h, 6) + acc ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as best, so ties are not
                // reordered within one pass.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // Swaps even when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Turns up to 32 ints into a running chain of long fingerprints.
     */
    public long[] chainToLongs(int[] values) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x64fbce9;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds, compared against r (0 then 1) with a wrapping product h * seed.
            for (int r = 0; r < 2; r++) {
                if (h * seed <= r) {
                    state ^= Integer.rotateLeft(105889001, state & 0x1f);
                } else {
                    state = state & 0x63 ^ (seed | state);
                }
            }
            int mixed = state - (((h | v) ^ h & 0xbf) - (Integer.highestOneBit(seed) ^ 0x64fbce9));
            int rounds = 4;
            // Four rounds. The first branch adds a wrapping product and the second XORs in a power
            // of two.
            do {
                if ((mixed ^ h) <= mixed) {
                    mixed += (h + 105889001) * 589;
                } else {
                    mixed ^= Integer.highestOneBit(105889001) ^ mixed;
                }
            } while (--rounds > 0);
            h += mixed - seed + (Integer.bitCount(mixed) ^ mixed);
            state = mixed + v * mixed;
            // Packs a varying upper half over a constant low half, then XORs into chain. out[i] ^
            // out[i - 1] gives element i's contribution.
            chain ^= (long) (Integer.rotateLeft(105889001, 21) ^ state ^ h) << 32 ^ 105889001 & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Mixes two ints, then combines the gcd of derived magnitudes with the mix.
     */
    public long gcdMix(int first, int second) {
        int base = first ^ second ^ seed;
        int bitCount = Integer.bitCount(base);
        int h = 105888705;
        int acc = bitCount ^ 0x64fbbc1;
        // The constant times first wraps on overflow.
        int mixed = base - 105888705 * first;
        int rounds = 4;
        // Runs four times. The first branch needs the masked mixed value to equal exactly 22, and
        // mixed is fixed during the loop.
        do {
            if (((mixed | mixed) ^ mixed & 0x3e1) == 22) {
                acc += acc + h - (mixed ^ first);
            } else {
                h ^= (acc | h) ^ acc & 0x229;
            }
        } while (--rounds > 0);
        int folded = acc ^ (Integer.lowestOneBit(acc) ^ mixed);
        int state = seed;
        int spread = folded - ((mixed | folded) ^ mixed & 0x90) ^ (mixed ^ state) + (mixed >>> (first & 0x1f));
        if (mixed << (h & 0x1f) > 11) {
            mixed = spread + spread + (((h | state) ^ h & 0x1e) + (mixed + state) * 405);
        } else {
            h ^= Integer.rotateRight(h, state & 0x1f);
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding at
        // least 1 keeps both operands positive, so the loop below always ends.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // gcd found. The int term is parsed as mixed ^ (rotation - spread), then
                // sign-extended to long, so a negative value flips the upper 32 bits of the gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(h, 2) - spread);
            }
            // Euclid trace for 12 and 8: (12, 8) becomes (8, 4), then (4, 0), returning 4 combined
            // with the mix.
            right = previous % left;
        }
    }

    /**
     * Mixes two ints with the seed into one value.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ seed;
        int scaled = (Integer.reverseBytes(base) ^ 0x64fbd71) * 105889137;
        int offset = 105889137 + first + (base | 0x64fbd71);
        int rotated = Integer.rotateRight(scaled, first & 0x1f) - Integer.rotateRight(offset, offset & 0x1f) ^ scaled;
        int spread = rotated ^ offset + offset + (rotated + rotated) * 733;
        int result = spread * spread - (spread + first) * 983;
        // The loop body runs once, with state equal to seed.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Parsed as (rotated constant - result) ^ offset.
                return Integer.rotateLeft(105889137, 3) - result ^ offset;
            }
            int state = seed;
            result = (offset + state) * 891 + state * offset;
            remaining = next;
        }
    }

    /**
     * Produces up to 32 bytes derived from the key; the input contents are only read.
     */
    public byte[] deriveBytes(byte[] data, int key) {
        // The key is XORed with seed, so different keys start from different mix values.
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int h = 105889191;
        int acc = bitCount ^ 0x64fbda7;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        // Output length is min(length, 32), or zero for null input.
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte current = data[i];
            h += seed ^ acc;
            mix += (mix >> (mix & 0x1f)) + ((acc | mix) ^ acc & 0x3a4);
            acc -= (mix | acc) ^ mix & 0x28d;
            for (int r = 0; r < 3; r++) {
                // Each of the three rounds compares with wrapping subtraction and picks either a
                // rotation of acc or a masked difference.
                h += h - acc < acc ? Integer.rotateLeft(acc, acc & 0x1f) : ((h | r) ^ h & 0x1d8) - (h ^ acc);
            }
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 18) - acc ^ mix);
        }
        return out;
    }

    /**
     * Mixes the key over as many rounds as the string has characters (up to 64).
     */
    public int hashChars(String s, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int h = 105889650;
        int acc = reverse ^ 0x64fbf72;
        if (s == null) {
            s = "";
        }
        // The loop count is min(length, 64). A null or empty string skips it and returns the mix
        // of the start values.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int low = (acc | mix) ^ acc & 0x94;
            int spread = acc ^ low + acc;
            // & binds tighter than ^, and the bit-count term is subtracted from the whole sum.
            h = (low ^ spread * low + ((seed | mix) ^ mix & 0x6c)) - (Integer.bitCount(spread) ^ spread);
            int shift = h & 0x1f;
            int folded = spread - (Integer.rotateRight(mix, shift) - (mix >> shift));
            // mix ^ mix is zero, so the comparison is true only when mix is negative, which picks
            // the multiply branch.
            acc = folded ^ ((mix ^ mix) > mix ? (seed + folded) * 765 : Integer.highestOneBit(h) ^ h);
        }
        return Integer.rotateLeft(h, 1) + acc ^ mix;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int stirInt(int value) {
        int mix = seed ^ value;
        Integer.reverse(mix);
        int state = seed;
        int h = 105888974;
        // Parsed as mix + (constant - state + (mix ^ (mix & 0x15c))).
        int base = mix + (105888974 - state + ((mix | mix) ^ mix & 0x15c));
        int spread = state + base + (base ^ 0x64fbcce);
        int acc = spread + (Integer.lowestOneBit(spread) ^ spread);
        int rounds = 2;
        // Runs twice. The test uses wrapping multiplication of h + rounds.
        do {
            if ((h + rounds) * 327 != h) {
                acc ^= acc + value ^ acc + acc;
            } else {
                h = ((h | h) ^ h & 0x305) - (h + acc) * 139;
            }
        } while (--rounds > 0);
        // Rotating by acc's low five bits and then by 28 spreads base across all bit positions
        // before the final XORs.
        return Integer.rotateLeft(Integer.rotateRight(base, acc & 0x1f) - base * acc, 28) ^ base ^ acc;
    }

    /**
     * Counts trimmed tokens tagged with a hex hash digit.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889057;
        int acc = reverse ^ 0x64fbd21;
        // At most 32 tokens are counted. A null token hashes as 0 and contributes an empty base
        // string.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = t == null ? 0 : t.hashCode();
            int[] lanes = new int[3];
            // Unsigned shift of acc by the token hash's low five bits, plus the carried state, so
            // earlier tokens affect this one.
            int mixed = (acc >>> (th & 0x1f)) + (h - ((acc + state) * 853 - (state ^ acc)) ^ state);
            lanes[0] = th + state;
            lanes[1] = (state + mixed) * 853;
            lanes[2] = mixed - state;
            for (int j = 0; j < 3; j++) {
                // state is overwritten three times, once per lane, each time rotating acc by
                // state's previous low five bits.
                state = Integer.rotateLeft(acc, state & 0x1f) + (Integer.highestOneBit(lanes[j]) ^ acc);
            }
            acc -= Integer.rotateRight(acc, state & 0x1f);
            state = (acc ^ mixed) - (acc - mixed);
            h = mixed - ((state | mixed) ^ state & 0x16e);
            // The key is the trimmed token plus a hex tag of 0 to "1f". For " a " with tag 28 the
            // key is "a1c".
            String bucket = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) - acc ^ state) & 0x1f);
            Integer cur = counts.get(bucket);
            // Equal trimmed tokens land in separate counts when their tags differ, because the tag
            // depends on the tokens processed before.
            counts.put(bucket, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Turns up to 32 ints into a running total of long fingerprints.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105889612;
        int acc = bitCount ^ 0x64fbf4c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        // total is a running sum that wraps on overflow. Each out[i] equals out[i - 1] minus
        // element i's packed contribution.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = (state >> (acc & 0x1f)) - h * state;
            state -= Integer.highestOneBit(acc) ^ mixed;
            int rounds = 2;
            int remaining = 2;
            // Runs twice, each time adjusting acc by mixed * state and then state by rotations of
            // acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc -= mixed * state;
                state += (Integer.highestOneBit(acc) ^ acc) - Integer.rotateRight(acc, state & 0x1f);
                remaining = next;
            }
            h = mixed + (state << (seed & 0x1f));
            // rounds is still 2 here, so this do-while runs twice. Only the first branch mixes in
            // the element v.
            do {
                if ((Integer.reverseBytes(seed) ^ acc) < h) {
                    acc = Integer.rotateLeft(acc, seed & 0x1f) ^ acc + v;
                } else {
                    acc -= (Integer.reverse(h) ^ state) - (acc ^ state);
                }
            } while (--rounds > 0);
            // Parsed as (h & 0xffffffffL) ^ ((long) (...) << 32): the low half is h read as
            // unsigned and the high half is the mixed int.
            total -= h & 0xffffffffL ^ (long) (Integer.rotateLeft(h, 8) ^ state ^ acc) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Encodes the reversed string (up to 64 chars) as printable characters.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105888775;
        int acc = reverse ^ 0x64fbc07;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are used, read from index n - 1 down to 0.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mixed = state + ((Integer.reverseBytes(state) ^ acc) - (state + h) * 881);
            // & binds tighter than ^. The first branch shifts h by the character's low five bits,
            // and the second subtracts the character from h.
            if (((acc | h) ^ acc & 0xf7) >= mixed) {
                state = mixed - ((seed | acc) ^ acc & 0x18d);
                h -= acc >>> (c & 0x1f);
            } else {
                state = mixed ^ h - c;
            }
            h = h ^ acc ^ (state + state) * 897;
            int rounds = 3;
            // Three rounds, each either trimming h or subtracting seed from acc.
            do {
                if ((state ^ acc) < h) {
                    h -= (h | state) ^ h & 0x231;
                } else {
                    acc -= seed;
                }
            } while (--rounds > 0);
            acc += Integer.rotateLeft(state, acc & 0x1f);
            // Codes fall in 32..95, so every output character is printable ASCII.
            out.append((char) (((Integer.rotateLeft(h, 15) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Buckets up to 32 ints into ten hash buckets.
     */
    public Map<Integer, List<Integer>> bucketByHashMod10(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105889435;
        int acc = bitCount ^ 0x64fbe9b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The shift of state and the product acc * v both wrap on overflow.
            state = state + ((state << (seed & 0x1f)) + (state ^ state)) + acc * v;
            h ^= h >> (v & 0x1f);
            for (int r = 0; r < 2; r++) {
                // h - h is zero, so round 0 takes the else branch, adding acc to h, and round 1
                // resets state from acc.
                if (h - h != r) {
                    state = (acc | acc) ^ acc & 0x2bd;
                } else {
                    h += acc - r;
                }
            }
            // Masked to non-negative before % 10, so bucket keys are 0..9.
            int bucket = ((Integer.rotateLeft(h, 18) + acc ^ state) & 0x7fffffff) % 10;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Counts trimmed tokens tagged with a hex hash digit.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889429;
        int acc = reverse ^ 0x64fbe95;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = t == null ? 0 : t.hashCode();
            // offset depends on the acc left by the previous token, chaining tokens together.
            int offset = acc - seed;
            h -= (h ^ h) + ((seed | offset) ^ offset & 0x162);
            int rounds = 3;
            // Three rounds, each multiplying by state. If state is 0, h reduces to the masked
            // offset term.
            do {
                h = (h + (state + state) * 751) * state + ((offset | rounds) ^ offset & 0x2f2);
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(h, th & 0x1f);
            acc = rotated + (rotated + rotated) * 393;
            state = (state + acc) * 325;
            // The tag is five bits of the mix in hex. Keys are the trimmed token plus the tag,
            // counted in first-seen order.
            String bucket = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 18) - acc ^ state) & 0x1f);
            Integer cur = counts.get(bucket);
            counts.put(bucket, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Folds up to 16x16 cells of a 2D array, each row read backwards, into one long.
     */
    public long matrixFold(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105888888;
        int acc = reverse ^ 0x64fbc78;
        // At most 16 rows and 16 columns per row are read. A null row is skipped, and rows may
        // differ in length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads each row backwards. For a row [1, 2, 3] the cells arrive as 3, 2, 1.
                    int v = row[cols - 1 - c];
                    int rounds = 3;
                    do {
                        // (h ^ acc) == h holds only when acc is zero, so the first branch runs
                        // only then.
                        if ((h ^ acc) == h) {
                            state += h + acc ^ h * state;
                        } else {
                            acc ^= Integer.rotateRight(state, state & 0x1f) - (state - state);
                        }
                    } while (--rounds > 0);
                    int mixed = state - (h - seed - (seed + state));
                    int remaining = 2;
                    // Runs twice with next 1 and then 0. With next 0 the test compares 0 with 0,
                    // so the second pass always takes the first branch.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        if (mixed * next == next) {
                            acc -= (h | acc) ^ h & 0xe9;
                        } else {
                            mixed *= acc;
                        }
                        remaining = next;
                    }
                    int folded = (mixed + h) * 715 ^ h - v;
                    state = folded + (v + acc) * 149;
                    h = (state | state) ^ state & 0x7d ^ (Integer.reverse(state) ^ folded - v + (h ^ v));
                }
            }
        }
        // The high half is the mixed expression and the low half is h read as unsigned. A null or
        // empty matrix returns the packed start state.
        return (long) (Integer.rotateLeft(h, 16) + acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Split the reversed string (up to 64 chars) into hash-defined chunks.
     */
    public List<String> splitByParity(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105888835;
        int acc = reverse ^ 0x64fbc43;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Combines the state, acc and h carried from earlier characters before the character
            // enters at the spread step.
            int mixed = state ^ (Integer.rotateRight(acc, acc & 0x1f) ^ (h ^ state));
            int spread = (seed + h) * 953 ^ ((h | c) ^ h & 0x31);
            state = mixed + (mixed * mixed + (mixed + spread) * 277);
            acc = spread - h * state;
            h ^= (h ^ h) + (h - state);
            for (int r = 0; r < 3; r++) {
                // The three rounds each rotate acc by the current h's low five bits, and h is
                // replaced each time.
                h = Integer.rotateRight(acc, h & 0x1f);
            }
            sb.append(c);
            // A chunk closes when the low bit of the masked value is zero. Chunks are never empty
            // and join back to the reversed prefix.
            if (((Integer.rotateLeft(h, 18) ^ state ^ acc) & 1) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Mixes up to 32 ints into new ints.
     */
    public int[] permuteInts(int[] values) {
        int state = this.seed;
        int h = 0x64fbf40 ^ Integer.reverse(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h ^ h is zero, so product is state * seed with wrapping.
            int product = (h ^ h) + state * seed;
            int spread = product - ((product ^ h) + Integer.rotateLeft(h, seed & 0x1f));
            h = (state ^ v) - Integer.rotateRight(state, seed & 0x1f);
            int acc = (Integer.lowestOneBit(state) ^ state) + spread * state;
            // The loop body runs once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc -= h - acc;
                state ^= (h + h) * 491;
                remaining = next;
            }
            int[] lanes = new int[4];
            int merged = h | acc;
            // & binds tighter than ^ and +, so the terms are (h & 0x190) ^ merged and merged ^ (h
            // & 0x15e).
            state += (h & 0x190 ^ merged) + (merged ^ h & 0x15e);
            lanes[0] = state - v;
            lanes[1] = acc ^ state;
            lanes[2] = (seed + acc) * 9;
            lanes[3] = (acc + acc) * 511;
            // Each lane is XORed with state and added to acc. The first term, state ^ state, is
            // zero.
            for (int j = 0; j < 4; j++) {
                acc += (state ^ state) + (lanes[j] ^ state);
            }
            out[i] = Integer.rotateLeft(acc, 23) ^ state ^ h;
        }
        return out;
    }

    /**
     * Mixes two ints with the seed into one value.
     */
    public int mergeInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int acc = (Integer.reverseBytes(mix) ^ 0x64fbf10) - ((mix + first) * 939 - mix * 105889552);
        // Runs four times with next 3, 2, 1, 0. In the last round mix * next is zero.
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            mix += (Integer.reverseBytes(acc) ^ 0x64fbf10) + (mix - acc);
            acc ^= mix * next + (mix + acc) * 937;
            remaining = next;
        }
        int result = mix - (Integer.bitCount(first) ^ acc);
        // Parsed as (rotated constant - acc) ^ result.
        return Integer.rotateLeft(105889552, 10) - acc ^ result;
    }

    /**
     * Map (key, value) to (prefix + key + hex hash, value).
     */
    public Map<String, String> saltKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889534;
        int acc = reverse ^ 0x64fbefe;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The key hash enters twice, inside the multiply and in state - kh, so any change in
            // the key changes mixed.
            int mixed = acc - ((h + kh) * 579 - (state - kh));
            acc = mixed - (mixed - mixed - (Integer.highestOneBit(h) ^ h));
            int remaining = 3;
            // Addition binds tighter than &, so mode is (acc + state) & 3, in 0..3.
            int mode = acc + state & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc ^= acc ^ kh ^ h + h;
                        } else {
                            acc = acc * acc - (acc & 0x303 ^ (acc | state));
                        }
                    } else {
                        state ^= acc - kh;
                    }
                } else {
                    acc -= (h + h) * 99;
                }
            } else {
                h = Integer.reverse(acc) ^ acc;
            }
            // Runs three times with next 2, 1, 0. With next 0 the test is 0 < h.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (acc * next < h) {
                    h *= acc;
                } else {
                    state -= (seed + h) * 407;
                }
                remaining = next;
            }
            h = (h ^ (Integer.reverseBytes(seed) ^ h)) + (kh + acc) * 215;
            // Uses the same key format and collision behaviour as the other key-suffix methods.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h, 2) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int shuffleInt(int value) {
        int mix = seed ^ value;
        // Both the bit count and a rotation of mix by the value's low five bits enter acc.
        int acc = Integer.bitCount(mix) ^ 0x64fbbe3 ^ (Integer.rotateLeft(mix, value & 0x1f) ^ 0xc9f77c6);
        int base = 105888739 + (acc + acc) * 415;
        int rounds = 4;
        // Four rounds. The first branch XORs acc with 2 * base, and the second adds an arithmetic
        // shift of base.
        do {
            if (mix * acc != rounds) {
                acc ^= base + base;
            } else {
                acc += base >> (acc & 0x1f);
            }
        } while (--rounds > 0);
        int spread = base + acc - (mix - acc);
        int offset = mix - value;
        // mode in 0..3: mode 0 adds spread * acc to mix, mode 1 changes spread, and modes 2 and 3
        // share the else branch.
        int mode = offset & 3;
        if (mode != 0) {
            if (mode == 1) {
                spread = spread ^ Integer.bitCount(spread) ^ offset;
            } else {
                mix += (spread + acc) * 169 - acc * spread;
            }
        } else {
            mix += spread * acc;
        }
        int tail = mix - mix + (Integer.lowestOneBit(acc) ^ mix);
        // XOR binds loosest, so the terms are mix, (tail + mix) * 275 + value * mix, and
        // rotateLeft(spread, 31) - tail.
        return mix ^ (tail + mix) * 275 + value * mix ^ Integer.rotateLeft(spread, 31) - tail;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int churnInt(int value) {
        int mix = seed ^ value;
        int reverse = Integer.reverse(mix);
        int h = 105889167;
        int acc = reverse ^ 0x64fbd8f;
        int spread = ((acc ^ acc >> 15) - (0 - 105889167 * mix) + 105889167) * 469 - (seed ^ mix);
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        int rounds = 3;
        // mode in 0..3. Mode 1 replaces h, and the other modes leave h at its constant.
        int mode = rotated & 3;
        if (mode != 0) {
            if (mode == 1) {
                h = 0x64fbd8f ^ spread + 105889167;
            }
        } else {
            Integer.lowestOneBit(105889167);
        }
        int state;
        int product;
        // The three rounds reset state to seed and recompute product each time, while spread is
        // XORed with the same mask on each pass.
        do {
            state = seed;
            product = h * state;
            spread ^= (h | state) ^ h & 0x329;
        } while (--rounds > 0);
        int folded = value * product ^ h * state;
        return Integer.rotateLeft(folded - (folded + product - (folded + spread) * 17), 11) ^ product ^ spread;
    }

    /**
     * Buckets up to 32 ints, read backwards, into twelve hash buckets.
     */
    public Map<Integer, List<Integer>> bucketByHashMod12(int[] values) {
        int state = this.seed;
        int h = 0x64fbf49 ^ Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first n elements backwards, so [1, 2, 3] is processed as 3, 2, 1.
            int v = values[n - 1 - i];
            int mixed = state - (h + v ^ state * state);
            Integer.reverseBytes(h);
            int scaled = (mixed + v) * 801;
            int rounds = 2;
            // Runs twice. The first branch rotates scaled by its own low five bits, and the second
            // subtracts seed + h from h.
            do {
                if ((Integer.lowestOneBit(mixed) ^ mixed) < h) {
                    mixed -= Integer.rotateLeft(scaled, scaled & 0x1f) + (h >> (v & 0x1f));
                } else {
                    h -= seed + h;
                }
            } while (--rounds > 0);
            int folded = scaled ^ scaled + scaled - ((mixed | h) ^ mixed & 0x16a);
            state = mixed ^ Integer.rotateLeft(folded, v & 0x1f) + (Integer.reverse(h) ^ folded);
            // Masked to non-negative before % 12, so bucket keys are 0..11, stored in ascending
            // order.
            int bucket = ((Integer.rotateLeft(folded, 25) + h ^ state) & 0x7fffffff) % 12;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Stores the element XORed with h rather than with acc.
            bucketList.add(Integer.valueOf(v ^ h));
        }
        return buckets;
    }

    /**
     * Split the reversed string (up to 64 chars) into hash-defined chunks.
     */
    public List<String> splitHashChunks(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889253;
        int acc = reverse ^ 0x64fbde5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 4;
            // Four rounds. The first branch runs unless h's self-rotation equals state exactly.
            do {
                if (Integer.rotateLeft(h, h & 0x1f) != state) {
                    h -= (h + seed) * 565 - (seed + acc) * 963;
                } else {
                    h = acc - h - (acc - state);
                }
            } while (--rounds > 0);
            Integer.bitCount(state);
            // Three rounds that XOR state with the same value each time, since seed and acc do not
            // change here.
            for (int r = 0; r < 3; r++) {
                state ^= Integer.highestOneBit(seed) ^ acc;
            }
            int mixed = h ^ (acc ^ state);
            acc += mixed ^ acc ^ ((seed | mixed) ^ mixed & 0x3b5);
            h = mixed + (mixed + acc) * 945;
            sb.append(c);
            // A chunk closes when bit 1 of the masked value is zero. Chunks are non-empty and join
            // back to the reversed prefix.
            if (((Integer.rotateLeft(h, 5) + acc ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Counts trimmed tokens tagged with a hex hash digit.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889384;
        int acc = reverse ^ 0x64fbe68;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = t == null ? 0 : t.hashCode();
            int[] lanes = new int[3];
            // The parts are state minus the two h terms minus (h ^ h), and h ^ h is zero.
            int mixed = state - ((h ^ acc) + (h >> (state & 0x1f))) - (h ^ h);
            acc -= Integer.rotateLeft(acc, mixed & 0x1f) + (Integer.bitCount(th) ^ h);
            state = h - mixed + (h ^ acc);
            lanes[0] = (seed + acc) * 937;
            lanes[1] = state + state;
            lanes[2] = h ^ state;
            // Three lanes, each folded into state with masked ORs and XORs.
            for (int j = 0; j < 3; j++) {
                state ^= ((acc | state) ^ acc & 0x154) + ((lanes[j] | state) ^ state & 0x2e7);
            }
            // mode in 0..3: mode 0 shifts acc, mode 1 masks h, and modes 2 and 3 multiply h by
            // acc.
            int mode = (state ^ seed) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h *= acc;
                } else {
                    h ^= (state | state) ^ state & 0x3ac;
                }
            } else {
                acc ^= acc >> (seed & 0x1f);
            }
            h ^= Integer.lowestOneBit(h) ^ acc;
            // Key format and first-seen ordering match the other token-counting methods.
            String bucket = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) ^ state ^ acc) & 0x1f);
            Integer cur = counts.get(bucket);
            counts.put(bucket, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int spinInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverseBytes(mix) ^ 0x64fbe2c;
        // Parsed as constant ^ (constant - seed - (reverse(acc) ^ acc)).
        int base = 0x64fbe2c ^ 105889324 - seed - (Integer.reverse(acc) ^ acc);
        int shift = acc & 0x1f;
        int spread = base + Integer.rotateRight(acc, shift);
        int folded;
        // The branch depends on whether rotating spread by acc's low five bits makes it smaller as
        // a signed int.
        if (Integer.rotateRight(spread, shift) < spread) {
            int valueShift = value & 0x1f;
            folded = acc - Integer.rotateLeft(spread, valueShift);
            spread ^= (spread >> valueShift) - ((value | folded) ^ folded & 0x37d);
        } else {
            folded = acc + ((value | acc) ^ acc & 0x1a3 ^ Integer.rotateLeft(spread, seed & 0x1f));
        }
        // mix ^ mix is zero, so tail is spread + (mix + spread) * 289, wrapping.
        int tail = spread + ((mix ^ mix) + (mix + spread) * 289);
        int result = mix - (folded - mix + (tail << (folded & 0x1f)));
        // tail rotated by 19, then XORed with result and folded.
        return Integer.rotateLeft(tail, 19) ^ result ^ folded;
    }

    /**
     * Scales up to 32 values by factors derived from a mixed state.
     */
    public double[] skewDoubles(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105889531;
        int acc = bitCount ^ 0x64fbefb;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int iv = (int) Double.doubleToLongBits(arr[i]);
            int r = h ^ seed * state;
            int r2 = state - (Integer.rotateLeft(r, state & 0x1f) ^ acc << (r & 0x1f));
            // Multiplication binds tighter than &, so mode is ((acc + iv) * 235) & 3, in 0..3.
            // Mode 0 sets acc from the element's bits.
            int mode = (acc + iv) * 235 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc = r2 - r ^ (Integer.reverseBytes(seed) ^ r);
                        } else {
                            r += r ^ r;
                        }
                    } else {
                        r ^= r2 ^ r ^ (r + acc) * 145;
                    }
                } else {
                    Integer.lowestOneBit(acc);
                }
            } else {
                acc = r2 - iv;
            }
            // Shifting r left by its own low five bits can drop high bits, which are lost before
            // the subtraction.
            state = (r << (r & 0x1f)) - (acc ^ r);
            h = r - ((iv + acc) * 499 - (acc >> (acc & 0x1f)));
            for (int t = 0; t < 3; t++) {
                // & binds tighter than ^ in the test. The false branch is parsed as (h + h) ^ (h -
                // seed).
                state -= ((h | h) ^ h & 0x4e) <= 4 ? h - acc : h + h ^ h - seed;
            }
            // Same factor scheme as the other double methods: 1..128 over |acc| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 10) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces up to 32 bytes mixed from the input bytes and the key.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 105889377;
        int acc = reverseBytes ^ 0x64fbe61;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] lanes = new int[4];
            byte b = data[i];
            // Each input byte is sign-extended when used in int arithmetic, so byte values above
            // 127 enter as negative ints.
            int spread = acc - (seed ^ mix ^ (acc ^ mix));
            int rotated = Integer.rotateRight(spread, mix & 0x1f);
            lanes[0] = Integer.reverse(seed) ^ rotated;
            lanes[1] = Integer.rotateRight(h, b & 0x1f);
            lanes[2] = spread >>> (rotated & 0x1f);
            lanes[3] = spread + rotated;
            // Four rounds. Each rotates rotated by a different lane's low five bits and adds the
            // result to h.
            for (int j = 0; j < 4; j++) {
                h += Integer.rotateLeft(rotated, lanes[j] & 0x1f) - (Integer.reverseBytes(seed) ^ spread);
            }
            int folded = rotated + (Integer.rotateRight(spread, h & 0x1f) - ((rotated | b) ^ rotated & 0x1ff));
            acc = spread - ((spread | folded) ^ spread & 0x2b5);
            int mixed = folded ^ (b + h) * 201 - seed * h;
            // The ternary compares a wrapping product with 1, so either a rotation of acc or a
            // square of mixed is XORed in.
            mix = mixed ^ (mixed * h > 1 ? Integer.rotateLeft(acc, acc & 0x1f) : mixed * mixed ^ (Integer.bitCount(1) ^ h));
            // The cast keeps the low 8 bits. Output length matches the input up to 32 bytes.
            out[i] = (byte) (Integer.rotateLeft(h, 6) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Folds up to 16x16 cells of a 2D array, each row read backwards, into one long.
     */
    public long gridFold(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889446;
        int acc = reverse ^ 0x64fbea6;
        // Same 16 by 16 cap and null-row skipping as matrixFold, with each row read backwards.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];
                    // state ^ state is zero, so the left operand drops out and acc becomes the
                    // shift and mask term.
                    acc = state ^ state ^ (acc >>> (acc & 0x1f)) - (acc & 0x236 ^ (acc | state));
                    if (Integer.rotateRight(acc, h & 0x1f) != state) {
                        int square = h * h;
                        int diff = state - square;
                        state = diff ^ square - (v + diff);
                    } else {
                        acc += (v + h) * 679 - ((state | state) ^ state & 0x282);
                    }
                    // h accumulates state and acc after every cell, so the order of cells changes
                    // the result.
                    h ^= state ^ acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 2) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints, then combines the gcd of derived magnitudes with the mix.
     */
    public long gcdBlend(int first, int second) {
        int base = first ^ second ^ seed;
        int reverse = Integer.reverse(base);
        int h = 105888674;
        int acc = reverse ^ 0x64fbba2;
        // Unsigned shifts keep both shifted terms non-negative before they are added.
        int spread = acc + ((acc >>> (base & 0x1f)) - (base >>> 2));
        int remaining = 3;
        // Runs three times with next 2, 1, 0. Each pass either trims h or moves it toward spread.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (((h | next) ^ h & 0x392) >= spread) {
                h -= (h | first) ^ h & 0x385;
            } else {
                h += spread - h;
            }
            remaining = next;
        }
        int tail = spread - ((spread ^ h) - Integer.rotateLeft(spread, spread & 0x1f));
        int offset = base - h;
        int mixed = h ^ (h * h ^ offset * offset);
        // As in gcdMix, widening before Math.abs and adding at least 1 keeps both operands
        // positive, so Euclid ends.
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        long right = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is offset ^ (rotated mixed + tail), sign-extended to long before
                // XOR with the gcd.
                return previous ^ (offset ^ Integer.rotateLeft(mixed, 3) + tail);
            }
            right = previous % left;
        }
    }

    /**
     * Hashes up to 64 characters of the string in order, keyed by an int.
     */
    public int hashForward(String s, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int h = 105888679;
        int acc = bitCount ^ 0x64fbba7;
        if (s == null) {
            s = "";
        }
        // Unlike the reversed string methods, this one reads characters in order, from index 0 to
        // 63.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // acc - acc is zero, so h decreases by acc shifted right, unsigned, by the character's
            // low five bits.
            h -= (acc >>> (c & 0x1f)) + (acc - acc);
            int mixed = mix ^ ((mix | acc) ^ mix & 0x1bd);
            mix = ((seed | mixed) ^ mixed & 0x2da) - (mixed + h);
            // The character enters acc through the final - c. Because acc feeds h in the next
            // step, each character affects the rest.
            acc = (Integer.bitCount(mix) ^ h) - (acc - (acc << (mixed & 0x1f)) + (mix ^ mix) - c);
        }
        return Integer.rotateLeft(h, 6) + acc ^ mix;
    }

    /**
     * Bucket up to 32 integers, read backwards, into thirteen hash buckets.
     */
    public Map<Integer, List<Integer>> bucketByHashMod13(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105889046;
        int acc = reverse ^ 0x64fbd16;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap orders bucket keys by first use, not numerically as in the TreeMap-based
        // bucket methods.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first n elements backwards.
            int v = arr[n - 1 - i];
            int t = acc + ((state ^ state) + (state - v));
            // The product wraps on overflow. The first branch multiplies t by the element, and the
            // else branch subtracts t + state from h.
            if ((t + h) * 343 < state) {
                t *= v;
                h ^= (Integer.lowestOneBit(state) ^ state) + (Integer.bitCount(h) ^ t);
            } else {
                h -= t + state;
            }
            int sh = h & 0x1f;
            acc = t ^ (Integer.rotateRight(t, sh) ^ t << (state & 0x1f)) ^ (state ^ h) - Integer.rotateRight(state, sh);
            state -= Integer.rotateRight(h, seed & 0x1f) ^ (acc + h) * 85;
            // Masked to non-negative before % 13, so bucket keys are 0..12; each list stores the
            // element XORed with acc.
            int bucket = ((Integer.rotateLeft(h, 27) + acc ^ state) & 0x7fffffff) % 13;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }
}
