/*
 * Derives deterministic hashes, scaled values, chunkings, buckets and counts from ints, longs,
 * doubles, bytes, strings and matrices by running each input through seed-dependent 32-bit integer
 * mixing. Every method builds its own local state, accumulator and base from the public seed
 * field, fixed constants and any extra seed argument, then updates them element by element and
 * carries them into the next element. Work is capped at 32 array elements, 64 characters, 64
 * generated values or a 16 by 16 matrix, and null arrays or strings count as empty. No method
 * writes a field, so calls need no particular order, but changing seed between calls changes every
 * later result. Each string splitter appends one character at a time to a builder and closes a
 * chunk when chosen bits of its mixed state are zero.
 */
package app.hash40;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash109.Mixer;

/**
 * Every method works only on local variables and reads seed; none of them assigns a field.
 */
public final class MixHasher5 {

    public final long baseKey = 426495546L;
    /**
     * Read by every method, several times inside loops in some of them, so it must not change
     * during a call if repeatable output is wanted; it is public and not final, so any caller can
     * reset it.
     */
    public int seed = 381804;

    /**
     * Hashes one int: key is XORed with seed, then reversed, shifted and rotated through a
     * four-round pass and a two-round pass before the final fold. The same seed and key always
     * give the same result, and all arithmetic wraps modulo 2^32.
     */
    public int mixValue(int key) {
        int x = seed ^ key;
        int y = 0x196bcf4b ^ Integer.reverse(x);
        int z = (x + key) * 61;
        for (int round = 0; round < 4; round++) {
            // rot is the low five bits of y, so every rotation here is between 0 and 31 places.
            int rot = y & 0x1f;
            if (Integer.rotateRight(y, rot) != 8) {
                y = z >>> (key & 0x1f);
            } else {
                x ^= Integer.rotateLeft(y, rot) ^ y >>> (seed & 0x1f);
            }
        }
        // Exactly two rounds run. In the first, next is 1 and (x ^ 1) > x holds only when bit 0 of
        // x is clear, for example x = 6 gives 7 > 6. In the second, next is 0, x ^ 0 equals x, so
        // the else branch always runs.
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if ((x ^ next) > x) {
                x ^= (y >> (z & 0x1f)) - (seed + z) * 813;
            } else {
                z = z & 0x357 ^ (z | x) ^ x + x;
            }
            remaining = next;
        }
        int mixed = x + (y + z ^ z >> (x & 0x1f)) - (z ^ z);
        // The final fold mixes the byte-reversed mixed value with z, and uses z's low five bits as
        // both a shift and a rotation, so a change to z after the loop alters every later step.
        int swapped = Integer.reverseBytes(mixed) ^ z;
        int shift = z & 0x1f;
        int folded = mixed - (swapped ^ y >>> shift);
        int tail = folded * z ^ Integer.rotateLeft(z, shift);
        return folded ^ Integer.rotateLeft(z, 23) + tail;
    }

    /**
     * Returns one long per input int, for up to the first 32 ints; each entry is the running sum
     * of the per-element 64-bit words, so out[i] depends on values[0] through values[i]. A null or
     * empty array gives a zero-length result.
     */
    public long[] hashInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 426496464;
        int mix = reverse ^ 0x196bd1d0;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Extra elements are ignored: a 50-element array yields 32 outputs.
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int v = values[index];
            // The signed comparison picks the path. Since zero is always 0, the first path sets
            // state to (mix ^ acc) - mix; the other lowers acc by a seed-scaled amount.
            if (Integer.rotateLeft(mix, acc & 0x1f) <= v) {
                int zero = mix ^ mix;
                state = zero + ((mix ^ acc) - (zero ^ mix));
            } else {
                acc -= (this.seed + state) * 175;
            }
            int current = this.seed;
            int step = state - (mix - current + (acc + state) * 297);
            acc ^= acc - v;
            int next = mix - (step ^ acc ^ Integer.rotateRight(mix, current & 0x1f));
            // branch is the low two bits of next ^ acc: 0 adds into step, 1 XORs step with its
            // double, and 2 or 3 fold seed's lowest set bit into acc.
            int branch = (next ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int latest = this.seed;
                    acc ^= Integer.lowestOneBit(latest) ^ step ^ step * latest;
                } else {
                    step ^= step + step;
                }
            } else {
                step += next + next ^ next + step;
            }
            mix = next + (acc * step + ((acc | next) ^ acc & 0x2ca));
            state = step ^ (step >>> (acc & 0x1f) ^ acc + mix);
            // The cast sign-extends, but the shift by 32 pushes those extension bits out, so the
            // high half holds the mixed int and the low half holds acc; for a high int of -1 and
            // acc of 5 the word is 0xFFFFFFFF00000005. The running sum wraps on overflow.
            total += (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read front to back, into consecutive chunks; joining the
     * chunks gives back exactly text.substring(0, limit). Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 426496075;
        int mix = reverse ^ 0x196bd04b;
        String text = input == null ? "" : input;
        // A 100-character string is cut to its first 64 characters; the rest never reaches any
        // chunk.
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int shift = ch & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 2; round++) {
                state ^= (Integer.reverse(mix) ^ acc) - ((mix | state) ^ mix & 0x10e);
            }
            int next = mix ^ state * acc - Integer.rotateLeft(state, shift);
            acc ^= (acc | ch) ^ acc & 0x205;
            for (int round = 0; round < 4; round++) {
                if (next - round == next) {
                    next = Integer.bitCount(state) ^ state;
                } else {
                    state = (this.seed | acc) ^ acc & 0x3b0;
                }
            }
            mix = next ^ ((next | state) ^ next & 0x1ef);
            sb.append(ch);
            // A chunk ends after the current character whenever bit 2 of the combined value is
            // clear, so boundaries depend on the seed and on every character read so far.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing characters; each chunk is added right after at least one append, so
        // no chunk is ever empty.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    /**
     * Like the running-sum variant, but the per-element words are combined by XOR, so out[i] is
     * the XOR of the words for elements 0 to i. Null gives an empty array; more than 32 ints are
     * cut to 32.
     */
    public long[] foldInts(int[] values) {
        int state = this.seed;
        int acc = 0x196bcea5 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int current = this.seed;
            int span = state - current;
            int sum = span + v;
            int offset = span - current;
            // Shift binds tighter than the comparison, so the test is (sum << (sum & 0x1f)) > 7;
            // when it holds acc grows by acc * seed, otherwise by offset shifted right by its own
            // low five bits.
            acc += sum << (sum & 0x1f) > 7 ? acc * current : offset >>> (offset & 0x1f) ^ (acc ^ acc);
            // Rebuilt for every element; each tap's low five bits give the shift applied to acc in
            // one of the four rounds that follow.
            int[] taps = {Integer.highestOneBit(current) ^ acc, sum ^ offset, sum & 0x356 ^ (sum | acc), offset - v};
            for (int t = 0; t < 4; t++) {
                acc ^= (Integer.lowestOneBit(offset) ^ sum) + (acc << (taps[t] & 0x1f));
            }
            state = this.seed + acc + (v + acc) * 329 ^ sum;
            // High half from the rotated offset mixed with acc and state, low half from offset
            // itself.
            total ^= (long) (Integer.rotateLeft(offset, 9) - acc ^ state) << 32 ^ offset & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 inputs by (k + 1) / (|base| + 1), where k is a mixed value
     * from 0 to 127. base is set once from seed and never reassigned here, so the divisor is the
     * same for every element, and the factor is always positive, so each output keeps its input's
     * sign; NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 426496494;
        int base = reverse ^ 0x196bd1ee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing; for 1.0 the bits
            // are 0x3FF0000000000000, so low is 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            int sub = state - (base >>> (state & 0x1f));
            int mix = acc ^ acc - low - (this.seed + sub) * 449;
            // The body runs three times, with round 3, 2 and 1, because the decrement is checked
            // after each pass.
            int round = 3;
            do {
                if ((base ^ mix) <= round) {
                    sub -= mix * mix;
                } else {
                    mix = mix ^ this.seed ^ sub + base;
                }
            } while (--round > 0);
            acc = mix ^ base * base + (sub + mix);
            state = Integer.rotateRight(acc, this.seed & 0x1f);
            // base is cast to double before Math.abs, so a base of Integer.MIN_VALUE becomes
            // 2147483648.0 and the divisor stays positive. Masking with 0x7f keeps k in 0..127;
            // for k = 63 the multiplier is 64 / (|base| + 1).
            out[i] = values[i] * (((Integer.rotateLeft(acc, 11) + base ^ state) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
        }

        return out;
    }

    /**
     * Reduces up to the first 32 longs to one long. An empty or null array skips the loop, so the
     * result then depends on seed alone.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 426495842;
        int base = reverse ^ 0x196bcf62;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long v = values[i];
            // Each long is folded to an int by XORing its two halves; 0x0000000100000002 becomes 1
            // ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(folded);
            acc ^= (acc << (state & 0x1f)) + (acc + folded);
            int current = this.seed;
            int mask = (acc | current) ^ acc & 0x1f1;
            // The branch depends only on whether state minus seed is exactly 29; every other
            // difference updates state, while 29 lowers acc instead.
            if (state - current != 29) {
                state ^= Integer.bitCount(folded) ^ mask ^ (Integer.reverseBytes(acc) ^ mask);
            } else {
                acc -= state - mask + (Integer.lowestOneBit(acc) ^ state);
            }
            base = this.seed * acc;
        }

        // Packs acc into the low 32 bits and the rotated acc ^ state ^ base into the high 32.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ base) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes input through mixRound of a fresh Mixer, then mixes that value with seed and fixed
     * constants; the result therefore depends on what mixRound returns as well as on seed.
     */
    public int scramble(int input) {
        int mixed = new Mixer().mixRound(input);
        int key = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 426496176;
        int state = (reverseBytes ^ 0x196bd0b0) - key + Integer.rotateLeft(426496176, 16) - key * key;
        Integer.reverse(state);
        // The two rounds together subtract twice the constant times key, modulo 2^32.
        for (int round = 0; round < 2; round++) {
            state -= 426496176 * key;
        }
        int folded = state ^ (Integer.bitCount(state) ^ state) + ((0x196bd0b0 | key) ^ 0x90);
        int result;
        // A signed comparison of seed ^ folded against key; only the first path replaces acc,
        // otherwise acc keeps its starting constant for the tail.
        if ((seed ^ folded) > key) {
            result = folded + (1675979168 - Integer.rotateRight(key, key & 0x1f));
            acc = 0x196bd0b0 ^ result + 426496176;
        } else {
            result = folded + (426496176 + mixed ^ key - mixed);
        }
        int tail = (mixed | key) ^ key & 0x2a2 ^ result ^ Integer.rotateRight(acc, key & 0x1f);
        return key ^ Integer.rotateLeft(acc, 8) - tail;
    }

    /**
     * Scans up to 32 values and records i each time the mixed value equals key, without stopping,
     * so the last matching position is returned and -1 means no match or an empty or null array.
     * Whether a position matches depends on the state built from all earlier elements, not on
     * values[i] alone.
     */
    public int indexOfMatch(int[] values, int key) {
        int state = this.seed ^ key;
        int reverse = Integer.reverse(state);
        int acc = 426496516;
        int base = reverse ^ 0x196bd204;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int round = 0; round < 2; round++) {
                state ^= state * acc;
            }
            int mix = state ^ ((v | acc) ^ acc & 0x2b4);
            int high = Integer.highestOneBit(acc) ^ base;
            int current = this.seed;
            base += high ^ (base + current) * 689;
            // branch 1 adjusts acc, 2 or 3 XOR mix with a scaled delta, and 0 XORs mix with
            // bitCount(base) ^ mix, which leaves mix equal to bitCount(base), a value from 0 to
            // 32.
            int branch = (mix ^ base) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc += Integer.rotateRight(acc, current & 0x1f) - (mix >> (this.seed & 0x1f));
                } else {
                    delta = mix - mix ^ (base + mix) * 795;
                    mix ^= delta;
                }
            } else {
                delta = Integer.bitCount(base) ^ mix;
                mix ^= delta;
            }
            state = mix + ((acc + acc) * 617 - ((base | acc) ^ base & 0x75));
            // Both key and the mixed value are full ints, so a match requires all 32 bits to
            // agree.
            if ((Integer.rotateLeft(acc, 27) + base ^ state) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters read from last to first, so each chunk holds characters in
     * reversed order and joining the chunks gives the reversed prefix; for "abc" the characters
     * arrive as c, b, a. Null or empty input gives an empty list.
     */
    public List<String> splitReversed(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426495646;
        int base = reverseBytes ^ 0x196bce9e;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i runs from limit - 1 down to 0; for a 100-character string only
            // positions 63 to 0 are read.
            char ch = text.charAt(limit - 1 - i);
            base -= Integer.highestOneBit(base) ^ state;
            for (int round = 0; round < 2; round++) {
                acc ^= (Integer.bitCount(acc) ^ state) + (base + base);
                base ^= Integer.bitCount(base);
            }
            state = (base >> (this.seed & 0x1f)) - state * acc;
            acc -= (acc | base) ^ acc & 0x26c;

            sb.append(ch);
            // Bit 0 decides here: a chunk closes whenever the combined value is even.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ base) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    /**
     * Emits one long per input int, each the running XOR of the per-element words. base is set
     * once from seed's bit count and never reassigned, so only state and acc evolve between
     * elements.
     */
    public long[] hashSequence(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 426496084;
        int base = bitCount ^ 0x196bd054;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int current = this.seed;
            // Signed test; the sum with v can wrap, and when it falls below state, state advances
            // by seed times base.
            if ((acc ^ ((state | current) ^ state & 0x34d)) + v < state) {
                state += current * base;
            }
            int mix = state ^ base;
            int merged = v | state;
            acc = mix + ((state & 0x18d ^ merged) - (mix - mix)) ^ (merged ^ state & 0x287);
            // High half from rotated acc minus base XOR state, low half from acc.
            total ^= (long) (Integer.rotateLeft(acc, 8) - base ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters read back to front, with seed2 XORed into the starting
     * state. Null or empty input skips the loop and returns a value built from the starting state
     * alone, so it still varies with seed and seed2.
     */
    public int hashString(String input, int seed2) {
        int state = seed2 ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 426496026;
        int base = bitCount ^ 0x196bd01a;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int round = 0; round < 2; round++) {
                int fieldSeed = this.seed;
                // Two rounds each pick, by a signed comparison of acc ^ seed with acc, either a
                // seed-and-state multiple or the bit-reversed seed XOR acc to add to base.
                base += (acc ^ fieldSeed) <= acc ? (fieldSeed + state) * 45 : Integer.reverse(fieldSeed) ^ acc;
            }
            int current = this.seed;
            int sum = base + (acc + current);
            int mix = sum ^ (ch + sum ^ state << (current & 0x1f));
            acc ^= Integer.rotateLeft(state, current & 0x1f) - (acc << (acc & 0x1f));
            state ^= (mix | state) ^ mix & 0xc6;
            base = mix - this.seed * mix;
        }

        // Subtraction binds tighter than XOR, so this returns (rotateLeft(acc, 25) - base) ^
        // state.
        return Integer.rotateLeft(acc, 25) - base ^ state;
    }

    /**
     * Splits the first 64 characters read from last to first; a chunk closes when the low two bits
     * of the combined value are both zero.
     */
    public List<String> chunkStrings(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 426496218;
        int base = reverse ^ 0x196bd0da;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // The inner loop runs exactly three times, with remaining 3, 2 and 1.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int doubled = base + base;
                if (doubled * 799 >= state) {
                    base = Integer.rotateRight(acc, base & 0x1f) ^ doubled;
                } else {
                    // state - (state - base) equals base even when the subtraction wraps, so this
                    // path sets state to base.
                    state -= state - base;
                }
                remaining = next;
            }
            state += (this.seed | base) ^ base & 0xc2;
            acc = acc - base * acc + (base ^ base);

            sb.append(ch);
            // The test uses the acc and base computed above, so it reflects every character read
            // so far.
            if (((Integer.rotateLeft(acc, 3) - base ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    /**
     * Mixes one int with seed through a byte-reversed key, one conditional step and a single final
     * round.
     */
    public int mixSingle(int input) {
        int key = seed ^ input;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 426495661;
        int state = (reverseBytes ^ 0x196bcead) - input * key;
        int mix = state - ((state ^ key) - ((state | state) ^ state & 0x364));
        int result;
        // & binds tighter than ^, so the test compares (seed | key) ^ (key & 0x34b) with key. When
        // it holds, key becomes 0 and result becomes rotateRight(0, n) ^ mix, which is just mix;
        // otherwise result is 229 times twice mix.
        if (((seed | key) ^ key & 0x34b) == key) {
            key = mix ^ mix;
            result = Integer.rotateRight(key, mix & 0x1f) ^ mix;
        } else {
            result = (mix + mix) * 229;
        }
        // The body runs once: remaining 1 runs it, then remaining 0 returns, using the updated acc
        // and key.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return key - (seed ^ acc) ^ Integer.rotateLeft(acc, 22) + result;
            }
            acc ^= key * key;
            key = (key | result) ^ result & 0x12d;
            remaining = next;
        }
    }

    /**
     * Folds up to 32 longs read from last to first, each reduced to an int by XORing its halves.
     */
    public long foldLongsReverse(long[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x196bd156;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int mix = acc + (Integer.lowestOneBit(folded) ^ 0x196bd156 ^ ((state | folded) ^ state & 0x2fc));
            // The inner body runs exactly once per element.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += ((state | 0x196bd156) ^ state & 0x309) - ((state | state) ^ state & 0x162);
                mix -= ((state | mix) ^ state & 0x227) - ((this.seed | mix) ^ mix & 0x41);
                remaining = next;
            }
            acc = Integer.rotateRight(mix - (mix + 426496342) * 473, 0x1f & this.seed);
        }

        // The low 32 bits are the fixed constant masked to 32 bits, so only the high half changes
        // with the inputs and seed.
        return (long) (Integer.rotateLeft(426496342, 31) - acc ^ state) << 32 ^ 426496342 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters read from last to first and returns the chunks as an array; a
     * chunk closes when the low three bits of the combined value are zero.
     */
    public String[] chunkArray(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426496375;
        int base = reverseBytes ^ 0x196bd177;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int zero = acc - acc;
            state ^= state + ch ^ state - zero;
            // Two passes, with round 2 and 1.
            int round = 2;
            do {
                state -= (this.seed | state) ^ state & 0x288;
                base = state - base - Integer.rotateLeft(zero, state & 0x1f);
            } while (--round > 0);
            for (int r = 0; r < 2; r++) {
                state = (base | base) ^ base & 0x32c;
            }
            acc = zero + ((state + base) * 175 + (zero >> (base & 0x1f)));

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 13) + base ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        // The array is sized to the list, so its length equals the number of chunks, which is zero
        // for null or empty input.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters in forward order; a chunk closes when the low three bits of
     * the combined value are zero.
     */
    public List<String> chunkList(String input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x196bd1c9;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int scaled = state * 426496457;
            int mix = scaled - ((acc + scaled) * 801 ^ 0xcb5e8);
            // mix - mix is always 0, so the test reads 0 >= next. With next 2 and then 1 it fails
            // and mix takes the fixed value; on the last round next is 0, it passes and acc gains
            // mix rotated by seed's low five bits.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (mix - mix >= next) {
                    acc += Integer.rotateRight(mix, this.seed & 0x1f);
                } else {
                    mix = 852992914;
                }
                remaining = next;
            }
            int folded = mix ^ mix * mix + ((mix | 0x196bd1c9) ^ mix & 0x2cf);
            state = folded ^ ((folded | folded) ^ folded & 0x10a ^ acc + 426496457);

            sb.append(ch);
            // The test mixes a rotated constant with acc and state, so the boundary depends on acc
            // and state only.
            if (((Integer.rotateLeft(426496457, 8) - acc ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    /**
     * Splits the first 64 characters read from last to first and returns an array; a chunk closes
     * when the low two bits of the combined value are zero.
     */
    public String[] chunkReversedArray(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426495928;
        int base = reverseBytes ^ 0x196bcfb8;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int sub = acc - ((base | base) ^ base & 0x21a);
            int mix = sub ^ base - sub;
            Integer.reverse(state);
            // Three rounds add the square of state to mix, wrapping modulo 2^32.
            for (int r = 0; r < 3; r++) {
                mix += state * state;
            }
            // Two rounds: state absorbs its lowest set bit XOR base, and mix XORs in itself
            // rotated by its own low five bits.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += Integer.lowestOneBit(state) ^ base;
                mix ^= Integer.rotateRight(mix, mix & 0x1f);
                remaining = next;
            }
            acc = mix ^ mix - ch + (this.seed + state);
            state ^= Integer.rotateLeft(base, state & 0x1f) - (state + ch);

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 2) ^ state ^ base) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, with seed2 XORed into the starting
     * state. Only the low 8 bits of the final mix are stored.
     */
    public byte[] mixBytes(byte[] values, int seed2) {
        int state = seed2 ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 426496371;
        int base = bitCount ^ 0x196bd173;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte v = values[i];
            int mix = base + base * acc;
            acc -= (state ^ acc) - ((acc | acc) ^ acc & 0x17a);
            int step = state ^ acc * state;
            for (int round = 0; round < 3; round++) {
                step -= (step + step) * 839 ^ ((mix | step) ^ mix & 0x298);
            }
            // v is a signed byte, so v & 0x1f uses its two's-complement bits: v = -1 gives a shift
            // of 31.
            state = step - (((step | step) ^ step & 0xa6) - (mix >> (v & 0x1f)));
            // The two mix terms cancel, so base becomes bitCount of the sign-extended byte: 1 for
            // v = 1, 25 for v = -128 and 32 for v = -1.
            base = mix ^ (Integer.bitCount(v) ^ mix);
            // The inner body runs exactly once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += seed * acc;
                base += state << (state & 0x1f);
                remaining = next;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ state ^ base);
        }

        return out;
    }

    /**
     * Takes the greatest common divisor of |a| and |b|, each raised by 1 to 256 from mixed bits,
     * and returns it XORed with three mixed words. Because each raise is seed-dependent, the gcd
     * part is generally not gcd(a, b).
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x196bcf7e;
        int high = Integer.highestOneBit(a) ^ 0x196bcf7e;
        int current = this.seed;
        int late = mixed ^ (high ^ 426495870 - current);
        int tailAdd = rev - (Integer.reverse(current) ^ late);
        int primary = Integer.reverseBytes(426495870) ^ tailAdd;
        int counter = 0;
        // In round 0 the test is 0 < late, true only when late is positive; in round 1 it is late
        // < late, always false, so the else path runs.
        for (int round = 0; round < 4; round++) {
            if (late * round < late) {
                primary = (tailAdd ^ late) - (Integer.bitCount(a) ^ tailAdd);
            } else {
                late -= Integer.lowestOneBit(round) ^ tailAdd;
            }
        }
        for (; counter < 4; counter++) {
            late ^= (this.seed + late) * 851;
        }

        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648, and the
        // added 1 to 256 keeps both operands at least 1, so the remainder below never divides by
        // zero.
        long x = Math.abs((long) a) + (late & 0xff) + 1L;
        long y = Math.abs((long) b) + (primary & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long prev = x;
            x = y;
            // Returns when the divisor reaches 0, leaving the gcd in prev. With x = 5 and y = 8:
            // (8, 5), (5, 3), (3, 2), (2, 1), (1, 0), so prev is 1.
            if (x == 0L) {
                return prev ^ (late ^ Integer.rotateLeft(primary, 20) ^ tailAdd);
            }
            y = prev % x;
        }
    }

    /**
     * Generates Math.min(64, Math.max(0, seed2)) longs, so seed2 sets both the length and, XORed
     * with seed, the starting state: seed2 = -5 gives an empty list, 10 gives 10 values and 1000
     * gives 64.
     */
    public List<Long> expandLongs(int seed2) {
        int state = seed ^ seed2;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426495762;
        int base = reverseBytes ^ 0x196bcf12;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed2));

        for (int i = 0; i < count; i++) {
            // acc, base and state each feed the next, so every output depends on all earlier
            // rounds.
            acc += base ^ state;
            base ^= Integer.reverse(acc) ^ base ^ (seed + acc) * 307;
            state += Integer.rotateLeft(state, state & 0x1f);
            Integer.lowestOneBit(count - 1 - i);
            Integer.rotateLeft(base, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                base ^= Integer.lowestOneBit(base);
            }
            // High half from rotated acc minus base XOR state, low half from acc.
            out.add((long) (Integer.rotateLeft(acc, 12) - base ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed text plus a hex suffix; null items
     * count as an empty name. The mixing never reads the item text, so the suffix depends only on
     * seed and the item's position.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 426495633;
        int base = bitCount ^ 0x196bce91;

        int count = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int diff = acc - state;
            int mix = acc ^ ((acc | diff) ^ acc & 0x2fb) + ((diff | diff) ^ diff & 0x3ab);
            state = diff - (mix + mix) * 487;
            int next = mix + (state + mix) * 423;
            acc = next ^ ((next + next) * 37 ^ (Integer.lowestOneBit(this.seed) ^ state));
            for (int round = 0; round < 4; round++) {
                base ^= Integer.highestOneBit(base) ^ state;
            }

            String raw = items[i];
            String name = raw == null ? "" : raw.trim();
            // The masked value is 0 to 31, so the suffix is "0" to "1f": name "ab" with value 26
            // gives key "ab1a".
            String key = name + Integer.toHexString((Integer.rotateLeft(acc, 15) + base ^ state) & 0x1f);

            // LinkedHashMap keeps keys in the order first seen; a repeated key adds 1 to its
            // count.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Like the position-based counter, but the item's hashCode, or 0 for null, feeds the mixing,
     * so the hex suffix also depends on the text.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 426495597;
        int base = bitCount ^ 0x196bce6d;

        int count = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            int salt = s == null ? 0 : s.hashCode();
            int x = base + acc;
            int rot = Integer.rotateRight(acc, x & 0x1f);
            int current = this.seed;
            int y = x - current ^ rot;
            acc ^= (y | current) ^ y & 0x62;
            // Three rounds, each shifting step left by 0, 1 and then 2 before adding it back into
            // base.
            for (int loop = 0; loop < 3; loop++) {
                int step = base - (y >> (acc & 0x1f) ^ y >>> (salt & 0x1f));
                base = step + (step << (loop & 0x1f));
            }
            int z = y - Integer.rotateLeft(acc, this.seed & 0x1f);

            String raw = items[i];
            String name = raw == null ? "" : raw.trim();
            // The suffix is one or two hex digits from 0 to 1f appended to the trimmed name.
            String key = name + Integer.toHexString((Integer.rotateLeft(acc, 30) - base ^ z) & 0x1f);

            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Splits the first 64 characters read from last to first into an array; characters keep their
     * whitespace, and a chunk closes when bit 2 of the combined value is clear.
     */
    public String[] chunkTrimmed(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426496073;
        int base = reverseBytes ^ 0x196bd049;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int current = this.seed;
            int masked = state - ((state | current) ^ state & 0x344);
            int mix = base ^ acc << (acc & 0x1f);
            // The path depends on whether acc ^ seed equals masked: when it differs mix is rotated
            // and reshaped, otherwise acc absorbs mix.
            if ((acc ^ current) != masked) {
                mix ^= Integer.rotateLeft(mix, current & 0x1f) ^ acc - mix;
            } else {
                acc += mix + acc;
            }
            base = mix - ch + (Integer.lowestOneBit(acc) ^ masked);
            state = masked - (masked * acc - (masked ^ masked));
            acc = acc - base ^ (acc ^ acc);
            // branch is the low two bits of state ^ ch: 0 grows state, 1 rotates acc by the
            // character's low bits, and 2 or 3 scale base.
            int branch = (state ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    base = (base + acc) * 373;
                } else {
                    acc = Integer.rotateLeft(acc, ch & 0x1f) ^ state - base;
                }
            } else {
                state += (state + acc) * 321 + (acc - this.seed);
            }

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 16) - base ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Generates Math.min(64, Math.max(0, seed2)) longs, mixing the loop index into every step, so
     * equal states at different positions still give different outputs.
     */
    public List<Long> expandSequence(int seed2) {
        int state = this.seed ^ seed2;
        int bitCount = Integer.bitCount(state);
        int acc = 426496275;
        int base = bitCount ^ 0x196bd113;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed2));

        for (int i = 0; i < count; i++) {
            int mix = acc - (acc - base ^ acc + i);
            base -= state + mix - (Integer.lowestOneBit(state) ^ base);
            // branch comes from mix ^ i: 0 adds the square of mix to base, 1 rebuilds base from
            // seed and state, and 2 or 3 lower state by mix + i.
            int branch = (mix ^ i) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= mix + i;
                } else {
                    int current = this.seed;
                    base = current * state ^ state >>> (current & 0x1f);
                }
            } else {
                base += mix * mix;
            }
            acc = mix + Integer.rotateRight(base, base & 0x1f);
            // High half from rotated acc plus base XOR state, low half from acc.
            out.add((long) (Integer.rotateLeft(acc, 9) + base ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits the first 64 characters in forward order into an array; a chunk closes when bit 2 of
     * the combined value is clear.
     */
    public String[] chunkHashed(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 426496165;
        int base = bitCount ^ 0x196bd0a5;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mix = base + (base - ch ^ base * acc);
            int next = acc ^ (mix - mix ^ state + acc);
            int step = state + (mix * mix - (Integer.bitCount(this.seed) ^ mix));
            // Signed comparison; when the rotated next is below mix, step is first shifted right
            // arithmetically by the character's low five bits, keeping its sign.
            if (Integer.rotateLeft(next, next & 0x1f) < mix) {
                step >>= ch & 0x1f;
                base = mix ^ (Integer.reverseBytes(step) ^ mix) + ((next | ch) ^ next & 0x20a);
            } else {
                base = step - mix;
            }
            // Four taps taken after state, acc and base are updated; each round folds one tap,
            // ORed with base, into state.
            int[] taps = new int[4];
            acc = next + (this.seed + step);
            state = step ^ (step ^ base);
            taps[0] = Integer.bitCount(state) ^ state;
            taps[1] = acc ^ ch;
            taps[2] = (base + state) * 503;
            taps[3] = Integer.rotateRight(acc, base & 0x1f);
            for (int t = 0; t < 4; t++) {
                state ^= base * base ^ ((taps[t] | base) ^ base & 0x2ae);
            }

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 28) + base ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters read from last to first into an array; a chunk closes only
     * when bits 1 and 2 of the combined value are both clear.
     */
    public String[] chunkMixed(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 426495963;
        int base = reverse ^ 0x196bcfdb;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            Integer.highestOneBit(acc);
            // Three rounds XOR base with its own byte-reversal and acc.
            for (int round = 0; round < 3; round++) {
                base ^= Integer.reverseBytes(base) ^ acc;
            }
            acc += acc * base;
            base -= (Integer.highestOneBit(base) ^ base) + (acc - this.seed);
            state += (acc | state) ^ acc & 0x2af;

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 16) ^ state ^ base) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Generates Math.min(64, Math.max(0, seed2)) longs. The index i enters through its
     * byte-reversal and highest set bit, so each output also depends on its position.
     */
    public List<Long> expandCounter(int seed2) {
        int state = seed ^ seed2;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426495927;
        int base = reverseBytes ^ 0x196bcfb7;

        List<Long> out = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < limit; i++) {
            int mix = state - (((base | state) ^ base & 0xd5) + (Integer.reverseBytes(i) ^ base)) - seed;
            // Four rounds push acc by a mix of base, mix and the highest set bit of i.
            for (int round = 0; round < 4; round++) {
                acc = acc + (base - mix + (Integer.highestOneBit(i) ^ acc)) - (mix - base);
            }
            state = mix ^ ((seed | mix) ^ mix & 0x44);
            Integer.highestOneBit(acc);
            for (int round = 0; round < 2; round++) {
                acc -= seed * base;
            }
            // High half from acc rotated left by 31 minus base XOR state, low half from acc.
            out.add((long) (Integer.rotateLeft(acc, 31) - base ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters in forward order, with seed2 XORed into the starting
     * state; null or empty input returns a value from the starting state alone.
     */
    public int hashWithSeed(String input, int seed2) {
        int state = seed2 ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 426495630;
        int base = reverse ^ 0x196bce8e;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            base ^= (acc + base) * 501 + (state ^ base);
            int shift = acc & 0x1f;
            int mix = state + ((state | state) ^ state & 0xe3 ^ Integer.rotateRight(state, shift));
            int spread = mix + (mix << shift);
            int charShift = ch & 0x1f;
            int rotated = Integer.rotateRight(base, charShift);
            state = spread & 0x14b ^ (seed | spread) ^ rotated;
            // The branch uses the low two bits of state rotated by the character's low bits: 0
            // folds acc's bit count into state, 1 lowers acc, and 2 or 3 reshape base.
            int branch = Integer.rotateLeft(state, charShift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    base = (base | state) ^ state & 0x34a;
                } else {
                    acc -= (seed + acc) * 727 - Integer.rotateLeft(acc, shift);
                }
            } else {
                state = state ^ Integer.bitCount(acc) ^ (acc ^ acc);
            }
        }

        return Integer.rotateLeft(acc, 14) ^ state ^ base;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, with seed2 XORed into the starting
     * state; each output is the low 8 bits of the final mix.
     */
    public byte[] xorBytes(byte[] values, int seed2) {
        int state = seed2 ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 426496427;
        int base = reverse ^ 0x196bd1ab;

        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte v = values[i];
            // Integer.reverse works on the sign-extended byte, so a negative byte sets the high
            // bits of the reversed value's low end.
            int mix = acc ^ (state ^ base) ^ (Integer.reverse(v) ^ base);
            // mix - mix is 0, so this path runs exactly when mix is zero or positive.
            if (mix - mix <= mix) {
                acc = mix ^ v * base;
                base -= state;
            } else {
                acc = mix + (mix >>> (mix & 0x1f));
            }
            base ^= (acc + acc) * 71;
            state ^= base + state - (state - state);
            out[i] = (byte) (Integer.rotateLeft(acc, 20) ^ state ^ base);
        }

        return out;
    }

    /**
     * Splits the first 64 characters in forward order by a bit test on the mixed state, not by
     * spaces or any character class; a chunk closes when the low two bits of the combined value
     * are zero.
     */
    public List<String> splitWords(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 426495807;
        int base = reverse ^ 0x196bcf3f;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Four rounds, each choosing by a signed comparison of (acc + acc) * 155 with state
            // whether acc or base changes.
            for (int round = 0; round < 4; round++) {
                if ((acc + acc) * 155 <= state) {
                    acc ^= (this.seed + base) * 945;
                } else {
                    base = (base + state) * 355;
                }
            }
            int diff = state - base;
            base -= Integer.rotateLeft(base, ch & 0x1f) + (Integer.reverse(acc) ^ base);
            state = diff + (acc >>> (acc & 0x1f));

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 22) - base ^ state) & 3) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            words.add(sb.toString());
        }

        return words;
    }

    /**
     * Splits the first 64 characters read from last to first into an array; a chunk closes when
     * bit 2 of the combined value is clear.
     */
    public String[] chunkByRotation(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 426496136;
        int base = reverse ^ 0x196bd088;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int mix = state + ((acc | ch) ^ acc & 0x138);
            int step = acc + (base + base) * 785;
            for (int round = 0; round < 3; round++) {
                // XOR is left-associative and subtraction binds tighter, so step ^ step cancels
                // and base is XORed with mix - seed.
                base ^= step ^ step ^ mix - this.seed;
                step -= mix ^ step;
            }
            // lowestOneBit of a char is 0 only for the character with code 0, so otherwise one
            // power of two is folded into acc.
            acc = step ^ Integer.lowestOneBit(ch);
            state = (acc + ch) * 193 - (base >>> (base & 0x1f));

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 6) + base ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one int per input int, for up to 32 ints; state, acc and base carry from each
     * element to the next.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426496129;
        int base = reverseBytes ^ 0x196bd081;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int[] taps = new int[4];
            int v = values[i];
            int mix = base + ((state + base) * 443 ^ (acc ^ state));
            int shifted = acc + (state >>> (this.seed & 0x1f));
            state += mix ^ mix;
            acc = Integer.reverseBytes(shifted) ^ mix;
            base = mix + (Integer.lowestOneBit(mix) ^ state);
            taps[0] = base - v;
            taps[1] = this.seed + state;
            taps[2] = (base + state) * 89;
            taps[3] = acc ^ base;
            for (int t = 0; t < 4; t++) {
                state = Integer.reverseBytes(taps[t]) ^ acc;
            }
            // Output combines acc rotated by 14 with state and base from this element's update.
            out[i] = Integer.rotateLeft(acc, 14) ^ state ^ base;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, with seed2 XORed into the starting
     * state; state first grows by base times the signed byte.
     */
    public byte[] mixBytesChained(byte[] values, int seed2) {
        int state = seed2 ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 426495989;
        int base = reverse ^ 0x196bcff5;

        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte v = values[i];
            state += base * v;
            int merged = state | v;
            int mix = base ^ (merged ^ state & 0x14a ^ (state & 0x227 ^ merged));
            // Addition binds tighter than &, so branch is (acc + state) & 3, a value from 0 to 3.
            int branch = acc + state & 3;
            int remaining = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (state | mix) ^ state & 0xec ^ (mix + state) * 39;
                        } else {
                            state -= acc << (state & 0x1f) ^ (Integer.highestOneBit(seed) ^ acc);
                        }
                    } else {
                        int combined = mix | state;
                        acc ^= (mix & 0xe6 ^ combined) + (combined ^ mix & 0x12b);
                    }
                } else {
                    acc += acc + v + (acc >>> (acc & 0x1f));
                }
            } else {
                acc ^= Integer.rotateRight(state, state & 0x1f) + mix * v;
            }
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int spread = acc + (acc >>> (acc & 0x1f));
                acc = spread ^ spread;
                remaining = next;
            }
            acc ^= ((state | v) ^ state & 0x25f) - (v ^ state);
            base = mix ^ (seed ^ mix) + Integer.rotateLeft(state, mix & 0x1f);
            // Subtraction binds before XOR; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) - base ^ state);
        }

        return out;
    }

    /**
     * Splits the first 64 characters in forward order into an array; a chunk closes when bits 1
     * and 2 of the combined value are both clear.
     */
    public String[] chunkConstant(String input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x196bd110;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            acc -= Integer.rotateLeft(426496272, this.seed & 0x1f) + (0x196bd110 | acc);
            int mix = state ^ (Integer.bitCount(state) ^ 0x196bd110 ^ acc - 426496272);
            // Signed comparison after wrapping multiplication; the first path shifts mix right by
            // acc's low bits, the other mixes in the character's highest set bit.
            if ((mix + 426496272) * 215 < acc) {
                state = (mix >>> (acc & 0x1f)) + acc;
            } else {
                state = mix + (Integer.highestOneBit(ch) ^ mix);
            }
            // Three rounds each lower acc by 329 times seed + acc.
            for (int round = 0; round < 3; round++) {
                acc -= (this.seed + acc) * 329;
            }

            sb.append(ch);
            if (((Integer.rotateLeft(426496272, 5) - acc ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters read from last to first into an array; a chunk closes when
     * bit 1 of the combined value is clear.
     */
    public String[] chunkAlternate(String input) {
        int state = this.seed;
        Integer.bitCount(state);

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 426495639;

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int mix = state * state + (acc + state) * 407;
            int step = acc + (mix ^ ch);
            // Three rounds, each comparing a scaled mix + state with the round number; the first
            // path resets state from seed and step, the other folds state bits into mix.
            for (int round = 0; round < 3; round++) {
                if ((mix + state) * 401 <= round) {
                    state = (this.seed + step) * 921;
                } else {
                    mix ^= (state | state) ^ state & 0x272;
                }
            }
            Integer.bitCount(ch);
            for (int round = 0; round < 3; round++) {
                step ^= Integer.reverse(mix) ^ mix;
            }
            // folded feeds both acc and the chunk test, so it ties each boundary to the current
            // mix.
            int folded = mix + ((this.seed | mix) ^ mix & 0x235);
            acc = step ^ (folded ^ state);

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 15) + folded ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Generates Math.min(64, Math.max(0, seed2)) longs, with seed2 also XORed into the starting
     * state.
     */
    public List<Long> expandChain(int seed2) {
        int state = seed ^ seed2;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426496181;
        int base = reverseBytes ^ 0x196bd0b5;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed2));

        for (int i = 0; i < count; i++) {
            int mix = acc + (acc + acc ^ acc - state);
            // Signed test after wrapping multiplication; when it holds, state absorbs mix before
            // being rebuilt below.
            if ((mix + state) * 525 <= base) {
                state ^= mix;
            }
            // base is mix times the index, so at i = 0 base is 0 and acc becomes mix plus mix.
            base = mix * i;
            acc = mix + (base ^ mix ^ (Integer.reverse(base) ^ base));
            state = (acc ^ state) - state * state;
            out.add((long) (Integer.rotateLeft(acc, 1) + base ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed value equals target, or -1 if
     * none match or the array is null or empty. target is also XORed into the starting state, so
     * it shapes the whole scan and not only the comparison.
     */
    public int findIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 426496421;
        int base = reverse ^ 0x196bd1a5;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int current = this.seed;
            int mix = acc ^ (state ^ current) + (state - current);
            int step = mix - (((mix | v) ^ mix & 0x31) + (mix ^ base));
            base = (base ^ step) - (step + v);
            int shift = state & 0x1f;
            int next = step - ((base ^ state) - (state << shift));
            int diff = base - v;
            // branch is the low two bits of base - v: 0 adds diff to state, 1 adds a
            // rotation-based delta, 2 scales state down, and 3 rescales next.
            int branch = diff & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state -= (next + state) * 617;
                    } else if (branch == 3) {
                        next = (next + state) * 787;
                    } else {
                        delta = state >>> (current & 0x1f);
                        state += delta;
                    }
                } else {
                    delta = Integer.rotateLeft(next, shift) - (state - v);
                    state += delta;
                }
            } else {
                state += diff;
            }
            acc = next - (base + next) * 451;
            state += ((base | state) ^ base & 0x157) + v * base;
            // A match needs all 32 bits of the mixed value to equal target.
            if ((Integer.rotateLeft(acc, 6) + base ^ state) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Hashes up to the first 64 characters in forward order, with seedValue XORed into the
     * starting state.
     */
    public int hashSeeded(String input, int seedValue) {
        int state = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426496486;
        int base = reverseBytes ^ 0x196bd1e6;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int round = 3;
            do {
                Integer.highestOneBit(ch);
            } while (--round > 0);
            int zero = acc - acc;
            // zero is acc - acc, always 0, so acc is XORed with the character rotated by state's
            // low bits plus base.
            acc ^= Integer.rotateRight(zero + ch, state & 0x1f) + base;
            base = zero + (acc >>> (seed & 0x1f) ^ acc - state);
        }

        return Integer.rotateLeft(acc, 30) + base ^ state;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long; null rows are skipped, short rows
     * contribute what they have and longer rows are cut at 16 columns. A null matrix returns a
     * value from seed alone.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 426495867;
        int base = bitCount ^ 0x196bcf7b;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    // Two extra terms are rebuilt per cell and each added into acc together with
                    // twice state times 431.
                    int[] extra = {(acc + base) * 129, (acc | acc) ^ acc & 0x3d9};
                    for (int t = 0; t < 2; t++) {
                        acc += extra[t] ^ acc ^ (state + state) * 431;
                    }
                    int shift = v & 0x1f;
                    base -= (state + base) * 215 + Integer.rotateRight(acc, shift);
                    acc = state - v;
                    // state is rotated by the cell's low five bits, so the value in each cell
                    // steers how later cells mix.
                    state = Integer.rotateLeft(state, shift);
                }
            }
        }

        // High half from rotated acc minus base XOR state, low half from acc.
        return (long) (Integer.rotateLeft(acc, 25) - base ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values, read from last to first, into buckets 0 to 9 and stores v ^ base.
     * base is set once from seed and never reassigned, so XORing a stored value with that same
     * base gives the input back. Bucket keys appear in the order first used.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426496005;
        int base = reverseBytes ^ 0x196bd005;

        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int current = this.seed;
            // * binds tighter than &, so sel is the low two bits of (acc + seed) * 85.
            int sel = (acc + current) * 85 & 3;
            int mix;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    left = current | state;
                    right = state & 0x40;
                } else {
                    left = Integer.rotateRight(base, state & 0x1f);
                    right = state ^ acc;
                }
                mix = state - (left ^ right);
            } else {
                // state ^ (seed ^ state) cancels to seed, so this path sets mix to seed.
                mix = state ^ (current ^ state);
            }
            int latest = this.seed;
            if (base - latest != acc) {
                mix ^= base * base;
            }
            state = mix - ((mix + mix) * 343 + (base - v) ^ mix);
            acc = state - latest;

            // Clearing the sign bit first keeps the remainder in 0..9; a negative int would give a
            // negative remainder.
            int bucket = ((Integer.rotateLeft(acc, 15) - base ^ state) & 0x7fffffff) % 10;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ base);
        }

        return buckets;
    }

    /**
     * Sorts up to 32 values, in forward order, into buckets 0 to 3 and stores each as v ^ base,
     * where base is the value updated for that element, so it differs from element to element.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 426496317;
        int base = reverse ^ 0x196bd13d;

        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int rot = Integer.rotateRight(base, state & 0x1f);
            int current = this.seed;
            state ^= rot - state * current;
            // sel is the low two bits of base ^ acc: 0 folds v into state, 1 and 2 or 3 adjust acc
            // in different ways.
            int sel = (base ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += (current + base) * 843 - (base + v) * 543;
                } else {
                    acc += Integer.rotateRight(acc, base & 0x1f) - (base + state) * 915;
                }
            } else {
                state += (state | v) ^ state & 0x1a8 ^ base * acc;
            }
            Integer.rotateLeft(base, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                base ^= (state | acc) ^ state & 0x289;
            }
            int rot2 = Integer.rotateRight(acc, v & 0x1f);
            acc = rot2 - (rot2 + base) * 797;

            // Masking the sign bit keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 25) + base ^ state) & 0x7fffffff) % 4;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ base);
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters read from last to first; a chunk closes when bit 0 of the
     * combined value is clear.
     */
    public List<String> splitMixed(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426495731;
        int base = reverseBytes ^ 0x196bcef3;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int current = this.seed;
            int mix = acc ^ (state ^ current ^ state * ch);
            state += base ^ base ^ state - mix;
            int step = mix - (state - current - (mix ^ ch));
            // Signed test: it holds when state is positive and state + ch does not wrap, and fails
            // when state is zero or negative.
            if (state + ch > ch) {
                int inner = base - ((base + base) * 699 - (step - base));
                base = inner - (inner - step);
            } else {
                step ^= base + current;
            }
            acc = step ^ base ^ base - state;
            // sel is the low two bits of base rotated right by seed's low five bits, choosing one
            // of the updates below.
            int sel = Integer.rotateRight(base, current & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc ^= acc * state;
                        } else {
                            base = base & 0x7b ^ (base | state);
                        }
                    } else {
                        acc -= Integer.rotateLeft(acc, this.seed & 0x1f) ^ ((this.seed | state) ^ state & 0x110);
                    }
                } else {
                    state ^= (base << (acc & 0x1f)) - (acc + ch);
                }
            } else {
                state -= Integer.reverse(this.seed) ^ acc;
            }
            base += Integer.rotateRight(state, acc & 0x1f);

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 13) + base ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    /**
     * Mixes one int with seed through one three-way branch and a final rotation, with no loop.
     */
    public int mixOne(int input) {
        int key = this.seed ^ input;
        int mix = (Integer.bitCount(key) ^ 0x196bce85) >>> (this.seed & 0x1f) ^ ((key | key) ^ key & 0x10b);
        // sel is the low two bits of mix rotated by its own low five bits: 0 uses a seed-scaled
        // shift term, 1 uses the bit count and highest set bit of input, and 2 or 3 use key
        // squared.
        int sel = Integer.rotateLeft(mix, mix & 0x1f) & 3;
        int result;
        if (sel != 0) {
            if (sel != 1) {
                result = key * key - (this.seed ^ key);
            } else {
                result = mix + ((Integer.bitCount(input) ^ 0x196bce85) - (Integer.highestOneBit(input) ^ mix));
            }
        } else {
            result = mix ^ (mix << (key & 0x1f)) - (this.seed + 426495621) * 371;
        }
        int rotated = Integer.rotateRight(426495621, 5) - (426495621 - result);
        // input's low five bits set the rotation of result, and rotated's low five bits set the
        // shift of key.
        int shifted = Integer.rotateLeft(result, input & 0x1f) - (key >>> (rotated & 0x1f));
        int current = this.seed;
        return key ^ Integer.rotateLeft(rotated ^ rotated + current - current * rotated, 7) - shifted;
    }

    /**
     * Builds a 16-bin histogram over up to 64 characters read from last to first; each character
     * adds 1 to 4 to one bin, so the bins sum to between limit and 4 * limit.
     */
    public int[] histogram16(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426495604;
        int base = reverseBytes ^ 0x196bce74;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        int[] out = new int[16];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // The product wraps, so the test is signed; for ch = 0 it reads 0 < 0, which is false.
            if (acc * ch < ch) {
                base = base + ((base + ch) * 417 + base * acc) - state;
            } else {
                state -= state ^ base;
            }
            int next = acc - Integer.rotateLeft(state, base & 0x1f);
            state ^= Integer.bitCount(state) ^ base;
            Integer.rotateRight(state, ch & 0x1f);
            Integer.rotateRight(base, next & 0x1f);
            Integer.bitCount(this.seed);
            for (int round = 0; round < 4; round++) {
                next ^= next - state - (next + state);
            }
            base -= next ^ Integer.bitCount(next) ^ ((this.seed | base) ^ base & 0x24d);
            acc = (state + state) * 341;
            // The mask keeps the bin index in 0..15, and (base & 3) + 1 is the weight added, 1 to
            // 4.
            out[((Integer.rotateLeft(acc, 20) - base ^ state) & 0x7fffffff) % 16] += (base & 3) + 1;
        }

        return out;
    }

    /**
     * Counts up to 32 items under keys of trimmed text plus a hex suffix; null items count as an
     * empty name. The mixing never reads the item text, so the suffix depends on seed and position
     * only.
     */
    public Map<String, Integer> countHashed(String[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 426495931;
        int base = reverseBytes ^ 0x196bcfbb;

        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int mix = acc + (state * base ^ Integer.rotateRight(state, acc & 0x1f));
            // Four rounds; base changes only when twice base times 369 equals mix, otherwise state
            // absorbs base and mix.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((base + base) * 369 == mix) {
                    base = (this.seed | mix) ^ mix & 0x1f4;
                } else {
                    state ^= ((base | mix) ^ base & 0x18a) + (base + state) * 243;
                }
                remaining = next;
            }
            int step;
            // Signed comparison against state decides whether base is rebuilt with step computed
            // from state and mix, or step is just base shifted by seed's low bits.
            if (((base | mix) ^ base & 0xf6) >= state) {
                int scaled = (this.seed + base) * 395;
                base = Integer.rotateRight(mix, base & 0x1f) ^ scaled;
                step = state - ((state | mix) ^ state & 0x362 ^ mix >> (base & 0x1f));
            } else {
                step = base >>> (this.seed & 0x1f);
            }
            int folded = step - ((step >> (mix & 0x1f)) + (this.seed + base) * 833);
            state = folded - (folded + folded + (base - base));
            base += (state + state) * 649;
            acc = mix + (Integer.highestOneBit(mix) ^ base ^ (mix + state) * 501);

            String raw = items[i];
            String name = raw == null ? "" : raw.trim();
            // The suffix is 0 to 1f in hex.
            String key = name + Integer.toHexString((Integer.rotateLeft(acc, 29) + base ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each raised by 1 to 256 from mixed
     * bits, and XORs it with three mixed words.
     */
    public long gcdLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x196bcea2;
        int shift = rev & 0x1f;
        int offset = 426495650 + (mixed >>> shift ^ mixed - 426495650);
        int spread = (mixed << (offset & 0x1f)) - (offset - rev);
        // sel is the low two bits of the spread combined with a: 1 adds rev * spread to mixed, 2
        // replaces rev, 3 XORs mixed with a delta, and 0 rebuilds mixed from rev.
        int sel = ((spread | a) ^ spread & 0x13f) & 3;
        int delta;
        if (sel != 0) {
            if (sel == 1) {
                mixed += rev * spread;
            } else if (sel == 2) {
                rev = Integer.rotateRight(mixed, shift);
            } else {
                delta = (rev | spread) ^ rev & 0x2c1;
                mixed ^= delta;
            }
        } else {
            mixed = rev >> (mixed & 0x1f);
            delta = rev - rev;
            mixed ^= delta;
        }
        int tail = rev + (rev + a ^ (rev ^ a));

        // Widening to long before Math.abs handles Integer.MIN_VALUE, and the added 1 to 256 keeps
        // both operands at least 1.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long prev = x;
            x = y;
            // The gcd is in prev when the divisor reaches 0; for x = 5 and y = 8 the steps reach
            // prev = 1.
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(spread, 25) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes two ints with seed into one int through four fixed parts and a two-round pass.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[4];
        int state = b ^ a ^ seed;
        int base = Integer.bitCount(state) ^ 0x196bcf36;
        // Subtracting a negative constant adds 847249408 before the XOR.
        int mix = 0x196bcf36 ^ (Integer.highestOneBit(state) ^ base) - -847249408;
        parts[0] = Integer.rotateRight(mix, state & 0x1f);
        parts[1] = state * base;
        parts[2] = mix * state;
        parts[3] = (mix + base) * 721;
        for (int idx = 0; idx < 4; idx++) {
            state += parts[idx] * mix;
        }
        int step = mix - a * mix;
        // Two rounds. state - state is 0, so in round one (next 1) state is doubled, and in round
        // two (next 0) step absorbs base and state.
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (state - state == next) {
                step -= (Integer.reverseBytes(base) ^ state) + (state >> (step & 0x1f));
            } else {
                state += state * next;
            }
            remaining = next;
        }
        int folded = base - (step - step - (base ^ state));
        int tail = state >> (state & 0x1f) ^ folded + (((folded | folded) ^ folded & 0x26d) - (seed + step));
        // Subtraction binds before XOR, so the result is state ^ (rotateLeft(step, 27) - tail).
        return state ^ Integer.rotateLeft(step, 27) - tail;
    }

    /**
     * Splits the first 64 characters read from last to first into an array; a chunk closes when
     * the low three bits of the combined value are zero.
     */
    public String[] chunkFiltered(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 426495615;
        int base = bitCount ^ 0x196bce7f;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            base = (base ^ ch) + (acc - this.seed);
            int mix = state + (acc - acc ^ (base ^ acc));
            int shift = base & 0x1f;
            acc ^= (base | base) ^ base & 0x1cf ^ Integer.rotateLeft(base, shift);
            // A signed comparison of mix rotated by base's low bits with mix itself picks between
            // rebuilding base and state or setting state from a rotated mix.
            if (Integer.rotateRight(mix, shift) > mix) {
                base += acc - mix + (base ^ ch);
                state = mix * base;
            } else {
                state = mix + (Integer.rotateLeft(mix, shift) - (base ^ ch));
            }

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 8) + base ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }
}
