/*
 * Deterministic hashing and scrambling routines whose results depend only on their arguments and
 * the current value of the seed field. Every method starts its local state from seed, and from a
 * caller key where one is taken, and never writes seed back. Each method then walks a bounded
 * input: strings up to 64 characters, arrays up to 32 elements, matrices up to 16 by 16, and
 * generated lists up to 64 entries. The outputs are hashes, byte arrays, scaled doubles, string
 * splits, bucket counts or re-keyed maps. Null strings, arrays and maps are treated as empty.
 * mixWithMarker first passes its input through MixHasher2.mixInt and then mixes the result with
 * seed.
 */
package app.hash90;

import app.hash104.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers: string splitting, scrambling, bucketing and
 * integer, byte, double and long hashing, all driven by {@link #seed}.
 */
public final class HashMixer7 {

    public final long baseKey = 257403010L;

    /**
     * Public and non-final, so callers may reassign it; every method reads it on each call rather
     * than caching it, so a new value takes effect on the next call and changes all outputs.
     */
    public int seed = 736066;

    /** Walks the text backwards and cuts it into pieces wherever the mixed state allows. */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403560;
        int mix = reverse ^ 0xf57aaa8;
        text = text == null ? "" : text;
        // Characters are read from index limit-1 down to 0, so the first limit characters are
        // visited in reverse; for a 100-character text that is characters 63 down to 0, never the
        // last 64.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int rounds = 3;
            do {
                // The rotation amount is fixed by the seed's low five bits, but state persists
                // across characters, so the three rotations per character accumulate over the
                // whole text.
                state = Integer.rotateRight(state, this.seed & 0x1f);
                int seedValue = this.seed;
                // Rearranged, this sets acc to ((seed | state) ^ (state & 0xee)) - seed, so each
                // round discards the previous acc and depends only on state and seed.
                acc -= acc + seedValue - ((seedValue | state) ^ state & 0xee);
            } while (--rounds > 0);
            int step = acc + (state ^ acc);
            // (mix & 0x20a) ^ mix clears bits 0x20a of mix before the character-dependent term is
            // added.
            mix = (mix & 0x20a ^ (mix | mix)) + (step ^ ch);
            int product = mix * state;
            int sum = step + product;
            // Simplifies to sum & 0x13d, so folded keeps only those bit positions of sum.
            int folded = sum - ((sum | sum) ^ sum & 0x13d);
            acc = folded ^ folded + mix + product;
            builder = builder.append(ch);
            // A piece ends after this character when bits 0 and 2 of the combined value are both
            // zero; pieces are never empty and, joined in order, give the reversed prefix.
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes any trailing characters; an empty or null text never enters the loop and yields
        // an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Maps each character of the reversed text to a printable character between 32 and 95. */
    public String scrambleString(String text) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0xf57aa87;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Same reverse reading as splitReversed: the first limit characters, from last to
            // first.
            char ch = text.charAt(limit - 1 - index);
            // acc changes nowhere else in the loop, so it alternates between reverseBytes(seed) on
            // even indexes and reverseBytes(seed) ^ 0xf57aa87 on odd ones.
            acc ^= 0xf57aa87;
            int shifted = (acc ^ state) + (state >>> (state & 0x1f));
            int high = Integer.highestOneBit(this.seed) ^ 0xf57aa87;
            int seedValue = this.seed;
            int folded = high + ((shifted | seedValue) ^ shifted & 0x10e) ^ shifted;
            int mixed = folded ^ ((folded | seedValue) ^ folded & 0x31f) - (Integer.reverseBytes(acc) ^ acc);
            // acc ^ acc is zero, so the new state is mixed + (ch ^ mixed); this is the only place
            // the character enters the chain.
            state = mixed + (ch ^ mixed ^ (acc ^ acc));
            // The low six bits give 0 to 63, plus 32 gives 32 to 95; for example 0 maps to a space
            // and 63 to an underscore. Output length equals the number of characters read.
            builder.append((char) (((Integer.rotateLeft(257403527, 8) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to the first 64 characters in forward order under a per-call key combined with
     * seed; a null text hashes like an empty one.
     */
    public int hashWithSeed(String text, int key) {
        // Setting key equal to seed gives mixedKey 0, which makes every shift below zero.
        int mixedKey = key ^ seed;
        int reverse = Integer.reverse(mixedKey);
        int acc = 257403106;
        int mix = reverse ^ 0xf57a8e2;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int high = Integer.highestOneBit(acc) ^ mixedKey;
            // & binds tighter than ^, so this subtracts (ch | high) ^ (high & 0x314) from acc.
            int reduced = acc - ((ch | high) ^ high & 0x314);
            int shift = mixedKey & 0x1f;
            // Expands to 2 * reduced - (reduced >>> shift) - seed; with shift 0 it is reduced -
            // seed.
            acc = reduced - ((reduced >>> shift) - (reduced - seed));
            // mix is rebuilt from high for each character, so only the round loop below carries
            // earlier mix into the result.
            mix = high >> shift ^ high;
            int rounds = 4;
            do {
                if ((seed ^ mix) == mixedKey) {
                    // mix ^ mix ^ acc equals acc, so this branch simply copies acc into mix.
                    mix ^= mix ^ acc;
                } else {
                    mix = (mix ^ mixedKey) - Integer.rotateRight(acc, shift);
                }
            } while (--rounds > 0);
        }
        // Parsed as ((rotateLeft(acc, 14) + mix) ^ mixedKey); for empty text acc and mix keep
        // their starting values.
        return Integer.rotateLeft(acc, 14) + mix ^ mixedKey;
    }

    /**
     * Maps an int to an int using seed; the path through rotateRight or rotateLeft depends on
     * whether the rotated byte-reversed value equals the input.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int sum = mixed + reverseBytes;
        int shift = sum & 0x1f;
        int rotated;
        if (Integer.rotateRight(reverseBytes ^ 0xf57a98d, shift) != value) {
            Integer.rotateRight(257403277, value & 0x1f);
            rotated = 257403277 - sum;
        } else {
            rotated = Integer.rotateLeft(sum, shift);
        }
        // Built from constants alone, so base is the same for every input and seed.
        int base = Integer.bitCount(257403277) ^ 0xf57a98d;
        int seedValue = this.seed;
        // + binds tighter than ^, so this is (base + 257403277 * seed) ^ 0xf57a98d ^ ((rotated |
        // seed) ^ (rotated & 0x3cc)).
        int step = base + 257403277 * seedValue ^ 0xf57a98d ^ ((rotated | seedValue) ^ rotated & 0x3cc);
        int spread = step + (step << (step & 0x1f) ^ ((step | sum) ^ step & 0x32a));
        int tail = (rotated + sum) * 215 + (Integer.reverseBytes(1) ^ spread);
        // spread - (spread - sum - 0) reduces to sum, so the rotated term is rotateLeft(sum, 10)
        // and spread reaches the result only through tail.
        return sum ^ Integer.rotateLeft(spread - (spread - sum - (sum ^ sum)), 10) + tail;
    }

    /**
     * Splits up to the first 64 characters in forward order, cutting wherever the low three bits
     * of a mixed value are zero.
     */
    public List<String> splitByHash(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 257403292;
        int mix = reverseBytes ^ 0xf57a99c;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            acc += (acc ^ mix) + Integer.rotateRight(mix, mix & 0x1f);
            int next;
            // Compares the mixed state with the character code; the else branch runs only on an
            // exact match.
            if ((Integer.reverse(acc) ^ mix) != ch) {
                acc = (acc ^ ch) - (Integer.highestOneBit(acc) ^ mix);
                next = state ^ (Integer.lowestOneBit(acc) ^ acc);
            } else {
                next = (state + mix) * 925;
            }
            // + binds tighter than ^, so the subtracted term is rotateRight(next, ch & 31) ^ (2 *
            // acc).
            state = next - (Integer.rotateRight(next, ch & 0x1f) ^ acc + acc);
            mix ^= state * ch;
            builder = builder.append(ch);
            // The mask 7 makes a cut only when three low bits are all zero, so pieces here tend to
            // run longer than in splitOnBits, which tests one bit.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Scales up to 32 doubles by factors taken from a mixed state; the output length is
     * min(length, 32).
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403890;
        int mix = reverse ^ 0xf57abf2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps only the low 32 bits of the IEEE bits; for 1.0
            // (0x3FF0000000000000) that is 0, so acc ^= acc * 0 leaves acc unchanged.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int base = Integer.rotateLeft(state, mix & 0x1f) - this.seed * acc;
            int rounds = 4;
            do {
                acc ^= acc * bits;
                mix ^= Integer.rotateRight(base, this.seed & 0x1f) ^ (acc ^ rounds);
            } while (--rounds > 0);
            // Wrapping arithmetic makes kept equal to bits.
            int kept = base - (base - bits);
            state = kept + (kept ^ acc ^ Integer.rotateLeft(kept, mix & 0x1f));
            // The factor is (k + 1) / (|mix| + 1) with k in 0 to 127, always positive. Signs and
            // zeros are therefore kept, NaN stays NaN, and the magnitude grows by at most 128
            // times.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 32 longs into one long whose low half is the final acc.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403379;
        int mix = reverse ^ 0xf57a9f3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the high half into the low half, as Long.hashCode does, so both halves affect
            // the hash.
            int folded = (int) (value ^ value >>> 32);
            acc ^= Integer.rotateRight(mix, acc & 0x1f);
            // acc - acc is zero, so bound is just state.
            int bound = state + (acc - acc);
            int rounds = 1;
            // rounds starts at 1, so this loop body runs exactly once per element.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= Integer.rotateLeft(acc, acc & 0x1f) <= bound ? mix + folded + (acc - this.seed) : Integer.lowestOneBit(acc) ^ bound;
                rounds = remaining;
            }
            // state depends only on seed and the latest acc.
            state = (this.seed + acc) * 39;
        }
        // mix is never reassigned in this method, so it stays at its seed-derived start; high half
        // is (rotateLeft(acc, 12) + mix) ^ state, low half is acc.
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through byte reversal, bit counts and rotations.
     */
    public int mixSeed(int value) {
        int mixed = seed ^ value;
        int base = Integer.reverseBytes(mixed) ^ 0xf57a916 ^ value ^ 0x3d;
        int acc = base + ((base + value) * 489 + Integer.rotateRight(257403158, 22));
        for (int round = 0; round < 4; round++) {
            // Subtracting from the same constant an even number of times restores the value, so
            // after four rounds mixed again equals seed ^ value.
            mixed = 257403158 - mixed;
            acc += Integer.bitCount(acc) ^ acc;
        }
        // Since mixed is back to seed ^ value, offset equals (seed ^ value) - 257403158 + value.
        int offset = mixed - (257403158 - value);
        int rotateLeft = Integer.rotateLeft(offset, seed & 0x1f);
        return Integer.rotateLeft(acc ^ offset ^ 0xf57a916, 2) ^ offset ^ rotateLeft;
    }

    /**
     * Combines two ints with seed; mixed is symmetric in the two, but first is used again later,
     * so swapping arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int rotateRight = Integer.rotateRight(Integer.bitCount(mixed) ^ 0xf57aba7, seed & 0x1f);
        int acc = 0xf57aba7 ^ (257403815 + rotateRight ^ ((mixed | 0xf57aba7) ^ mixed & 0xee));
        int step = rotateRight - ((rotateRight + rotateRight) * 781 + ((mixed | mixed) ^ mixed & 0x233));
        int low = mixed - (Integer.highestOneBit(step) ^ mixed);
        for (int round = 0; round < 3; round++) {
            // The three rounds add the same amount, giving acc += 3 * (step + low) * 169 with int
            // wraparound.
            acc += (step + low) * 169;
        }
        int rounds = 4;
        do {
            // The product may wrap around, so the branch follows the wrapped signed value, not the
            // true product.
            if (acc * step <= 30) {
                acc -= (Integer.reverse(acc) ^ acc) + low * first;
            } else {
                acc ^= acc - step;
            }
        } while (--rounds > 0);
        // Parsed as (rotateLeft(acc, 22) - step) ^ low.
        return Integer.rotateLeft(acc, 22) - step ^ low;
    }

    /**
     * Mixes one int with seed; a two-bit selector decides whether step is further altered before
     * the final rotation.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 257403448;
        int base = bitCount ^ 0xf57aa38;
        for (int round = 0; round < 2; round++) {
            // (mixed | mixed) ^ (mixed & 0x3b2) is mixed with bits 0x3b2 cleared.
            acc += (acc + mixed) * 617 + ((mixed | mixed) ^ mixed & 0x3b2);
        }
        int step = base - (base >> (mixed & 0x1f));
        // (step - step) is zero and the xor leaves mixed with bits 0x2a0 cleared, so folded = acc
        // + (mixed & ~0x2a0).
        int folded = acc + (step - step ^ ((mixed | mixed) ^ mixed & 0x2a0));
        // The & 3 gives 0 to 3; only selector 2 changes step below, and the other values keep it
        // as computed.
        int selector = Integer.rotateRight(folded, seed & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        step -= mixed >>> (folded & 0x1f);
                    }
                } else {
                    step ^= (folded ^ Integer.highestOneBit(folded)) + (Integer.reverseBytes(seed) ^ step);
                }
            }
        } else {
            Integer.rotateRight(folded, seed & 0x1f);
        }
        // Wrapping subtraction makes kept equal to step.
        int kept = mixed - (mixed - step);
        // Parsed as (rotateLeft((value + step) * 831, 8) - step) ^ kept.
        return Integer.rotateLeft((value + step) * 831, 8) - step ^ kept;
    }

    /**
     * Combines two ints with seed; a two-bit selector picks how acc or mixed is adjusted before
     * shifting.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 257403524;
        int base = reverse ^ 0xf57aa84;
        // Selector 0 recomputes acc, 1 alters mixed, and 2 or 3 set acc to mixed * base.
        int selector = (Integer.highestOneBit(seed) ^ mixed) & 3;
        if (selector != 0) {
            if (selector != 1) {
                acc = mixed * base;
            } else {
                mixed ^= (seed + base) * 767 + (Integer.reverse(257403524) ^ 0xf57aa84);
            }
        } else {
            acc = 257403524 - ((base | mixed) ^ base & 0x1cb ^ (seed ^ 0xf57aa84));
        }
        // Parsed as base ^ ((seed ^ mixed) - (mixed >>> (first & 31))).
        int step = base ^ (seed ^ mixed) - (mixed >>> (first & 0x1f));
        int rotated = mixed + Integer.rotateLeft(step, acc & 0x1f);
        int diff = acc - (rotated ^ acc);
        for (int round = 0; round < 2; round++) {
            // diff - (seed + diff) is -seed, so each round sets diff to -seed; with the default
            // seed 736066 the shift below is 30.
            diff -= seed + diff;
            rotated <<= diff & 0x1f;
        }
        // Parsed as rotated ^ (rotateLeft(diff, 3) - step).
        return rotated ^ Integer.rotateLeft(diff, 3) - step;
    }

    /**
     * Splits up to the first 64 characters in forward order, cutting whenever one low bit of the
     * mixed state is zero.
     */
    public List<String> splitOnBits(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403983;
        int mix = reverse ^ 0xf57ac4f;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // acc + acc may wrap to a negative value, so the branch follows the wrapped result.
            if (acc + acc < state) {
                // Parsed as (acc >>> (state & 31)) ^ (mix with bits 0x246 cleared).
                int shifted = acc >>> (state & 0x1f) ^ ((mix | mix) ^ mix & 0x246);
                state = shifted + ((shifted << (this.seed & 0x1f)) - (acc - acc));
            } else {
                acc += acc - state;
            }
            for (int round = 0; round < 3; round++) {
                // The whole sum is masked to five bits before rotating; each round feeds the
                // previous mix into the next rotation amount.
                mix = Integer.rotateRight(state, mix + ((mix | mix) ^ mix & 0x273 ^ (mix ^ state)) & 0x1f)
                        + Integer.rotateRight(state, this.seed & 0x1f);
            }
            // Reduces to state & 0x3d2, so after this line state lies between 0 and 0x3d2 and
            // keeps only those bits.
            state ^= (state | state) ^ state & 0x3d2;
            // highestOneBit of a char is 0 for the null character, otherwise a single power of two
            // up to 0x8000.
            acc ^= Integer.highestOneBit(ch) ^ state;
            mix -= (state >> (mix & 0x1f)) - (state + mix) * 831;
            builder = builder.append(ch);
            // Testing one bit makes cuts frequent; a one-character text always yields one piece.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes up to the first 64 characters with a key; each character ends in one of four update
     * paths.
     */
    public int hashStringWithSeed(String text, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 257403216;
        int mix = reverse ^ 0xf57a950;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int seedValue = this.seed;
            // The xors cancel, so folded equals acc and doubled is 2 * acc.
            int folded = mixed ^ (seedValue ^ mixed ^ (acc ^ seedValue));
            int doubled = folded + folded;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                doubled ^= Integer.rotateRight(mix, doubled & 0x1f);
                mix += (acc + acc) * 233 + (mix + mix);
                rounds = remaining;
            }
            acc += Integer.lowestOneBit(this.seed) ^ acc;
            mix = Integer.highestOneBit(mix) ^ acc;
            mixed = doubled - ((this.seed ^ acc) + (mix - acc));
            // Selectors 1 to 3 end the iteration early with continue, so mix += delta runs only
            // for selector 0.
            int selector = Integer.rotateLeft(mixed, acc & 0x1f) & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    // Overwrites acc entirely; the character takes no part in this path.
                    acc = Integer.reverse(this.seed) ^ mixed;
                    continue;
                }
                int change;
                if (selector == 2) {
                    change = acc >>> (ch & 0x1f) ^ mixed * ch;
                    mixed ^= change;
                    continue;
                }
                if (selector == 3) {
                    change = ch * mixed ^ mixed + mix;
                    mixed ^= change;
                    continue;
                }
                delta = (this.seed + mixed) * 715;
            } else {
                delta = Integer.rotateRight(mixed, mixed & 0x1f) + ((this.seed | acc) ^ acc & 0x33e);
            }
            mix += delta;
        }
        // Parsed as (rotateLeft(acc, 21) - mix) ^ mixed.
        return Integer.rotateLeft(acc, 21) - mix ^ mixed;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes; state carries over, so each
     * output byte depends on all earlier input bytes and the key.
     */
    public byte[] encryptBytes(byte[] data, int key) {
        int mixed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 257403735;
        int mix = reverseBytes ^ 0xf57ab57;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int seedValue = this.seed;
            // value is a sign-extended byte, so 0xFF contributes -1, while value & 0x1f still
            // gives a shift of 0 to 31.
            int step = mixed - mix - mixed * seedValue + (mixed * value ^ acc << (value & 0x1f));
            int folded = (step ^ acc) + ((acc | step) ^ acc & 0x221);
            mixed = folded - (step - folded);
            acc += step * value;
            mix = step - acc * mixed ^ acc - seedValue;
            // Selector 0 sets mixed to 2 * mix, 1 and 3 rewrite acc, and 2 adjusts mix.
            int selector = acc * seedValue & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix ^= (Integer.highestOneBit(mixed) ^ acc) - (mixed - this.seed);
                        } else {
                            acc = mixed + mixed + (seedValue + mix);
                        }
                    } else {
                        mix -= mixed ^ mix;
                    }
                } else {
                    acc ^= (Integer.reverseBytes(value) ^ mixed) + mix * acc;
                }
            } else {
                mixed = mix + mix;
            }
            // The cast keeps only the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 2) + mix ^ mixed);
        }
        return result;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, using four state rounds before each
     * byte.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 257403970;
        int mix = reverse ^ 0xf57ac42;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int rounds = 4;
            do {
                mixed ^= mix * acc;
                // acc - (reverse(mixed) ^ acc) wraps freely; the four rounds alternate updates of
                // mixed and acc.
                acc -= Integer.reverse(mixed) ^ acc;
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(mix, seed & 0x1f) - (mix ^ mixed);
            // bitCount sees the sign-extended byte, so -1 (0xFF) counts 32 bits, while 0x7F counts
            // 7.
            acc += Integer.bitCount(value) ^ rotated;
            mix = Integer.rotateLeft(rotated, mixed & 0x1f) ^ acc - seed ^ rotated;
            // The xor of acc with itself cancels, leaving mixed ^= mix ^ (acc & 0x300).
            mixed ^= mix ^ acc ^ ((acc | acc) ^ acc & 0x300);
            result[index] = (byte) (Integer.rotateLeft(acc, 9) ^ mixed ^ mix);
        }
        return result;
    }

    /** Copies the map, replacing each key with prefix + key + a hex hash suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403369;
        int mix = reverse ^ 0xf57a9e9;
        // LinkedHashMap keeps the input's iteration order; a null map returns this empty map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes the text "null" here and again in the new key.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Parsed as state ^ acc ^ (state << (state & 31)); state carries across entries, so
            // the suffix also depends on entry position.
            state = state ^ acc ^ state << (state & 0x1f);
            Integer.reverseBytes(mix);
            // Nothing read inside the loop changes, so the three rounds produce the same acc as
            // one.
            for (int round = 0; round < 3; round++) {
                int mixShift = mix & 0x1f;
                acc = (state << mixShift) - Integer.rotateRight(mix, mixShift);
            }
            int shift = state & 0x1f;
            int diff = acc - (hashCode + state ^ mix >>> shift);
            int spread = diff + ((state >> shift) - (state << (diff & 0x1f)));
            int folded = mix ^ ((this.seed | mix) ^ mix & 0x236) + (Integer.reverseBytes(mix) ^ spread);
            mix = folded + (Integer.bitCount(folded) ^ folded);
            acc = spread - Integer.rotateLeft(spread, shift) ^ state;
            // The hex suffix has no leading zeros, 1 to 8 digits; if two new keys come out equal
            // the later put replaces the earlier value. Null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Counts characters into seven buckets chosen by the mixed state. */
    public int[] countBuckets(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 257403951;
        int mix = reverseBytes ^ 0xf57ac2f;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (acc ^ remaining) == acc holds only when remaining is 0, so the first three
                // rounds take the else branch and the last round takes this one.
                if ((acc ^ remaining) == acc) {
                    mix ^= Integer.rotateRight(state, acc & 0x1f) - (this.seed + state) * 67;
                } else {
                    acc = (mix >>> (acc & 0x1f)) - (this.seed + mix) * 785;
                }
                rounds = remaining;
            }
            int rotated = acc ^ Integer.rotateRight(acc, state & 0x1f);
            Integer.highestOneBit(rotated);
            for (int round = 0; round < 2; round++) {
                // Two rounds of subtracting rotated ^ mix from rotated.
                rotated -= rotated ^ mix;
            }
            // Parsed as rotated - ((rotated | mix) ^ (rotated & 0x299)).
            int folded = rotated - ((rotated | mix) ^ rotated & 0x299);
            mix += (Integer.lowestOneBit(ch) ^ mix) - (Integer.reverse(mix) ^ folded);
            acc = folded ^ (mix + folded) * 905 - (state - folded);
            // Masking the sign bit keeps the index in 0 to 6; each character adds 1 to 4, so the
            // counts sum to between limit and 4 * limit. For example mix ending in binary 10 adds
            // 3.
            counts[((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Hash that depends only on the text's length (capped at 64), not its characters. */
    public int hashStringMix(String text, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 257403387;
        int mix = reverse ^ 0xf57a9fb;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            // Only checks the index; the character's value is not used.
            text.charAt(index);
            int sum = mixed + mix;
            int seedValue = this.seed;
            // Parsed as bitCount(mixed + (sum + seed) * 231) ^ sum ^ (sum >>> (seed & 31)).
            int bits = Integer.bitCount(mixed + (sum + seedValue) * 231) ^ sum ^ sum >>> (seedValue & 0x1f);
            int currentSeed = this.seed;
            // bits - bits is zero, and mix never changes in the loop, so acc depends only on mixed
            // and seed.
            acc = sum - (sum >>> (currentSeed & 0x1f)) - ((currentSeed + mix) * 217 + (bits - bits));
            mixed = Integer.rotateLeft(acc, bits & 0x1f);
        }
        return Integer.rotateLeft(acc, 23) ^ mixed ^ mix;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but with a different state update per element.
     */
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403642;
        int mix = reverse ^ 0xf57aafa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // As in scaleDoubles, only the low 32 bits of the IEEE representation feed the state.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int base = mix - ((state | acc) ^ state & 0x207);
            int shifted;
            if (acc + acc != state) {
                acc ^= base + acc;
                shifted = acc << (state & 0x1f);
            } else {
                shifted = state - acc;
            }
            int seedValue = this.seed;
            state = bits ^ shifted ^ (shifted + shifted) * 757 ^ (((shifted + seedValue) * 181 ^ acc >> (shifted & 0x1f)) + bits ^ ((acc | shifted) ^ acc & 0x320));
            mix = shifted - seedValue * state;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining runs 3, 2, 1, 0 across the four rounds.
                if ((Integer.bitCount(acc) ^ acc) == state) {
                    acc -= mix + mix ^ (mix + state) * 915;
                } else {
                    // In the last round remaining is 0, so this branch doubles mix.
                    mix += mix >> (remaining & 0x1f);
                }
                rounds = remaining;
            }
            // Same positive factor as scaleDoubles: numerator 1 to 128, denominator at least 1.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Mixes the values, then selection-sorts them (largest first when descending is set). */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 257403099;
        int mix = bitCount ^ 0xf57a8db;
        int start = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            // Each value passes through three state rounds before its mixed result is stored.
            int value = values[index];
            int rounds = 3;
            do {
                acc += state - this.seed + (Integer.highestOneBit(value) ^ acc);
                state = Integer.rotateLeft(acc, state & 0x1f) ^ (this.seed ^ acc);
            } while (--rounds > 0);
            // mix -= 2 * mix negates mix, so its sign flips on each element.
            mix -= mix + mix;
            acc = (acc ^ Integer.reverseBytes(state)) + (mix + state) * 549;
            // Wrapping subtraction makes state equal to value.
            state -= state - value;
            // The array holds mixed values, not the inputs, and the sort below orders these mixed
            // values.
            result[index] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }
        int next;
        // Selection sort: each pass finds the extreme of result[start..count) and swaps it into
        // start. On ties the comparison is strict, so the earliest such element wins.
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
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
     * Splits up to the first 64 characters in forward order, cutting when bits 0 and 2 of a mixed
     * value are both zero.
     */
    public List<String> splitByMix(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403523;
        int mix = reverse ^ 0xf57aa83;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // The left side is mix with bits 0x66 cleared, compared as a signed int.
            if (((mix | mix) ^ mix & 0x66) >= state) {
                Integer.reverseBytes(state);
            } else {
                // acc ^ acc is zero, so mix grows by acc >> (acc & 31).
                mix += (acc ^ acc) + (acc >> (acc & 0x1f));
            }
            int shift = mix & 0x1f;
            state = (Integer.rotateLeft(mix, shift) + mix) * 11;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product may wrap, so the comparison uses the wrapped signed value.
                if ((state + mix) * 339 < acc) {
                    state += (state ^ acc) - state * mix;
                } else {
                    state = (state ^ this.seed) + ((acc | mix) ^ acc & 0x1fe);
                }
                rounds = remaining;
            }
            acc -= mix * acc + Integer.rotateRight(state, shift);
            // Parsed as mix ^ acc ^ (state - acc).
            mix = mix ^ acc ^ state - acc;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes; mixed, acc and mix carry across bytes.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mixed = key ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 257403691;
        int mix = bitCount ^ 0xf57ab2b;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // Parsed as mixed ^ (rotateRight(acc, acc & 31) - (acc ^ value)).
            int step = mixed ^ Integer.rotateRight(acc, acc & 0x1f) - (acc ^ value);
            mixed = step + ((mix >>> (value & 0x1f)) - (mix ^ step));
            int seedValue = this.seed;
            acc = acc - (mixed ^ acc ^ (mix ^ seedValue)) ^ mixed - seedValue;
            for (int round = 0; round < 3; round++) {
                // mix ^ mix is zero, so each round subtracts seed and the three rounds subtract 3
                // * seed.
                mixed = mixed - this.seed ^ (mix ^ mix);
            }
            // Parsed as (acc - value) ^ (mixed >> (acc & 31)).
            mix = acc - value ^ mixed >> (acc & 0x1f);
            result[index] = (byte) (Integer.rotateLeft(acc, 22) - mix ^ mixed);
        }
        return result;
    }

    /** Hash that depends only on the number of values (capped at 32), not their contents. */
    public long hashLongsAlt(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 257403814;
        int mix = reverseBytes ^ 0xf57aba6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Reduces to (state & 0xcb) ^ (2 * state).
            int spread = state ^ ((state | state) ^ state & 0xcb ^ state + state);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc ^ acc is zero, so mix keeps its starting value.
                mix += acc ^ acc;
                // Rotations by 2, 1 and 0 give rotateLeft(spread, 3) in total.
                spread = Integer.rotateLeft(spread, remaining & 0x1f);
                rounds = remaining;
            }
            acc -= (spread + acc) * 889 ^ acc * mix;
            for (int round = 0; round < 3; round++) {}
            // The two mix terms cancel, leaving reverse(acc) ^ acc.
            state = Integer.reverse(acc) ^ mix ^ (mix ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rebuilds the map with prefix + key + hex suffix; the suffix never reads the key, so it
     * depends only on seed and the entry's position.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 257403328;
        int mix = reverseBytes ^ 0xf57a9c0;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int diff = acc - Integer.rotateLeft(mix, this.seed & 0x1f);
            // Simplifies to state + diff.
            mix = state + state + (diff - state);
            int sum = diff + (this.seed ^ mix);
            state = Integer.rotateLeft(mix, mix & 0x1f);
            acc = sum + (this.seed + mix ^ mix - state);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining takes 3, 2, 1, 0; the else branch needs reverse(remaining) ^ state to
                // equal exactly 12.
                if ((Integer.reverse(remaining) ^ state) != 12) {
                    // mix - mix is zero, so this sets acc to 2 * acc + state.
                    acc -= mix - mix - (acc + state);
                } else {
                    mix -= mix * mix;
                }
                rounds = remaining;
            }
            // Later entries replace earlier ones if two new keys come out equal; null keys and
            // values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits up to the first 64 characters in forward order, cutting when the low two bits of a
     * mixed value are zero.
     */
    public List<String> splitByRun(String text) {
        int state = this.seed;
        int acc = 0xf57ab49 ^ Integer.reverseBytes(state);
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int shift = acc & 0x1f;
            // Parsed as (rotateLeft(state, shift) ^ (state - ch)) + rotateLeft(state, shift).
            int rotated = (Integer.rotateLeft(state, shift) ^ state - ch) + Integer.rotateLeft(state, shift);
            int seedValue = this.seed;
            // The product may wrap, so the comparison with the character code is on the wrapped
            // value.
            if ((state + seedValue) * 891 >= ch) {
                // (state & 0x1b5) ^ state is state with bits 0x1b5 cleared.
                state = (state & 0x1b5 ^ (state | state)) + (acc >> (rotated & 0x1f));
                acc -= state + state - (seedValue ^ acc);
            } else {
                state -= Integer.highestOneBit(rotated) ^ acc;
            }
            int sum = rotated + (rotated + ch);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(sum, 19) + acc ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Sorts the mixed values, taken in reverse order, into twelve keyed buckets. */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403590;
        int mix = reverse ^ 0xf57aac6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys in ascending order; only buckets that receive a value appear,
        // and a null or empty array gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the first count elements from last to first.
            int value = values[count - 1 - index];
            int rotated = acc + Integer.rotateRight(acc, value & 0x1f);
            int folded = rotated ^ ((rotated | rotated) ^ rotated & 0x282) - (rotated - value);
            int delta;
            if (folded + folded > value) {
                state -= state * value;
                delta = (mix + state) * 763 + (this.seed + mix) * 985;
            } else {
                delta = folded * state;
            }
            mix = (mix ^ delta) - (folded + state);
            acc = folded - (Integer.rotateLeft(state, folded & 0x1f) + (Integer.reverse(mix) ^ state));
            // Masking the sign bit keeps the key in 0 to 11.
            int bucket = ((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ mix, not the input, so bucket lists hold mixed values in reverse
            // input order.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Derives two positive longs from the inputs, takes their greatest common divisor by Euclid,
     * and xors it with mixed state.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int base = Integer.bitCount(mixed) ^ 0xf57a8b5;
        int swapped = Integer.reverseBytes(base) ^ base;
        int seedValue = this.seed;
        int step = mixed + mixed - (257403061 + (swapped ^ 257403061 - seedValue) + base) * 115;
        int offset = base - (seedValue * base + Integer.rotateRight(step, base & 0x1f));
        for (int round = 0; round < 4; round++) {
            mixed += (Integer.highestOneBit(step) ^ mixed) + ((offset | offset) ^ offset & 0x213);
            step ^= offset * step + (offset - this.seed);
        }
        int rounds = 2;
        do {
            mixed ^= offset + first;
            step ^= (this.seed + step) * 31;
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes both values at least 1, so the first remainder never divides by zero.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example with left 13 and right 19: the pairs go (19,13), (13,6), (6,1), (1,0), and
            // the loop returns 1 combined with the mixed terms.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative value
                // flips the upper 32 bits.
                return previous ^ (mixed ^ Integer.rotateLeft(step, 2) ^ offset);
            }
            right = previous % left;
        }
    }

    /** Produces up to 64 mixed longs; count below zero gives an empty list. */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 257403142;
        int mix = reverseBytes ^ 0xf57a906;
        List<Long> list = new ArrayList<>();
        // Clamps to 0 to 64, so count 100 yields 64 entries and count -5 yields none.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // remaining counts down from limit - 1 to 0, and count itself seeds mixed. Lists for
            // different counts therefore need not share a prefix.
            int remaining = limit - 1 - index;
            mixed = (mixed ^ (mixed + remaining) * 667) + (seed + acc) * 91;
            mix -= mixed ^ remaining;
            Integer.rotateLeft(mixed, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                // mix - (mix with bits 0x2c4 cleared) equals mix & 0x2c4, and repeating leaves it
                // unchanged, so mix keeps only those bits.
                mix -= (mix | mix) ^ mix & 0x2c4;
            }
            acc += (Integer.bitCount(acc) ^ mixed) - ((mix | acc) ^ mix & 0x333);
            int rounds = 3;
            do {
                if (mixed >>> (seed & 0x1f) > 4) {
                    mixed = acc + remaining;
                } else {
                    acc ^= Integer.rotateRight(acc, mixed & 0x1f);
                }
            } while (--rounds > 0);
            // High half is (rotateLeft(acc, 6) - mix) ^ mixed; low half is acc.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) - mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Same kind of forward split as the other split methods over up to 64 characters, cutting on
     * three low bits, but returned as an array.
     */
    public String[] splitToArray(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403942;
        int mix = reverse ^ 0xf57ac26;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Clearing the lowest set bit changes any nonzero state, so the else branch runs only
            // when state is 0.
            if ((Integer.lowestOneBit(state) ^ state) != state) {
                acc -= state + state;
            } else {
                state += mix;
            }
            mix -= (acc ^ mix) - (state + acc);
            state -= acc + mix;
            // Parsed as acc - ((acc >>> (seed & 31)) - (lowestOneBit(acc) ^ acc)).
            acc -= (acc >>> (this.seed & 0x1f)) - (Integer.lowestOneBit(acc) ^ acc);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // An empty or null text gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed; a signed comparison of a rotated value picks one of two result
     * formulas.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0xf57a912;
        int base = 0xf57a912 ^ (seed ^ mixed);
        int folded = base ^ ((base | swapped) ^ base & 0x3a3);
        int rounds = 3;
        do {
            mixed += Integer.rotateRight(mixed, mixed & 0x1f);
            // mixed - mixed is zero, so each round subtracts (swapped | rounds) ^ (swapped &
            // 0x274).
            swapped -= ((swapped | rounds) ^ swapped & 0x274) + (mixed - mixed);
        } while (--rounds > 0);
        // folded ^ folded is zero, so high is the negation of folded with its top set bit cleared.
        int high = (folded ^ folded) - (Integer.highestOneBit(folded) ^ folded);
        int step = swapped - (folded + value) * 991;
        int shift = high & 0x1f;
        int result;
        // Signed comparison; when high is negative the rotated value must also be at most that
        // negative number.
        if (Integer.rotateLeft(folded, shift) <= high) {
            folded ^= step >>> shift ^ folded * value;
            result = step ^ (high ^ step) + (value + folded) * 91;
        } else {
            result = step - (folded - step);
        }
        return result - (Integer.reverseBytes(folded) ^ result) ^ (high ^ Integer.rotateLeft(folded, 13));
    }

    /** Counts characters of the reversed text into ten buckets chosen by the mixed state. */
    public int[] countBucketsOf(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 257403069;
        int mix = reverseBytes ^ 0xf57a8bd;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < limit; index++) {
            // Reads the first limit characters in reverse, as splitReversed does.
            char ch = text.charAt(limit - 1 - index);
            int step = acc ^ (Integer.rotateLeft(state, mix & 0x1f) ^ (mix + state) * 399);
            mix ^= (state + step) * 981;
            int rounds = 3;
            do {
                // rounds is 3, 2, 1 here, so mix is shifted right by that many bits before the
                // signed comparison.
                if (mix >> (rounds & 0x1f) <= state) {
                    state = state * ch ^ step * step;
                } else {
                    mix -= (this.seed | state) ^ state & 0xd3;
                }
            } while (--rounds > 0);
            acc = step + (((ch | mix) ^ mix & 0x168) + ((this.seed | step) ^ step & 0x185));
            // Masking the sign bit keeps the index in 0 to 9; each character adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return counts;
    }

    public int mixWithMarker(int value) {
        // A fresh MixHasher2 is created on each call, and its output replaces value in every later
        // seed mix.
        int hashed = new MixHasher2().mixInt(value);
        int mixed = seed ^ hashed;
        int reversed = Integer.reverse(mixed) ^ 0xf57a94b;
        int acc = reversed - (((seed | 0xf57a94b) ^ 0x43) - (257403211 + reversed));
        for (int round = 0; round < 3; round++) {
            // The three rounds subtract the same rotation, so acc drops by three times
            // rotateRight(mixed, 11).
            acc -= Integer.rotateRight(mixed, 11);
        }
        int rotated = 0xf57a94b ^ Integer.rotateLeft(mixed, mixed & 0x1f) - (mixed << (acc & 0x1f));
        int sum = mixed + ((acc | hashed) ^ acc & 0x249);
        int chosen;
        // Signed comparison after rotation; the branch decides whether chosen folds in hashed and
        // seed or is just sum - rotated.
        if (Integer.rotateRight(rotated, sum & 0x1f) <= acc) {
            chosen = rotated ^ (acc - hashed ^ ((seed | sum) ^ sum & 0x2b6));
        } else {
            chosen = sum - rotated;
        }
        int diff = acc - (sum * hashed + (chosen + hashed));
        int tail = sum + (diff - chosen - Integer.rotateLeft(chosen, hashed & 0x1f));
        // Parsed as rotateLeft(chosen, 31) ^ tail ^ diff.
        return Integer.rotateLeft(chosen, 31) ^ tail ^ diff;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes; the input byte enters only through the
     * first branch.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 257403414;
        int mix = reverse ^ 0xf57aa16;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int step = Integer.rotateRight(acc, mixed & 0x1f) - (mix + acc) * 819;
            // With seed's low five bits zero the shift is 0 and this always holds. With the
            // default seed the shift is 2, and it holds only when acc is 0.
            if (acc << (seed & 0x1f) == acc) {
                step += (step >>> (mix & 0x1f)) - (mix ^ mix);
                // reverseBytes sees the sign-extended byte, so 0xFF becomes -1 and reverses to -1.
                mix = ((step | acc) ^ step & 0x1f2) - (mix ^ Integer.reverseBytes(value));
            } else {
                acc ^= mix * mix ^ Integer.rotateLeft(step, acc & 0x1f);
            }
            acc -= mix * mix;
            // mixed is rebuilt from step and mix, so the key's influence after the first byte
            // comes only through carried state.
            mixed = (step + mix) * 981;
            result[index] = (byte) (Integer.rotateLeft(acc, 11) - mix ^ mixed);
        }
        return result;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with a two-bit selector and a rotation
     * test steering each step.
     */
    public byte[] chainBytes(byte[] data, int key) {
        int mixed = key ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 257403844;
        int mix = reverse ^ 0xf57abc4;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // Only selectors 0 and 2 change state here; 1 and 3 leave mixed, acc and mix as they
            // are.
            int selector = Integer.rotateLeft(mixed, mix & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        mix -= acc + value ^ (this.seed + mixed) * 271;
                    }
                } else {
                    Integer.rotateLeft(mixed, value & 0x1f);
                }
            } else {
                mixed -= acc + mix - (acc ^ mix);
            }
            // mix - mix is zero, so current starts as mix.
            int current = mix + (mix - mix);
            acc = Integer.rotateRight(mixed, current & 0x1f) + (mixed + mixed ^ current - value);
            // rotateLeft(current, 1) <= current compares signed values after moving the top bit to
            // the bottom.
            if (Integer.rotateLeft(current, 1) <= current) {
                int shift = current & 0x1f;
                mixed -= Integer.rotateRight(current, shift) - (acc << shift);
            } else {
                int seedValue = this.seed;
                current ^= seedValue * acc ^ ((acc | seedValue) ^ acc & 0x368);
            }
            // Parsed as current ^ ((value + mixed) ^ (acc * current)).
            mix = current ^ (value + mixed ^ acc * current);
            result[index] = (byte) (Integer.rotateLeft(acc, 30) + mix ^ mixed);
        }
        return result;
    }

    /** Hash over the shape of a matrix of at most 16 by 16 cells. */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 257403428;
        int mix = reverse ^ 0xf57aa24;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            // Null rows are skipped and leave the state untouched; only the first 16 rows are
            // examined.
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][columns - 1 - column];
                    int folded = mix ^ state + mix;
                    for (int round = 0; round < 4; round++) {
                        if (folded << (state & 0x1f) >= round) {
                            // The xors cancel, so this sets state to highestOneBit(folded).
                            state ^= state ^ acc ^ (Integer.highestOneBit(folded) ^ acc);
                        } else {
                            // acc becomes acc + (highestOneBit(state) ^ acc), with wraparound.
                            acc += Integer.highestOneBit(state) ^ acc;
                        }
                    }
                    Integer.lowestOneBit(acc);
                    for (int round = 0; round < 3; round++) {
                        // Each round sets state to 2 * state + acc - folded.
                        state = state + acc - (folded - state);
                    }
                    mix = folded ^ ((state | acc) ^ state & 0x282) - (acc - this.seed);
                    acc -= Integer.bitCount(state) ^ state;
                }
            }
        }
        // High half is rotateLeft(acc, 24) ^ state ^ mix; low half is acc.
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
