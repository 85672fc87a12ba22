/*
 * Derives integer, long, double, byte, string and map results by folding each input element
 * through a few int accumulators with shifts, rotations, XOR and wrapping arithmetic. Every method
 * seeds its locals from the public state field, plus per-method constants and sometimes a caller
 * seed. None of the methods writes state, so calls are repeatable and their order does not matter
 * while state stays unchanged. Arrays are cut to their first 32 elements, strings to 64 characters
 * and requested lengths to 0..64, and null arrays, strings and maps act as empty. Accumulators
 * carry from one element to the next, so an output can depend on every element handled before it.
 */
package app.hash72;

import app.hash102.ChecksumMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Arithmetic folds and small numeric digests over ints, strings, arrays and maps.
 */
public final class Hasher {
    /**
     * Shared seed that every method reads as its starting point. With the initial value 198537,
     * state & 31 is 9 (198537 = 32 * 6204 + 9), which is the rotate or shift amount wherever a
     * method uses state & 31. Assigning a new value changes every later result.
     */
    public int state = 198537;
    public final long salt;

    /**
     * Leaves state at its initializer value and fixes salt for the life of the instance.
     */
    public Hasher() {
        salt = 93267926L;
    }

    /**
     * Returns one int per input element for the first 32 elements; a null or empty array gives an
     * empty array. key, mix and acc carry across iterations, so out[i] depends on values[0..i].
     */
    public int[] mixInts(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 93268284;
        int mix = bitCount ^ 0x58f293c;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            // acc ^ acc is zero and the shift binds before the XOR, so step is mix + (mix <<
            // (state & 31)), a left shift by 9 for the initial state.
            int step = mix + (acc ^ acc ^ mix << (state & 31));
            int fold;
            // Signed comparison: the first branch runs when rotating acc right by its own low five
            // bits gives a smaller signed value.
            if (Integer.rotateRight(acc, acc & 31) < acc) {
                // key changes only in this branch, and the change persists into later elements.
                key += key >>> (state & 31);
                fold = state ^ step ^ step + key;
            } else {
                fold = acc - (step + key - (state + acc) * 743);
            }
            int next = step + (key - value);
            mix = next + (next - value);
            int spread = fold + (Integer.rotateRight(fold, state & 31) + (fold << (key & 31)));
            // key ^ key is zero and + binds before ^, so this is spread - (mix + spread), which
            // leaves acc equal to -mix with wraparound.
            acc = spread - (mix + spread ^ (key ^ key));
            // Shift and subtraction bind before ^, so the output is (rotateLeft(key, 25) - mix)
            // XOR acc.
            out[i] = Integer.rotateLeft(key, 25) - mix ^ acc;
        }
        return out;
    }

    /**
     * Maps one seed to one int with no loop over input; the result depends only on seed and state.
     */
    public int scramble(int seed) {
        int acc = state ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int shift = 93268195;
        int tweak = reversed ^ 0x58f28e3;
        // The addition happens before the mask, so the low two bits of tweak + 93268195 choose
        // which of the four cases adjusts acc, tweak or shift.
        switch (tweak + 93268195 & 3) {
            case 0:
                tweak = (0x58f28e3 ^ seed) + 93268195 * seed;
                break;
            case 1:
                acc += Integer.reverseBytes(tweak) ^ acc ^ Integer.rotateLeft(acc, acc & 31);
                break;
            case 2:
                tweak ^= (acc ^ acc) + (acc + seed) * 513;
                break;
            case 3:
                shift = 93268195 + (Integer.reverse(93268195) ^ tweak);
                break;
            default:
                acc ^= Integer.rotateRight(acc, acc & 31);
                break;
        }
        Integer.bitCount(acc);
        // acc, tweak and shift do not change inside the loop, so acc gains 2 * (2 * tweak + shift
        // * shift), wrapping on overflow.
        for (int i = 0; i < 2; i++) {
            acc += tweak + tweak + shift * shift;
        }
        // Addition binds before ^, so the rotated acc is XORed with tweak + seed before being
        // added to acc.
        int fold = acc + (Integer.rotateLeft(acc, shift & 31) ^ tweak + seed);
        int spin = Integer.rotateRight(tweak, tweak & 31) - state * tweak;
        // Rotates the difference of spin and its seed-rotated copy left by 10, adds tweak, then
        // XORs with fold.
        return Integer.rotateLeft(spin - Integer.rotateLeft(spin, seed & 31), 10) + tweak ^ fold;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a lowercase hex
     * suffix of one to eight digits; values are copied through String.valueOf. A null map gives an
     * empty map and a null prefix counts as empty. If two derived keys coincide, the later entry
     * replaces the earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int key = 93268794;
        int mix = reversed ^ 0x58f2b3a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // acc - acc is zero, so this XORs mix with rotateLeft(acc, mix & 31).
            mix ^= acc - acc ^ Integer.rotateLeft(acc, mix & 31);
            Integer.rotateRight(mix, acc & 31);
            // acc and key stay fixed inside the loop, so the same amount is subtracted from mix
            // three times.
            for (int i = 0; i < 3; i++) {
                mix -= (acc + acc) * 917 ^ (Integer.reverseBytes(acc) ^ key);
            }
            // The unsigned shift amount comes from the low five bits of the key's hash; a hash
            // with low bits 0 subtracts key from itself and leaves key at zero.
            key -= key >>> (hash & 31);
            // & binds before ^ here: the selector is ((key | mix) ^ (key & 0xd6)) & 3.
            switch (((key | mix) ^ key & 0xd6) & 3) {
                case 0:
                    mix -= key + key;
                    break;
                case 1:
                    mix -= key;
                    break;
                case 2:
                    mix -= mix + hash;
                    break;
                default:
                    key += (acc + acc) * 421;
                    break;
            }
            // acc carries to the next entry, so each suffix depends on all earlier entries in the
            // input map's iteration order.
            acc = key - hash;
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(key, 18) + mix ^ acc),
                String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a running XOR chain: out[i] is the XOR of the packed 64-bit words produced for
     * elements 0..i. Output length is the input length capped at 32.
     */
    public long[] foldToLongs(int[] values) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int key = 93268147;
        int mix = reversed ^ 0x58f28b3;
        long[] out = new long[Math.min(values == null ? 0 : values.length, 32)];
        long chain = 0L;
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            for (int j = 0; j < 2; j++) {
                acc = (acc - Integer.rotateLeft(acc, mix & 31) + key) * 729;
            }
            int spread = mix + (acc + acc + Integer.rotateLeft(key - (((mix | acc) ^ mix & 0x3b1) - (key + key)), state & 31));
            int blend = (spread | spread) ^ spread & 0x10f;
            // >> binds after +, so the whole sum is arithmetically shifted right by spread & 31,
            // keeping the sign bit.
            acc = acc + (Integer.rotateLeft(acc, acc & 31) + value * blend) >> (spread & 31);
            // blend + (acc - blend) equals acc with wraparound, so key takes the new acc.
            key = blend + (acc - blend);
            // This reduces to 1 - (((key | spread) ^ (key & 0x111))).
            mix = spread - (spread - 1 + ((key | spread) ^ key & 0x111));
            // The high word is the int mix shifted up 32 bits; key & 0xFFFFFFFFL zero-extends key
            // into the low word, so a key of -1 contributes 0xFFFFFFFFL rather than -1L.
            chain ^= (long) (Integer.rotateLeft(key, 17) + mix ^ acc) << 32 ^ key & 0xFFFFFFFFL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Returns each of the first 32 values multiplied by an integer factor 1..128 and divided by
     * |mix| + 1, so zero stays zero and signs are kept. NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int key = 93268030;
        int mix = reversed ^ 0x58f283e;
        double[] t = new double[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < t.length; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 (bits
            // 0x3FF0000000000000) they are zero, so shift is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 31;
            Integer.rotateRight(mix, shift);
            // acc gets the same value each pass, (key + key) * 793.
            for (int j = 0; j < 3; j++) {
                acc = (key + key) * 793;
            }
            // acc - acc is zero and the XORs cancel acc, so fold always equals state.
            int fold = acc ^ (acc - acc ^ (acc ^ state));
            key = key ^ Integer.rotateLeft(key, state & 31) - (mix >> (fold & 31)) ^ (fold & 0xc2 ^ (bits | fold) ^ mix * mix);
            acc = Integer.rotateRight(mix, shift);
            // The low seven bits plus 1 give a factor in 1..128; mix is widened to double before
            // Math.abs, so Integer.MIN_VALUE does not stay negative and the divisor is at least 1.
            t[i] = values[i] * (((Integer.rotateLeft(key, 25) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return t;
    }

    /**
     * Produces count packed longs, where count is length clamped to 0..64; a negative length gives
     * an empty list. length also seeds acc through the XOR with state.
     */
    public List<Long> sequenceLongs(int length) {
        int acc = state ^ length;
        int bitCount = Integer.bitCount(acc);
        int key = 93268774;
        int mix = bitCount ^ 0x58f2b26;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, length));
        for (int step = 0; step < count; step++) {
            int base = acc + (mix - mix);
            // & binds before ^, so the subtrahend is (key & 0x1a) ^ key.
            key = ((mix | key) ^ mix & 0x1b3) - (key & 0x1a ^ (key | key));
            mix += step;
            int fold;
            // Signed compare of a masked value with mix; the first branch ties fold to key * step.
            if (((state | key) ^ key & 0x293) <= mix) {
                mix = key * step;
                fold = mix + key;
            } else {
                fold = base ^ base + mix;
            }
            int spread = fold + ((key + fold) * 17 + (Integer.reverse(step) ^ key));
            // spread cancels, leaving acc equal to -step.
            acc = spread - (spread + step);
            switch ((acc ^ acc) & 3) {
                case 0:
                    mix -= mix + mix;
                    break;
                case 1:
                    acc ^= (mix + mix) * 217 - (mix ^ mix);
                    break;
                case 2:
                    key += state + acc;
                    break;
                case 3:
                    mix = acc >> (step & 31);
                    break;
                default:
                    key = Integer.bitCount(key) ^ mix ^ key;
                    break;
            }
            // Same packing as the other long producers: high word from the mixed int, low word is
            // key zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 19) - mix ^ acc) << 32 ^ key & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32; the output byte comes from the mixed
     * state, not from XOR with the input. Input bytes are signed, -128..127.
     */
    public byte[] xorBytes(byte[] values, int seed) {
        int acc = seed ^ state;
        int bitCount = Integer.bitCount(acc);
        int key = 93268026;
        int mix = bitCount ^ 0x58f283a;
        byte[] out = new byte[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = values[i];
            // Multiplication binds first: mix ^ acc ^ (acc * value), with value sign-extended.
            int spread = mix ^ acc ^ acc * value;
            mix = spread + ((spread + state) * 221 - (key ^ spread));
            // Simplifies to key - acc.
            int fold = mix - acc - (mix - key);
            // value & 31 maps a negative byte into 0..31 too, e.g. -1 gives 31.
            int shift = value & 31;
            key = fold - (fold >> shift ^ acc * fold);
            // Subtraction binds before the mask, so the low two bits of mix - key select the case.
            switch (mix - key & 3) {
                case 0:
                    key = ((acc | state) ^ acc & 0x38e) ^ key;
                    break;
                case 1:
                    key -= Integer.lowestOneBit(acc) ^ mix ^ mix * key;
                    break;
                case 2:
                    key += Integer.rotateRight(mix, acc & 31);
                    break;
                case 3:
                    key = ((mix >>> shift) + (value + key)) ^ key;
                    break;
                default:
                    acc += Integer.bitCount(value) ^ key;
                    break;
            }
            // The byte cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(key, 4) + mix ^ acc);
        }
        return out;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived hash equals target, or -1
     * when none match or the array is null or empty. target also seeds acc.
     */
    public int indexOfHash(int[] values, int target) {
        int acc = state ^ target;
        int reversed = Integer.reverse(acc);
        int key = 93268746;
        int mix = reversed ^ 0x58f2b0a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // >>> binds before &, so the case is bits s and s+1 of acc, where s is value & 31.
            switch (acc >>> (value & 31) & 3) {
                case 0:
                    key += mix * mix ^ key + mix;
                    break;
                case 1:
                    acc += Integer.lowestOneBit(key) ^ acc ^ key * mix;
                    break;
                case 2:
                    acc ^= key << (mix & 31);
                    break;
                default:
                    mix += (mix + value) * 385 - (state ^ acc);
                    break;
            }
            // The do-while runs four times, rotating by 4, 3, 2 and 1.
            int rounds = 4;
            do {
                // Precedence makes this acc ^= (mix - value) ^ (key + key).
                acc ^= mix - value ^ key + key;
                int shift = rounds & 31;
                int rotated = Integer.rotateRight(acc, shift);
                mix = Integer.rotateLeft(key, shift) + rotated;
            } while (--rounds > 0);
            int spread = mix + (mix << (mix & 31));
            // Reduces to mix = -spread.
            mix = spread + (acc - spread - (acc + spread));
            key = (key ^ (state ^ acc)) - (acc >> (acc & 31)) - (value + acc);
            // found is overwritten on each match, which is why a later match wins.
            if ((Integer.rotateLeft(key, 22) ^ acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in order; joining the pieces gives back
     * the truncated text, and no piece is empty. A null or empty string gives an empty list.
     */
    public List<String> splitRuns(String text) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 93268871;
        int mix = reversed ^ 0x58f2b87;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int[] taps = new int[4];
            key = (key ^ ((key | state) ^ key & 0xa4)) + (Integer.rotateLeft(mix, state & 31) ^ (mix + acc) * 705);
            int shift = key & 31;
            taps[0] = mix >> shift;
            taps[1] = acc >>> shift;
            taps[2] = state + acc;
            taps[3] = Integer.lowestOneBit(acc) ^ acc;
            // Each pass overwrites key from acc and one tap, so key leaves the loop computed from
            // taps[3].
            for (int j = 0; j < 4; j++) {
                key = acc << (acc & 31) ^ (taps[j] + acc) * 581;
            }
            // mix doubles per character, so after 32 characters its bits have all shifted out and
            // it is zero.
            mix += mix;
            acc += state ^ key;
            buffer.append(ch);
            // A piece ends after this character when bits 0 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(key, 11) ^ acc ^ mix) & 5) == 0) {
                out.add(buffer.toString());
                buffer.setLength(0);
            }
        }
        // Flushes the final piece that no cut closed.
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Same output shape as scaleDoubles: each of the first 32 values times a factor 1..128 over
     * |mix| + 1, with its own mixing of the value's low 32 bits.
     */
    public double[] mixDoubles(double[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 93268443;
        int mix = reversed ^ 0x58f29db;
        double[] t = new double[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < t.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Three passes with rotate amounts 2, 1 and 0.
            for (int round = 2; round >= 0; round--) {
                int shift = round & 31;
                if (Integer.rotateRight(acc, shift) != key) {
                    // key -= mix + key leaves key equal to -mix.
                    key -= mix + key;
                } else {
                    acc += (key >>> shift) - (mix << (state & 31));
                }
            }
            int spread = mix + ((mix + mix) * 461 + (mix + bits));
            mix = spread + (state ^ spread);
            // The value's low 32 bits enter acc by multiplication, so values whose low word is
            // zero, such as 1.0, leave acc at zero.
            acc ^= bits * acc;
            t[i] = values[i] * (((Integer.rotateLeft(key, 29) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return t;
    }

    /**
     * Maps seed to one int; seed only enters through the bit count of state ^ seed, the shift and
     * the final spread.
     */
    public int hashInt(int seed) {
        int bitCount = Integer.bitCount(state ^ seed);
        int key = 93268217;
        int mix = bitCount ^ 0x58f28f9;
        Integer.rotateLeft(93268217, 25);
        int fold = (state | mix) ^ mix & 0x310;
        for (int i = 0; i < 2; i++) {
            key += Integer.rotateLeft(key, state & 31) - ((state | mix) ^ mix & 0x14e);
            // key - key is zero, so fold ends the loop at 0.
            fold = key - key;
        }
        int shift = mix + seed;
        // With fold at zero this reduces to key + (key ^ seed).
        int spread = (fold ^ (key ^ fold) + state * fold) + (key ^ seed);
        int result;
        // Signed comparison, so any negative rotated value also takes the first branch.
        if (Integer.rotateRight(spread, shift & 31) < 13) {
            // highestOneBit(shift) ^ shift clears the top set bit; for shift 12 (0b1100) it adds
            // 4, giving 16.
            shift += Integer.highestOneBit(shift) ^ shift;
            result = spread - Integer.rotateLeft(spread, shift & 31);
        } else {
            result = ((key | spread) ^ key & 0x2a3) - (seed ^ spread);
        }
        return Integer.rotateLeft(key, 16) + shift ^ result;
    }

    /**
     * Like sequenceLongs: count is length clamped to 0..64, each step appends one packed long, and
     * length seeds acc.
     */
    public List<Long> chainLongs(int length) {
        int acc = state ^ length;
        int reversed = Integer.reverse(acc);
        int key = 93268179;
        int mix = reversed ^ 0x58f28d3;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, length));
        for (int step = 0; step < count; step++) {
            // Precedence: key ^ ((key ^ mix) - (reverseBytes(state) ^ key)).
            int spread = key ^ (key ^ mix) - (Integer.reverseBytes(state) ^ key);
            for (int j = 0; j < 4; j++) {
                mix += mix - state ^ acc + acc;
                spread = spread & 0x8a ^ (spread | j);
            }
            int fold = mix - (spread * acc + Integer.rotateRight(acc, state & 31));
            key = spread - Integer.rotateLeft(acc, step & 31);
            mix = fold - (fold + step) * 465;
            // The loop body runs once, with round 0, so the test compares the masked value with
            // zero.
            for (int round = 0; round >= 0; round--) {
                if (((key | mix) ^ key & 0x1e1) == round) {
                    key += Integer.bitCount(key) ^ acc;
                } else {
                    mix += Integer.bitCount(acc) ^ key;
                }
            }
            // + binds before ^, so acc becomes acc ^ key ^ (mix + mix).
            acc = acc ^ key ^ mix + mix;
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 21) - mix ^ acc) << 32 ^ key & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from a and b, XORed with a
     * mixed int.
     */
    public long combineLongs(int a, int b) {
        int mixed = a ^ b ^ state;
        int tweak = Integer.reverseBytes(mixed) ^ 0x58f2882;
        int spread = mixed ^ Integer.rotateLeft(93268098, tweak & 31) + (mixed + mixed);
        int fold = tweak - (state + spread ^ 93268098 >>> (a & 31));
        for (int i = 0; i < 4; i++) {
            spread ^= fold - spread;
            fold -= fold + spread;
        }
        int blend = spread + (93268098 * spread ^ spread + 93268098);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; first is at
        // least 1 and second at least 131, so the loop always has a nonzero start.
        long first = Math.abs((long) a) + (blend & 0xff) + 1L;
        long second = Math.abs((long) b) + 130 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example: first 12, second 135 gives pairs (135, 12), (12, 3), (3, 0), so previous is
            // 3 when first reaches zero.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended to long, so a negative value flips the
                // upper 32 bits of the gcd too.
                return previous ^ (blend ^ Integer.rotateLeft(93268098, 8) - fold);
            }
            second = previous % first;
        }
    }

    /**
     * Splits up to 64 characters into consecutive non-empty pieces whose concatenation is the
     * truncated text; a null string gives an empty list.
     */
    public List<String> chunkString(String text) {
        int acc = state;
        int key = 0x58f2a48 ^ Integer.reverseBytes(acc);
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int rotated = Integer.rotateLeft(acc, key & 31);
            // reverseBytes on the widened char moves its two bytes into the top of the int, e.g.
            // 'A' (0x41) becomes 0x41000000.
            key -= (Integer.reverseBytes(ch) ^ key) + (rotated + key);
            int fold = rotated ^ key ^ Integer.rotateLeft(acc, state & 31);
            for (int j = 0; j < 4; j++) {
                // Precedence: acc = (acc + key * ch) ^ (reverse(key) ^ key), repeated four times
                // with the same key and ch.
                acc = acc + key * ch ^ (Integer.reverse(key) ^ key);
            }
            buffer.append(ch);
            // A piece closes after this character when bits 1 and 2 of the mixed value are clear.
            if (((Integer.rotateLeft(fold, 7) - key ^ acc) & 6) == 0) {
                out.add(buffer.toString());
                buffer.setLength(0);
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Returns running 64-bit sums of packed words; each element affects the result only through
     * its low five bits, so inputs that agree there give the same outputs.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = state;
        int key = Integer.bitCount(acc) ^ 0x58f2b30;
        long[] out = new long[Math.min(values == null ? 0 : values.length, 32)];
        long total = 0L;
        for (int i = 0; i < out.length; i++) {
            int shift = values[i] & 31;
            acc ^= Integer.rotateLeft(key, shift) + (Integer.reverseBytes(93268784) ^ acc);
            int spread = key ^ (93268784 << shift) + (Integer.lowestOneBit(key) ^ 0x58f2b30);
            int fold = spread ^ (Integer.rotateRight(acc, spread & 31) ^ (Integer.highestOneBit(93268784) ^ spread));
            Integer.rotateLeft(fold, fold & 31);
            for (int j = 0; j < 2; j++) {
                int bits = Integer.bitCount(state) ^ acc;
                acc = (acc & 0x2b8 ^ (state | acc)) + bits;
            }
            // Depends only on state, so key is the same for every element after the first.
            key = 93268784 << (state & 31);
            // The low word is always 93268784; only the high word varies, and total wraps silently
            // on long overflow.
            total += (long) (Integer.rotateLeft(93268784, 28) - key ^ acc) << 32 ^ 93268784 & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same contract as hashMapKeys: insertion-ordered copy, prefix plus name plus a hex suffix,
     * null map gives an empty map, and colliding derived keys keep the later value.
     */
    public Map<String, String> rehashKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 93267951;
        int mix = reversed ^ 0x58f27ef;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int spread = key ^ (Integer.reverseBytes(mix) ^ acc);
            // The two mix terms cancel, so fold equals spread.
            int fold = mix ^ (spread ^ mix);
            key = spread - (Integer.highestOneBit(spread) ^ acc);
            int shifted = fold - Integer.rotateRight(fold, fold & 31);
            int tail;
            // Compares the unsigned shift of acc with shifted; acc is never changed in this
            // method, so it stays equal to state.
            if (acc >>> (state & 31) != shifted) {
                key ^= acc - key - (hash ^ shifted);
                // Shifts shifted left by its own low five bits.
                shifted <<= shifted & 31;
                tail = key >> (state & 31);
            } else {
                tail = shifted ^ state;
            }
            mix = shifted - tail;
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(key, 3) + mix ^ acc),
                String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps seed to one int through a fixed three-round loop; seed enters through acc and the
     * masked OR in the loop.
     */
    public int mixSteps(int seed) {
        int acc = state ^ seed;
        int tweak = 0x58f27e2 ^ Integer.reverse(acc);
        int top = Integer.highestOneBit(acc);
        // tweak ^ tweak is zero, so fold starts as acc - (acc + acc), which is -acc.
        int fold = acc + ((tweak ^ tweak) - (acc + acc));
        Integer.reverseBytes(state);
        // fold - fold is zero, so spread starts as the negated rotation of top.
        int spread = fold - fold - Integer.rotateRight(top, fold & 31);
        for (int round = 2; round >= 0; round--) {
            // top - top is zero, so fold is XORed with -(((top | seed) ^ (top & 0x328))).
            fold ^= top - top - ((top | seed) ^ top & 0x328);
            spread ^= spread * spread - (spread - round);
        }
        return Integer.rotateLeft(top, 14) + spread ^ fold;
    }

    /**
     * Returns a string with one character per input character, up to 64; each output character is
     * in the range 32..95, from space to underscore.
     */
    public String scrambleText(String text) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 93268321;
        int mix = reversed ^ 0x58f2961;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            for (int j = 0; j < 2; j++) {
                // (acc | acc) is acc, so the term is (acc ^ (acc & 0x364)) plus key rotated by the
                // char's low five bits.
                acc ^= ((acc | acc) ^ acc & 0x364) + Integer.rotateLeft(key, ch & 31);
                key ^= Integer.lowestOneBit(mix) ^ mix;
            }
            int spread = key - (Integer.rotateLeft(mix, acc & 31) + (acc - mix));
            key = (spread - (mix + spread) * 759) * state;
            // The low six bits plus 32 give the character, e.g. 0 gives a space and 63 gives '_'.
            buffer.append((char) (((Integer.rotateLeft(key, 20) ^ acc ^ mix) & 0x3f) + 32));
        }
        return buffer.toString();
    }

    /**
     * Combines a and b into one int; a and b enter only through a ^ b, so swapping them gives the
     * same result.
     */
    public int mergeInts(int a, int b) {
        int mixed = a ^ b ^ state;
        int bitCount = Integer.bitCount(mixed);
        int key = 93268802;
        int mix = bitCount ^ 0x58f2b42;
        // Subtracting a negative constant adds 284476156.
        int spread = mixed - -284476156;
        if (mix + 93268802 != 30) {
            key = 93268802 + (state + spread ^ 93268802 * spread) + (Integer.rotateRight(mix, mix & 31) - (mix ^ mix));
        } else {
            mix += (state + 93268802) * 673;
        }
        Integer.rotateLeft(mix, spread & 31);
        for (int i = 0; i < 3; i++) {
            // Precedence: highestOneBit(spread) ^ key ^ (key + spread), repeated three times.
            spread = Integer.highestOneBit(spread) ^ key ^ key + spread;
        }
        int fold = Integer.rotateLeft(spread, mix & 31) + (mix + key) * 915 - (spread * key - Integer.rotateRight(key, spread & 31));
        return spread ^ Integer.rotateLeft(key, 22) ^ fold;
    }

    /**
     * Derives one int per element for the first 32, then sorts the derived values, ascending or
     * descending when desc is set.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int key = 93267942;
        int mix = reversed ^ 0x58f27e6;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Precedence: mix ^ ((values[i] * mix) + (lowestOneBit(acc) ^ mix)).
            int spread = mix ^ values[i] * mix + (Integer.lowestOneBit(acc) ^ mix);
            mix = spread + (acc + key + (key >> (state & 31)));
            int fold = (acc ^ state) + (mix + key);
            // Runs exactly once, with round 0, so key * round adds nothing.
            for (int round = 0; round >= 0; round--) {
                fold -= key ^ key ^ mix << (fold & 31);
                mix += key * round - ((fold | fold) ^ fold & 0x3d8);
            }
            acc = fold + mix - (key ^ Integer.bitCount(state));
            // Clears the highest set bit of acc; zero stays zero.
            key = Integer.highestOneBit(acc) ^ acc;
            out[i] = Integer.rotateLeft(key, 15) ^ acc ^ mix;
        }
        // insertion sort, descending when desc is set
        for (int idx = 1; idx < out.length; idx++) {
            // The comparisons are strict, so equal values stop the scan. Example ascending on [3,
            // 1, 2]: 1 moves before 3 giving [1, 3, 2], then 2 moves between them giving [1, 2,
            // 3].
            int key2 = out[idx];
            int scan = idx - 1;
            while (scan >= 0 && (desc ? out[scan] < key2 : out[scan] > key2)) {
                out[scan + 1] = out[scan];
                scan -= 1;
            }
            out[scan + 1] = key2;
        }
        return out;
    }

    /**
     * Groups derived values into at most 16 buckets keyed 0..15, in order of first use; stored
     * items are raw ^ key, not the original values.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = state;
        int key = 0x58f2b59 ^ Integer.reverse(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // Reads the first count elements in reverse, so with 40 values indices 31 down to 0
            // are used.
            int raw = values[count - 1 - i];
            int spread = acc * key - (acc - key);
            switch (key - key & 3) {
                case 0:
                    acc += key >>> (acc & 31);
                    break;
                case 1:
                    acc += spread * key - (Integer.bitCount(spread) ^ spread);
                    break;
                case 2:
                    spread += (spread | raw) ^ spread & 0x25b;
                    break;
                default:
                    acc += spread + raw;
                    break;
            }
            key += key * spread;
            // Signed compare, so any negative result takes the first branch.
            if ((Integer.highestOneBit(raw) ^ acc) <= 19) {
                spread += acc + key ^ ((spread | key) ^ spread & 0x2fa);
                key += (state + spread) * 715;
            } else {
                acc ^= acc + key;
            }
            // Masking with 0x7fffffff clears the sign bit so % 16 gives 0..15 and never a negative
            // key.
            int bucket = ((Integer.rotateLeft(spread, 27) + key ^ acc) & 0x7fffffff) % 16;
            List<Integer> items = out.get(bucket);
            if (items == null) {
                items = new ArrayList<Integer>();
                out.put(bucket, items);
            }
            items.add(Integer.valueOf(raw ^ key));
        }
        return out;
    }

    /**
     * Maps seed to one int through two rounds that either rotate fold or subtract its
     * byte-reversed form.
     */
    public int digest(int seed) {
        int acc = state ^ seed;
        int mix = Integer.bitCount(acc) ^ 0x58f2b4d;
        int spread = 93268813 + (Integer.rotateRight(93268813, 13) - ((state | acc) ^ acc & 0x84))
            - (Integer.rotateRight(acc, seed & 31) - ((mix | mix) ^ mix & 0x5d));
        for (int i = 0; i < 2; i++) {
            // Both passes give the same value, acc ^ (acc & 0xb2).
            mix = (acc | acc) ^ acc & 0xb2;
        }
        int fold = spread ^ (acc >> (acc & 31)) + (Integer.lowestOneBit(acc) ^ spread);
        int blend = acc + (fold - seed ^ fold - state);
        for (int i = 0; i < 2; i++) {
            int shift = mix & 31;
            if (Integer.rotateRight(mix, shift) != fold) {
                fold = Integer.rotateRight(fold, shift);
            } else {
                fold -= Integer.reverseBytes(fold) ^ blend;
            }
        }
        // fold - (fold + fold) is -fold, so the result rotates -fold left by 22, adds mix and XORs
        // blend.
        return Integer.rotateLeft(fold - (fold + fold), 22) + mix ^ blend;
    }

    /**
     * Hashes up to the first 64 characters, reading them last to first; a null or empty string
     * returns the hash of the initial accumulators.
     */
    public int hashString(String text, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverseBytes(acc);
        int key = 93268239;
        int mix = reversed ^ 0x58f290f;
        String tokens = text == null ? "" : text;
        int length = Math.min(tokens.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = tokens.charAt(length - 1 - i);
            // acc is replaced, not accumulated, each character.
            acc = Integer.rotateRight(key, ch & 31);
            if (mix * state < 5) {
                int spread = mix - (key - ch ^ ((state | acc) ^ acc & 0x116));
                mix = spread + (key - spread);
            } else {
                key ^= (ch | mix) ^ mix & 0x216;
            }
            mix = Integer.bitCount(key) ^ key ^ mix * mix;
            Integer.rotateRight(acc, mix & 31);
            for (int j = 0; j < 4; j++) {
                mix = Integer.reverseBytes(state) ^ key;
            }
            // key ^ state ^ key leaves key equal to state at the end of every character.
            key ^= state ^ key;
        }
        return Integer.rotateLeft(key, 9) + mix ^ acc;
    }

    /**
     * Counts the first 32 strings by slot, where a slot is the trimmed string plus a hex suffix
     * "0".."1f"; null entries count as an empty string. Equal strings can land in different slots
     * because the suffix depends on the evolving state.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 93268489;
        int mix = bitCount ^ 0x58f2a09;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int[] taps = new int[4];
            acc ^= mix - acc + state * acc;
            int spread = mix - ((key >> (mix & 31)) + (Integer.highestOneBit(hash) ^ key));
            taps[0] = (key + key) * 229;
            taps[1] = spread ^ Integer.reverseBytes(acc);
            taps[2] = key + acc;
            taps[3] = Integer.rotateRight(key, state & 31);
            for (int j = 0; j < 4; j++) {
                int tap = taps[j];
            }
            int square = acc * acc;
            key = (key ^ (Integer.highestOneBit(acc) ^ acc)) + hash * square + (acc << (state & 31));
            mix = square + (Integer.rotateLeft(acc, acc & 31) ^ (Integer.lowestOneBit(key) ^ square));
            String raw = values[i];
            // The mask & 31 limits the suffix to one or two hex digits.
            String slot = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(key, 23) + mix ^ acc) & 31);
            Integer seen = out.get(slot);
            int total = 1;
            if (seen != null) {
                total = 1 + seen.intValue();
            }
            // A first sighting stores 1; a repeat stores the previous count plus 1.
            out.put(slot, total);
        }
        return out;
    }

    /**
     * Same output shape as scaleDoubles: each of the first 32 values times a factor 1..128 over
     * |key| + 1.
     */
    public double[] hashDoubles(double[] values) {
        int acc = state;
        int key = Integer.reverseBytes(acc) ^ 0x58f29bc;
        double[] t = new double[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < t.length; i++) {
            acc ^= acc - (int) Double.doubleToLongBits(values[i]) + acc * key;
            int spread = key ^ key + acc - (state ^ key);
            key = spread + (Integer.rotateRight(93268412, spread & 31) + 93268412 * spread);
            for (int j = 0; j < 3; j++) {
                // The XOR cancels the old acc, so each pass sets acc to 0x58f29bc ^ (93268412 >>>
                // (previous acc & 31)).
                acc ^= acc ^ 0x58f29bc ^ 93268412 >>> (acc & 31);
            }
            t[i] = values[i] * (((Integer.rotateLeft(93268412, 20) ^ acc ^ key) & 0x7f) + 1.0)
                / (Math.abs((double) key) + 1.0);
        }
        return t;
    }

    /**
     * Runs seed through a fresh ChecksumMixer2 and folds the returned value with state into one
     * int.
     */
    public int mixWith(int seed) {
        int clue = new ChecksumMixer2().mixScalar(seed);
        int acc = state ^ clue;
        int mix = Integer.bitCount(acc) ^ 0x58f2b48;
        for (int k = 0; k < 3; k++) {
            mix += acc >> (state & 31);
            acc ^= Integer.rotateRight(mix, acc & 31) - (mix + 93268808);
        }
        int spread = mix + ((93268808 + state) * 601 ^ (mix + clue) * 285);
        int shifted = 93268808 - (acc << 8);
        int fold = spread + (spread - spread - (shifted + clue) * 359);
        // The shift binds before the mask, so when shifted & 31 is 2 or more the low two bits are
        // zero and case 0 runs.
        switch (fold << (shifted & 31) & 3) {
            case 0:
                acc = Integer.rotateRight(shifted, clue & 31);
                break;
            case 1:
                shifted += Integer.bitCount(acc) ^ shifted;
                break;
            case 2:
                acc -= acc ^ state;
                break;
            case 3:
                fold -= (Integer.reverseBytes(state) ^ fold) - (fold - fold);
                break;
            default:
                shifted -= (shifted ^ state) - Integer.rotateRight(fold, acc & 31);
                break;
        }
        return Integer.rotateLeft(shifted, 9) + fold ^ acc;
    }

    /**
     * Returns one int per element for the first 32; val enters through its lowest set bit, the mix
     * multiplication and the final masks.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 93268415;
        int mix = reversed ^ 0x58f29bf;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int val = values[i];
            int spread = mix - ((Integer.lowestOneBit(val) ^ mix) - (Integer.highestOneBit(state) ^ key));
            int step = 3;
            // The do-while runs three times.
            do {
                key ^= (spread | spread) ^ spread & 0x2ee;
                spread -= acc >> (state & 31);
            } while (--step > 0);
            mix = spread ^ (acc + val) * 943;
            int fold = key + state * mix;
            for (int j = 0; j < 2; j++) {
                // Signed compare, checked twice; mix - state may wrap.
                if (mix - state < acc) {
                    fold = mix >>> (mix & 31);
                } else {
                    acc ^= acc ^ fold ^ fold * acc;
                }
            }
            // & binds before ^ in both halves: ((mix | val) ^ (mix & 0x3a9)) + ((acc | mix) ^ (acc
            // & 0x246)).
            key = ((mix | val) ^ mix & 0x3a9) + ((acc | mix) ^ acc & 0x246);
            out[i] = Integer.rotateLeft(key, 19) + mix ^ acc;
        }
        return out;
    }

    /**
     * Returns one int per element for the first 32, driven by key, mix and acc carried across
     * iterations.
     */
    public int[] permuteInts(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 93268408;
        int mix = bitCount ^ 0x58f29b8;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int probe = values[i];
            for (int j = 0; j < 3; j++) {
                if (((key | state) ^ key & 0x15f) != acc) {
                    // Multiplying by acc repeats each pass while the test holds, so an acc of zero
                    // sets mix to zero.
                    mix *= acc;
                } else {
                    acc ^= (state + key) * 567;
                }
            }
            // Precedence: (key ^ mix ^ (mix - state)) - (mix >>> (acc & 31)).
            key = (key ^ mix ^ mix - state) - (mix >>> (acc & 31));
            acc ^= mix;
            out[i] = Integer.rotateLeft(key, 15) + mix ^ acc;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from the end backwards, so each piece holds characters in reverse
     * order and the pieces joined give the truncated text reversed.
     */
    public List<String> splitWords(String text) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 93268566;
        int mix = reversed ^ 0x58f2a56;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int spread = mix ^ (Integer.highestOneBit(mix) ^ mix ^ (mix + acc) * 987);
            switch ((acc ^ acc) & 3) {
                case 0:
                    spread = (Integer.bitCount(spread) ^ acc) + (key - acc);
                    break;
                case 1:
                    acc -= key ^ key;
                    break;
                case 2:
                    key += acc - spread - (key - acc);
                    break;
                default:
                    spread -= (Integer.lowestOneBit(key) ^ acc) - (spread + acc) * 203;
                    break;
            }
            // Precedence: acc ^ ((acc << (spread & 31)) - (bitCount(spread) ^ key)).
            int fold = acc ^ (acc << (spread & 31)) - (Integer.bitCount(spread) ^ key);
            mix = (spread & 0x3ae ^ (spread | spread)) + ((fold | fold) ^ fold & 0x3c6);
            acc = fold + (Integer.bitCount(key) ^ fold);
            buffer.append(ch);
            // A piece closes after this character when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(key, 22) + mix ^ acc) & 4) == 0) {
                out.add(buffer.toString());
                buffer.setLength(0);
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Returns one derived byte per input byte for the first 32; seed seeds acc together with
     * state.
     */
    public byte[] encodeBytes(byte[] values, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverse(acc);
        int key = 93268882;
        int mix = reversed ^ 0x58f2b92;
        byte[] out = new byte[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte raw = values[i];
            mix ^= (acc | acc) ^ acc & 0x203;
            acc = acc + mix + Integer.rotateRight(mix, state & 31);
            int spread = key - (((key | acc) ^ key & 0x312) - Integer.rotateRight(mix, acc & 31));
            int limit = 2;
            for (int j = 0; j < 2; j++) {
                // Precedence: mix = (mix - (rotateRight(spread, state & 31) - rotateRight(mix, raw
                // & 31))) ^ (spread << (spread & 31)).
                mix = mix - (Integer.rotateRight(spread, state & 31) - Integer.rotateRight(mix, raw & 31)) ^ spread << (spread & 31);
            }
            // key is recomputed from mix and acc each pass, so the last pass with limit 1 decides
            // it: (mix >> (mix & 31)) ^ (acc ^ 1).
            do {
                key = mix >> (mix & 31) ^ (acc ^ limit);
            } while (--limit > 0);
            // The byte cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(key, 28) + mix ^ acc);
        }
        return out;
    }

    /**
     * Same output shape as scaleDoubles: each of the first 32 values times a factor 1..128 over
     * |mix| + 1.
     */
    public double[] rotateDoubles(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int key = 93268302;
        int mix = bitCount ^ 0x58f294e;
        double[] t = new double[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < t.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int spread = key ^ Integer.rotateLeft(acc, mix & 31);
            int fold = acc - (Integer.rotateLeft(mix, acc & 31) + (Integer.reverse(state) ^ spread));
            acc = fold + (spread - mix - (fold + mix) * 553);
            key = spread ^ (mix - acc ^ spread << (spread & 31));
            // The low two bits of key - acc choose how key or mix is adjusted.
            switch (key - acc & 3) {
                case 0:
                    mix = (key >> (key & 31)) - (acc ^ acc);
                    break;
                case 1:
                    // Together with the next line this makes key equal to acc with bits 5 through
                    // 7 cleared.
                    key = acc | acc;
                    key ^= acc & 0xe0;
                    break;
                case 2:
                    key -= mix << (acc & 31);
                    break;
                case 3:
                    key ^= Integer.rotateLeft(mix, bits & 31);
                    break;
                default:
                    key += ((acc | key) ^ acc & 0x85) + (Integer.lowestOneBit(acc) ^ acc);
                    break;
            }
            for (int j = 0; j < 2; j++) {
                // key and mix do not change inside the loop, so both passes assign acc the same
                // value.
                int blend = (key | mix) ^ key & 0x360;
                acc = blend + ((mix | mix) ^ mix & 0x2b4 ^ key - blend);
            }
            mix ^= mix - state;
            t[i] = values[i] * (((Integer.rotateLeft(key, 19) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return t;
    }

    /**
     * Produces count packed longs, count being length clamped to 0..64, with back running from
     * count - 1 down to 0.
     */
    public List<Long> expandLongs(int length) {
        int acc = state ^ length;
        int reversed = Integer.reverseBytes(acc);
        int key = 93268019;
        int mix = reversed ^ 0x58f2833;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            int back = count - 1 - i;
            int shift = back & 31;
            int spread = mix - (mix << shift);
            // The low two bits of key * acc select the case; 2 and 3 share the default.
            switch (key * acc & 3) {
                case 0:
                    key -= (key | acc) ^ key & 0x2ed;
                    break;
                case 1:
                    acc += (key | back) ^ key & 0x96;
                    break;
                default:
                    // spread -= spread + spread leaves spread equal to -spread.
                    spread -= spread + spread - (key - key);
                    break;
            }
            key ^= back + acc + Integer.rotateRight(acc, state & 31);
            int fold = acc + ((Integer.lowestOneBit(spread) ^ acc) - (state + acc) * 829);
            int diff = key - fold;
            int blend = fold + Integer.rotateRight(key, shift);
            acc = blend ^ blend >>> (diff & 31);
            mix = diff - (Integer.rotateRight(diff, acc & 31) ^ diff >> shift);
            // High word from the mixed int, low word is key zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 10) - mix ^ acc) << 32 ^ key & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Like splitWords but returns an array and cuts when bit 0 of the mixed value is clear;
     * characters are read from the end, so pieces come out reversed.
     */
    public String[] splitTokens(String text) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 93268789;
        int mix = reversed ^ 0x58f2b35;
        String input = text == null ? "" : text;
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            acc += Integer.highestOneBit(acc) ^ key;
            mix += (key >> (ch & 31)) + ((mix | ch) ^ mix & 0x3a1);
            int spread = mix >>> (mix & 31);
            int rounds = 3;
            do {
                // Signed comparison on a wrapping product, so large spread values can make the
                // square smaller than spread.
                if (spread * spread >= spread) {
                    mix += (spread + mix) * 917;
                } else {
                    spread -= Integer.rotateRight(acc, mix & 31) - (state + mix) * 117;
                }
            } while (--rounds > 0);
            // Precedence: spread + ((mix - acc) - (spread >>> (acc & 31))).
            key = spread + (mix - acc - (spread >>> (acc & 31)));
            buffer.append(ch);
            if (((Integer.rotateLeft(key, 15) + mix ^ acc) & 1) == 0) {
                out.add(buffer.toString());
                buffer.setLength(0);
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to the first 64 characters in order, with seed XORed into the starting acc; a null
     * or empty string returns the mix of the initial values.
     */
    public int hashWithSeed(String text, int seed) {
        int acc = seed ^ state;
        int bitCount = Integer.bitCount(acc);
        int key = 93268908;
        int mix = bitCount ^ 0x58f2bac;
        String tag = text == null ? "" : text;
        int length = Math.min(tag.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = tag.charAt(i);
            for (int j = 0; j < 2; j++) {
                // The char is widened; reverseBytes moves its bytes into the high half before the
                // XOR.
                int spread = acc - (mix * ch ^ (Integer.reverseBytes(ch) ^ acc));
                acc = spread ^ Integer.rotateLeft(key, state & 31) + (key ^ spread);
            }
            int fold = acc - Integer.rotateLeft(acc, ch & 31);
            // key ^ key is zero, so mix is key rotated right by fold & 31.
            mix = Integer.rotateRight(key, fold & 31) + (key ^ key);
            int delta;
            // & binds before ^: the test is ((state | key) ^ (key & 0x2c1)) <= 17, signed.
            if (((state | key) ^ key & 0x2c1) <= 17) {
                key += Integer.rotateLeft(fold, mix & 31) - (mix - state);
                delta = (ch | fold) ^ fold & 0x392 ^ (mix ^ key);
            } else {
                delta = key + fold;
            }
            key -= delta;
            acc = fold ^ mix + key;
        }
        return Integer.rotateLeft(key, 26) + mix ^ acc;
    }

    /**
     * Same contract as hashMapKeys, but the suffix ignores the entry's own key and value: it
     * depends only on state and on how many entries came before.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int key = 93268302;
        int mix = reversed ^ 0x58f294e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int spread = key - (acc - mix - mix * key);
            key = spread + ((Integer.highestOneBit(spread) ^ spread) + ((spread | acc) ^ spread & 0x14d));
            // acc is never changed here, so mix becomes rotateRight(state, state & 31) from the
            // first entry on.
            mix = Integer.rotateRight(acc, state & 31);
            for (int i = 0; i < 3; i++) {
                // key is XORed with acc shifted right by key's own low five bits, three times.
                key ^= acc >>> (key & 31);
            }
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(key, 28) ^ acc ^ mix),
                String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps seed to one int with no loop.
     */
    public int finalizeInt(int seed) {
        int acc = state ^ seed;
        int tweak = (Integer.reverseBytes(acc) ^ 0x58f299c) + (93268380 >> (seed & 31));
        // tweak ^ tweak is zero, so fold equals acc.
        int fold = acc - (tweak ^ tweak);
        int spread = fold ^ ((0x58f299c | fold) ^ 0x114) + (state ^ fold);
        // The inner term is zero, so base equals tweak.
        int base = tweak - (tweak - tweak);
        // base - (0 - seed * base) is base * (seed + 1), so the result is (rotateLeft(93268380,
        // 17) + tweak * (seed + 1)) ^ spread.
        return Integer.rotateLeft(93268380, 17) + (base - (0 - seed * base)) ^ spread;
    }

    /**
     * Combines a and b into one int; b enters only through mixed, while a also appears in spread,
     * diff and the final term, so swapping them changes the result.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ state;
        int reversed = Integer.reverseBytes(mixed);
        int tweak = reversed ^ 0x58f28fa;
        int fold = reversed - 93268218 * tweak ^ 0x58f28fa;
        int spread = tweak - (fold ^ fold ^ (tweak + a) * 913);
        for (int i = 0; i < 4; i++) {
            // Each of four passes either rotates and offsets mixed or recomputes fold from mixed,
            // depending on this signed test.
            if ((fold ^ mixed) >= fold) {
                mixed = Integer.rotateRight(mixed, fold & 31) - (mixed + state);
            } else {
                fold = Integer.reverseBytes(mixed) ^ spread;
            }
        }
        int blend = fold ^ fold - state - ((fold | state) ^ fold & 0x2a);
        int diff = spread - a;
        int rotated;
        // diff = spread - a with wraparound; for a = -5 and spread = 100, diff is 105 and the
        // first branch runs.
        if (diff > spread) {
            rotated = Integer.rotateLeft(mixed, spread & 31);
            spread = (rotated + rotated) * 799 ^ diff;
        } else {
            rotated = spread - state - blend * a;
        }
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(blend - (blend ^ blend ^ rotated - state) - (Integer.lowestOneBit(a) ^ rotated), 31)
            + spread ^ rotated;
    }

    /**
     * Returns three counters; each of the first 64 characters adds (mix & 3) + 1, a value 1..4, to
     * one of them. A null or empty string gives [0, 0, 0].
     */
    public int[] countBuckets(String text) {
        int acc = state;
        int reversed = Integer.reverseBytes(acc);
        int key = 93268046;
        int mix = reversed ^ 0x58f284e;
        String beat = text == null ? "" : text;
        int len = Math.min(beat.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = beat.charAt(i);
            int shifted = key >> (acc & 31);
            int spread = shifted - shifted * mix;
            // The acc terms cancel, so fold is Integer.reverse of the widened char, which puts its
            // bits in the top 16 positions.
            int fold = acc ^ (Integer.reverse(ch) ^ acc);
            key = Integer.rotateLeft(spread, fold & 31) + (spread ^ Integer.highestOneBit(ch));
            acc = fold ^ ((mix | key) ^ mix & 0x2bf ^ (Integer.reverseBytes(mix) ^ fold));
            for (int j = 0; j < 3; j++) {
                if (acc >> (mix & 31) > mix) {
                    key = state * mix - (acc + mix);
                } else {
                    acc = (acc ^ acc) + ((key | key) ^ key & 0x231);
                }
            }
            // Clearing the sign bit keeps % 3 in 0..2, so the index is always valid.
            out[((Integer.rotateLeft(key, 13) + mix ^ acc) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return out;
    }
}
