/*
 * Derives deterministic values from ints, longs, doubles, strings, int arrays, grids and string
 * maps by running working registers (mostly state, mix and acc, or key and spread) seeded from the
 * public seed field and a per-method constant. Methods share nothing but seed: each keeps its
 * registers in locals, so the same inputs and the same seed give the same result on every call.
 * Inputs are capped at 32 array elements, 64 characters, 64 sequence items or 16 by 16 grid cells,
 * and null inputs give empty or starting-register results. Per-element loops carry the registers
 * from one element to the next, so each output depends on everything read before it; the long
 * folds pack a register combination into the high word and mix into the low word. The gcd methods
 * run Euclid's algorithm on the inputs' magnitudes, each raised by a derived byte plus one, and
 * return the gcd XORed with a derived mask.
 */
package app.hash118;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class Scrambler {
    /**
     * Public and mutable, and read on every call rather than copied at construction, so assigning
     * a new value changes the results of every later call; many shifts and rotations take seed &
     * 0x1f, its low five bits, as their distance.
     */
    public int seed = 999327;
    public final long salt;

    /**
     * Only sets salt; seed keeps its field initializer value.
     */
    public Scrambler() {
        salt = 947267104L;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes; null gives an empty array
     * and longer input is cut off. Output at position i uses only bytes 0 to i, because registers
     * carry forward, so changing a later byte never changes an earlier output byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 947267568;
        int acc = reversed ^ 0x387627f0;
        int index = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; index < length; index++) {
            byte value = data[index];
            int step = (state >>> (state & 0x1f)) + (mix + acc) + (mix - mix);
            mix ^= Integer.highestOneBit(mix) ^ step ^ (step ^ step);
            // Masking with 3 keeps only the two low bits, so mode is 0 to 3 even when the rotated
            // step is negative.
            int mode = Integer.rotateRight(step, seed & 0x1f) & 3;
            if (mode != 0) {
                int left;
                int right;
                if (mode != 1) {
                    if (mode == 2) {
                        acc = step - mix;
                    } else if (mode != 3) {
                        step = step * acc + (step - mix);
                    } else {
                        left = step ^ acc;
                        right = step * step;
                        step += left - right;
                    }
                } else {
                    left = mix >> (acc & 0x1f);
                    // Precedence makes this (acc | mix) ^ (acc & 0x1f5), since & binds tighter
                    // than ^.
                    right = (acc | mix) ^ acc & 0x1f5;
                    step += left - right;
                }
            } else {
                // In this branch the input byte enters before the common update below; value &
                // 0x1f uses its low five bits as a shift of 0 to 31.
                acc >>= value & 0x1f;
            }
            state = step - (acc - acc);
            // The byte is sign-extended before Integer.reverse, so a byte of 0x80 becomes
            // 0xFFFFFF80 and reverses to 0x01FFFFFF.
            acc -= Integer.reverse(value) ^ mix;
            // Precedence gives (rotateLeft(mix, 20) + acc) ^ state, and the byte cast keeps only
            // its low eight bits.
            out[index] = (byte) (Integer.rotateLeft(mix, 20) + acc ^ state);
        }
        return out;
    }

    /**
     * Returns gcd(|first| + a, |second| + b) XORed with a mask, where a and b are derived bytes
     * plus one, each from 1 to 256. Widening to long before Math.abs matters: the int
     * Integer.MIN_VALUE would stay negative under int abs, but as a long it becomes 2147483648.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = Integer.reverseBytes(mix) ^ 0x3876267b;
        int extra = 0x3876267b ^ (mix * key ^ (mix ^ key));
        // key, extra, first and seed stay fixed inside the loop, so the same branch runs all three
        // rounds: mix either drops by the same amount three times or is XORed with key + key three
        // times, which leaves a single XOR.
        for (int round = 0; round < 3; round++) {
            if (seed + key > 8) {
                mix -= (key ^ first) + (extra >> (key & 0x1f));
            } else {
                mix ^= key + key;
            }
        }
        Integer.reverse(key);
        int scaled = seed * mix;
        // Both operands are at least 1, so the Euclid loop starts with a nonzero divisor and
        // cannot divide by zero.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Each pass maps (x, y) to (y, x % y); when the new x is 0, prev holds the gcd. For
            // example 14 and 21 go (14,21), (21,14), (14,7), (7,0), and 7 is returned XORed with
            // the mask.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended when XORed with the long gcd, so a negative mask
                // sets all 32 high bits of the result; inside, rotateLeft(scaled, 1) - key is
                // computed before the ^.
                return prev ^ (mix ^ Integer.rotateLeft(scaled, 1) - key);
            }
            y = prev % x;
        }
    }

    /**
     * Uses the same gcd-with-mask scheme as gcdMix, but low, high and mix come from one straight
     * pass with no loop; bitCount(first), 0 to 32, feeds both key and high.
     */
    public long gcdFold(int first, int second) {
        int mix = Integer.reverseBytes(first ^ second ^ seed) ^ 0x38762853;
        int key = mix * 947267667 ^ (Integer.bitCount(first) ^ 0x38762853);
        int spread = (947267667 - (947267667 >> (mix & 0x1f) ^ (Integer.highestOneBit(first) ^ mix)) ^ seed)
                + (Integer.highestOneBit(mix) ^ key);
        int delta = spread - (mix + spread);
        // Precedence gives key ^ (delta << (delta & 0x1f)).
        int low = key ^ delta << (delta & 0x1f);
        int high = (delta ^ Integer.bitCount(first)) - Integer.rotateRight(low, first & 0x1f);
        // low & 0xff and high & 0xff add 0 to 255 plus one, so both Euclid operands stay positive.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(high, 17) + mix);
            }
            y = prev % x;
        }
    }

    /**
     * Scans at most the first 32 values and returns the last index whose derived code equals
     * target, or -1 when none does or values is null or empty. target also seeds state, so the
     * codes computed along the way differ from one target to the next.
     */
    public int lastMatchIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int mix = 947267959;
        int acc = reversed ^ 0x38762977;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // terms is filled once per element before the round loop, while state changes on each
            // round, so every round subtracts a term fixed from the state at loop entry.
            int[] terms = new int[3];
            int step = mix + acc * mix;
            acc ^= state * step - Integer.rotateLeft(state, step & 0x1f);
            int shift = acc & 0x1f;
            terms[0] = Integer.rotateRight(state, shift);
            terms[1] = (this.seed + state) * 713;
            terms[2] = acc + step;
            // shift and step are fixed here; each round adds (state >> shift) ^ (step -
            // terms[round]), the subtraction binding before the ^.
            for (int round = 0; round < 3; round++) {
                state += state >> shift ^ step - terms[round];
            }
            // (acc | acc) ^ (acc & 0x365) is acc with the bits of 0x365 cleared; the element
            // enters here through step * value.
            mix = ((acc | acc) ^ acc & 0x365) - step * value;
            int next;
            if (((state | state) ^ state & 0x2cc) != 24) {
                int base = this.seed;
                mix += (state + base) * 261 - (acc + acc);
                next = state + ((state ^ acc) - (base + mix) * 929);
            } else {
                next = state ^ (acc ^ value ^ (acc + acc) * 389);
            }
            int square = next * next ^ ((mix | mix) ^ mix & 0x3d4);
            state = square ^ square + square - (square + mix) * 859;
            // A later match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(mix, 1) - acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 characters from the 64th (or last) back to the first and cuts the
     * reversed text into pieces; null or empty text gives an empty array. Every piece holds at
     * least one character, and joining the pieces gives the first 64 characters in reverse order.
     */
    public String[] splitReversed(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947267828;
        int acc = bits ^ 0x387628f4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // For text longer than 64 characters the walk starts at index 63, not at the real end,
            // so characters past 64 never appear.
            char ch = text.charAt(length - 1 - index);
            int base = this.seed;
            // Precedence gives (acc + acc) ^ ((state | base) ^ (state & 0x1c9)).
            state += acc + acc ^ ((state | base) ^ state & 0x1c9);
            int step = (mix << (base & 0x1f)) + (state - base) - (mix ^ mix);
            acc = step ^ (state >>> (base & 0x1f) ^ step * step);
            mix = (mix ^ state * base + (mix ^ state)) + (acc - state ^ ((state | acc) ^ state & 4));
            // The shift binds before <, so the test holds when the shifted state is zero or has
            // its sign bit set.
            if (state << (state & 0x1f) < 1) {
                acc ^= acc - state + (Integer.highestOneBit(ch) ^ state);
            } else {
                mix -= acc << (acc & 0x1f);
            }
            builder.append(ch);
            // The current character is already appended, so a cut ends the piece after it; the
            // test checks the low three bits of (rotateLeft(mix, 18) - acc) ^ state.
            if (((Integer.rotateLeft(mix, 18) - acc ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut closed.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by
     * |acc| + 1, both taken after that element's update; zero stays a zero, and NaN and infinities
     * stay NaN and infinities. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947267958;
        int acc = bits ^ 0x38762976;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (; index < length; index++) {
            // The int cast keeps the low 32 bits of the bit pattern, the lower half of the
            // mantissa, so values that differ only in upper bits, such as 2.0 and 4.0 (both low
            // words 0), feed the registers alike.
            int low = (int) Double.doubleToLongBits(values[index]);
            int step = mix ^ acc << (mix & 0x1f);
            mix = step - ((acc << (this.seed & 0x1f)) - (step << (acc & 0x1f)));
            if (state - low == acc) {
                mix -= mix ^ state;
                acc = (Integer.lowestOneBit(low) ^ state) - acc * this.seed;
            } else {
                state -= (mix >> (low & 0x1f)) + (acc - mix);
            }
            state ^= (acc + mix) * 39 ^ (acc + state) * 267;
            // rounds starts at 1, so the body runs once, with remaining equal to 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = mix & 0x1f;
                // The shift binds before >=, so the branch compares state << shift with state
                // itself.
                mix ^= state << shift >= state ? ((acc | mix) ^ acc & 0x188) + (mix >>> (state & 0x1f))
                        : Integer.rotateLeft(acc, shift) ^ (Integer.reverseBytes(remaining) ^ mix);
                rounds = remaining;
            }
            // Math.abs runs after widening acc to double, so acc of Integer.MIN_VALUE gives a
            // divisor of 2147483649 rather than a negative one.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 23) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, front to back, to one character from space (32) to
     * underscore (95), so the result length is min(length, 64); null gives an empty string.
     */
    public String encodeChars(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947268041;
        int acc = bits ^ 0x387629c9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int key = acc ^ (this.seed ^ mix);
            // The trailing term (key | key) ^ (key & 0x3a1) is key with the bits of 0x3a1 cleared;
            // the character enters through key | ch.
            int step = state + (key + key ^ ((key | ch) ^ key & 0x2c6)) + ((key | key) ^ key & 0x3a1);
            int next;
            // A rotation keeps the bit count, so this picks a branch on whether the rotated mix
            // has its top bit clear.
            if (Integer.rotateRight(mix, key & 0x1f) >= 0) {
                next = key - (step + step - step * key);
            } else {
                next = key ^ (Integer.highestOneBit(step) ^ step) + key;
            }
            // The subtraction wraps, so an overflowing mix - next can flip which branch runs.
            if (mix - next > next) {
                mix = mix + ch - (next >>> (ch & 0x1f));
                state = step + mix * next;
            } else {
                state = step ^ mix + mix - (step + mix);
            }
            acc = next ^ (Integer.lowestOneBit(next) ^ state) - Integer.rotateRight(next, mix & 0x1f)
                    ^ mix << (state & 0x1f);
            // & 0x3f keeps six bits, 0 to 63, and + 32 moves them to 32 to 95; a masked value of
            // 33 gives 'A' (65).
            builder.append((char) (((Integer.rotateLeft(mix, 26) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag and
     * whose values are the source values as strings; null source gives an empty map and null
     * prefix counts as empty. The tag depends on each key's hash and on the entries before it, and
     * if two new keys come out equal, put keeps the later value.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 947267982;
        int acc = reversed ^ 0x3876298e;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null"
            // instead of failing.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            mix -= state * mix;
            // Precedence gives (acc | hash) ^ (acc & 0x209).
            int step = (acc | hash) ^ acc & 0x209;
            int mode = mix + mix & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            step += step - this.seed;
                        }
                    } else {
                        // Precedence gives ((hash | mix) ^ (mix & 0x271)) - acc * step, all XORed
                        // into step.
                        step ^= ((hash | mix) ^ mix & 0x271) - acc * step;
                    }
                } else {
                    Integer.highestOneBit(acc);
                }
            } else {
                Integer.lowestOneBit(this.seed);
            }
            int sum = step + mix;
            int base = this.seed;
            int spread = sum + (mix + base ^ (step + sum) * 555);
            state = step + (step << (mix & 0x1f) ^ spread * step);
            int next = spread ^ spread - base;
            acc = next * mix - (next + base);
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // one to eight digits, so a tag of -1 reads ffffffff.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 20) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns min(64, max(0, count)) longs, so zero or a negative count gives an empty list. count
     * also seeds state, so the list for 5 need not match the first five items of the list for 6.
     */
    public List<Long> sequenceLongs(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int mix = 947267114;
        int acc = bits ^ 0x3876262a;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = mix - (Integer.rotateRight(mix, mix & 0x1f) - (state >>> (seed & 0x1f)));
            // rounds starts at 2, so the body runs twice, with remaining 1 then 0.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= state - step - acc * acc;
                step += (Integer.lowestOneBit(step) ^ step) - (seed + acc) * 423;
                rounds = remaining;
            }
            // (acc | acc) ^ (acc & 0x2b7) is acc with the bits of 0x2b7 cleared.
            state = (acc | acc) ^ acc & 0x2b7;
            Integer.rotateLeft(acc, index & 0x1f);
            // step and acc don't change in this loop and state is replaced each round, so
            // afterwards state equals (step + acc) * 645.
            for (int round = 0; round < 4; round++) {
                state = (step + acc) * 645;
            }
            mix = (step ^ (Integer.bitCount(acc) ^ state) + (state - acc)) + ((state | state) ^ state & 0x8c);
            // The high word is rotateLeft(mix, 4) ^ state ^ acc; mix & 0xffffffffL zero-extends
            // mix, so a negative mix puts no ones into the high word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes one int keyed by seed in straight-line steps; value enters through state, through
     * step | value and through a shift distance.
     */
    public int hashInt(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverseBytes(state);
        int mix = 947268053;
        int acc = reversed ^ 0x387629d5;
        int step = acc ^ acc * state + (acc << (seed & 0x1f));
        int spread = state + ((step | value) ^ step & 0x37c ^ (Integer.lowestOneBit(state) ^ 0x387629d5));
        // step, spread and value are fixed here and each round overwrites mix, so only the last
        // round, rotating spread right by 2, decides mix.
        for (int round = 0; round < 3; round++) {
            mix = ((Integer.lowestOneBit(step) ^ spread) - (spread << (value & 0x1f)) ^ spread)
                    - Integer.rotateRight(spread, round & 0x1f);
        }
        int shifted = mix >> (seed & 0x1f);
        // Precedence gives (spread - (mix << (mix & 0x1f))) ^ (rotateLeft(mix, 17) + shifted).
        return spread - (mix << (mix & 0x1f)) ^ Integer.rotateLeft(mix, 17) + shifted;
    }

    /**
     * Returns running totals for at most the first 32 values: out[i] is zero minus the packed
     * values of elements 0 to i, with long arithmetic wrapping on overflow. Null gives an empty
     * array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947267803;
        int acc = bits ^ 0x387628db;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (; index < length; index++) {
            int value = values[index];
            mix += Integer.rotateRight(state, state & 0x1f) + (state >> (value & 0x1f));
            // The product wraps, so the branch follows int overflow as well as the sign of mix.
            if ((mix + 1) * 107 > mix) {
                acc = Integer.bitCount(this.seed) ^ mix;
            } else {
                state -= this.seed + acc + state * state;
            }
            int step = ((acc | state) ^ acc & 0x265) - (state ^ value);
            // The two step terms XOR to zero, leaving state as Integer.highestOneBit(mix): zero, a
            // single power of two, or Integer.MIN_VALUE for negative mix.
            state = Integer.highestOneBit(mix) ^ step ^ step;
            acc ^= mix - state;
            // The whole packed long is subtracted: the high word is (rotateLeft(mix, 22) + acc) ^
            // state and the low word is mix zero-extended.
            total -= (long) (Integer.rotateLeft(mix, 22) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Renames keys like tagKeys, with its own register update: null source gives an empty map,
     * null prefix counts as empty, and later entries win on equal new keys. Each key's hash
     * reaches the registers only through the shift in the else branch below.
     */
    public Map<String, String> suffixKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 947267455;
        int acc = reversed ^ 0x3876277f;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = this.seed;
            // base is seed, so each entry first folds state and seed into mix.
            mix ^= (state + base) * 571;
            if (state - mix <= mix) {
                mix += (state + mix) * 577;
                state += (acc + state) * 887 ^ base * mix;
            } else {
                acc += (base ^ mix) + (mix << (hash & 0x1f));
            }
            state ^= mix + state - (state << (state & 0x1f));
            // Three passes; acc and state are fixed in the loop and each pass overwrites mix, so
            // only the last pass, with remaining 0, decides it.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateRight(mix, acc & 0x1f);
                mix = acc - remaining ^ (Integer.reverseBytes(state) ^ acc);
                rounds = remaining;
            }
            acc += (mix ^ acc) + (mix - this.seed);
            // The tag is (rotateLeft(mix, 14) - acc) ^ state in unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 14) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds at most the first 32 longs into one long, reading them from the last kept one back to
     * the first. Null or empty input returns the packing of the starting registers, a value that
     * depends only on seed.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947267531;
        int acc = bits ^ 0x387627cb;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (; index < length; index++) {
            long value = values[length - 1 - index];
            // value >>> 32 binds before ^, so the cast keeps the low half XORed with the high half
            // and both halves of each long take part.
            int step = (state ^ acc - state + state * state) ^ (int) (value ^ value >>> 32);
            // Precedence gives (step * mix) & 3, which is 0 to 3 for any sign.
            int mode = step * mix & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        mix += Integer.rotateRight(mix, acc & 0x1f);
                    }
                } else {
                    step ^= step + step - (acc & 0x346 ^ (acc | step));
                }
            } else {
                mix = step - this.seed;
            }
            acc = (mix + step) * 355;
            int base = this.seed;
            state = step + (step * base - (base + mix) * 327);
        }
        // High word (rotateLeft(mix, 25) - acc) ^ state, low word mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 25) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds at most the first 32 longs, last kept one first, each reduced to an int by XORing its
     * halves; empty or null input returns the starting registers packed.
     */
    public long foldLongBits(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947268059;
        int acc = bits ^ 0x387629db;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (; index < length; index++) {
            long value = values[length - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // Here only the number of set bits in folded enters, 0 to 32; its actual bits enter
            // only in the then-branch below.
            acc += (this.seed | mix) ^ mix & 0x13a ^ (Integer.bitCount(folded) ^ state);
            int step = mix - (Integer.highestOneBit(mix) ^ state);
            // XOR with highestOneBit clears the top set bit of acc, the sign bit when acc is
            // negative, so the left side is never negative.
            if ((Integer.highestOneBit(acc) ^ acc) < step) {
                step = state << (step & 0x1f);
                acc += (folded + step) * 947 + (acc + state) * 157;
            } else {
                state = step << (state & 0x1f);
            }
            int next = step ^ (Integer.reverseBytes(state) ^ acc);
            state += (state + state) * 817 - ((acc | state) ^ acc & 0x26a);
            int base = this.seed;
            mix = next + (acc + base - ((base | state) ^ state & 0x357));
        }
        // High word (rotateLeft(mix, 20) + acc) ^ state, low word mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 20) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |acc| + 1, like
     * scaleDoubles but with its own update; only the low 32 bits of each value's bit pattern enter
     * the registers.
     */
    public double[] blendDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 947268037;
        int acc = reversed ^ 0x387629c5;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (; index < length; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            int step = state - Integer.rotateRight(acc, mix & 0x1f);
            // Precedence gives step ^ (((mix + low) * 993) - rotateLeft(step, low & 0x1f)).
            state = step ^ (mix + low) * 993 - Integer.rotateLeft(step, low & 0x1f);
            if ((acc + acc) * 661 > acc) {
                // acc - (acc - seed) wraps back to seed, so this branch sets acc to seed.
                acc -= acc - this.seed;
            } else {
                acc += mix & 0x31b ^ (mix | mix);
            }
            mix = acc ^ state;
            // The do-while runs four times, with rounds 4, 3, 2 and 1 as the rotation of acc.
            int rounds = 4;
            do {
                state = state + (this.seed + mix) * 125 + Integer.rotateRight(acc, rounds & 0x1f);
            } while (--rounds > 0);
            // Factor ((rotateLeft(mix, 1) + acc) ^ state) & 0x7f plus one, from 1 to 128; the
            // divisor is at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 1) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 columns; null rows are skipped, rows may differ in
     * length, and each row is read from its last kept column back to its first. A null or empty
     * grid returns the packing of the starting registers.
     */
    public long foldGrid(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 947267979;
        int acc = reversed ^ 0x3876298b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][columns - 1 - column];
                    // doubled is taken before this cell changes acc, and it sets the first shift
                    // in the loop at the end of the cell.
                    int doubled = acc + acc;
                    mix = (Integer.lowestOneBit(value) ^ acc) - (this.seed + acc) * 369;
                    int rounds = 2;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Precedence gives ((mix | state) ^ (mix & 0x322)) != remaining, where
                        // remaining is 1 on the first pass and 0 on the second.
                        if (((mix | state) ^ mix & 0x322) != remaining) {
                            mix -= (this.seed | acc) ^ acc & 0x3aa;
                        } else {
                            state -= (mix >>> (acc & 0x1f)) + (acc >>> (mix & 0x1f));
                        }
                        rounds = remaining;
                    }
                    // The two shift sources are both fixed before the loop, though acc changes
                    // inside it.
                    int[] shifts = {doubled, Integer.reverse(acc) ^ acc};
                    for (int round = 0; round < 2; round++) {
                        int shifted = mix >>> (shifts[round] & 0x1f);
                        acc -= acc & 0x2c0 ^ (this.seed | acc) ^ shifted;
                    }
                }
            }
        }
        // High word (rotateLeft(mix, 9) + acc) ^ state, low word mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 9) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns one int per element for at most the first 32 values; each output depends on every
     * value up to it through mix. Null gives an empty array.
     */
    public int[] transformArray(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 947267136;
        int acc = reversed ^ 0x38762640;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (; index < length; index++) {
            int value = values[index];
            int sum = mix + value;
            mix = sum + ((value ^ sum) + (acc + sum));
            int rounds = 3;
            // The do-while runs three times with rounds 3, 2, 1; acc stays fixed, so only mix
            // moves the test.
            do {
                if ((acc + rounds) * 687 > mix) {
                    mix += Integer.reverseBytes(this.seed) ^ state;
                } else {
                    mix ^= ((this.seed | acc) ^ acc & 0x1f2) + ((mix | acc) ^ mix & 0x129);
                }
            } while (--rounds > 0);
            state -= Integer.highestOneBit(this.seed) ^ acc;
            // Precedence gives (rotateLeft(mix, 20) + acc) ^ state.
            out[index] = Integer.rotateLeft(mix, 20) + acc ^ state;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 values, whose derived code equals target, or -1;
     * target seeds state, so codes depend on it.
     */
    public int findLastMatch(int[] values, int target) {
        int state = seed ^ target;
        Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int mix = 947267902;
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = (seed | mix) ^ mix & 0x18e;
            // Four rounds chain step and mix; state * round adds nothing on round 0.
            for (int round = 0; round < 4; round++) {
                step -= (mix + step) * 169 + seed * state;
                mix = (step >> (mix & 0x1f)) + state * round;
            }
            int next = (state + step) * 167;
            mix += Integer.bitCount(value) ^ mix;
            // Precedence gives (step + value) & 3, so mode is 0 to 3.
            int mode = step + value & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            next = mix + value;
                        } else {
                            mix = mix * next + (mix + next);
                        }
                    } else {
                        step -= next + step;
                    }
                } else {
                    next ^= Integer.reverseBytes(value);
                }
            } else {
                mix = (mix + next) * 869;
            }
            // Precedence gives next + ((((value + next) * 165)) ^ (next >> (mix & 0x1f))).
            state = next + ((value + next) * 165 ^ next >> (mix & 0x1f));
            // Later matches overwrite found.
            if ((Integer.rotateLeft(mix, 11) ^ state ^ step) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Uses the same gcd-with-mask scheme as gcdMix; the branch on (mix - seed) & 3 either changes
     * mix (modes 1 to 3) or key (mode 0), and both feed low, high and the mask.
     */
    public long gcdBlend(int first, int second) {
        int mix = first ^ second ^ seed;
        int bits = Integer.bitCount(mix);
        int key = 947267319;
        int spread = (bits ^ 0x387626f7) - (947266693 + 947267319 * mix);
        int mode = mix - seed & 3;
        if (mode != 0) {
            // Modes 2 and 3 share the first expression; mode 1 takes the second.
            mix += mode != 1 ? (spread | 0x387626f7) ^ spread & 0x374
                    : (Integer.reverse(first) ^ spread) + (947267319 + first) * 815;
        } else {
            key = 947267319 - ((Integer.lowestOneBit(mix) ^ mix) + 947267285);
        }
        int step = mix - ((spread | mix) ^ spread & 0xd8 ^ mix - seed);
        int delta = spread ^ step - first;
        int low = step ^ Integer.rotateRight(delta, step & 0x1f);
        int shifted;
        // low >>> s equals low only when the shift s is 0 or low is 0, since any other shift
        // clears high bits and lowers the unsigned value.
        if (low >>> (key & 0x1f) == low) {
            low ^= delta ^ first ^ (Integer.reverse(key) ^ delta);
            shifted = (delta + first) * 309 ^ (Integer.highestOneBit(key) ^ low);
        } else {
            shifted = delta << (low & 0x1f);
        }
        int high = key + shifted;
        // Offsets of 1 to 256 keep both Euclid operands positive.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask (low ^ (rotateLeft(high, 4) - delta)) is sign-extended before the
                // XOR.
                return prev ^ (low ^ Integer.rotateLeft(high, 4) - delta);
            }
            y = prev % x;
        }
    }

    /**
     * Counts into 15 buckets: each of the first 64 characters, read from the 64th (or last) back
     * to the first, adds 1 to 4 to one bucket, so all counts together lie between the character
     * count and four times it. Null or empty text gives 15 zeros.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 947267852;
        int acc = reversed ^ 0x3876290c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rounds = 2;
            // Runs twice; acc changes only in the else branch, which can change the test for the
            // second pass.
            do {
                if (state - acc == 26) {
                    mix = (Integer.reverseBytes(this.seed) ^ mix) + (mix & 0xc5 ^ (this.seed | mix));
                } else {
                    acc -= state >> (this.seed & 0x1f);
                }
            } while (--rounds > 0);
            int step = acc + (mix + acc - state * acc);
            state += ((step | state) ^ step & 0xca) - ((this.seed | state) ^ state & 0x108);
            acc = step ^ (Integer.bitCount(step) ^ state);
            mix = Integer.rotateRight(acc, this.seed & 0x1f) - (ch + state) * 53;
            // & 0x7fffffff clears the sign bit so % 15 yields 0 to 14, a valid index; (acc & 3) +
            // 1 is the weight, 1 to 4.
            counts[((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Renames keys like tagKeys with its own update; null source gives an empty map, null prefix
     * counts as empty and later entries win on equal new keys.
     */
    public Map<String, String> hexTagKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947268070;
        int acc = bits ^ 0x387629e6;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            if (Integer.rotateRight(mix, acc & 0x1f) != acc) {
                mix ^= state * state;
            } else {
                state ^= (this.seed + state) * 209;
            }
            int step = mix - ((Integer.lowestOneBit(hash) ^ state) + (state + state) * 201);
            mix = step - (step - this.seed);
            state += (hash + state) * 143;
            // The tag is (rotateLeft(mix, 7) + acc) ^ state in unsigned hex; acc is never updated
            // in this loop.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 7) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Passes value through a new IntMixer's mix, then through a seed-keyed straight-line mix; only
     * that mix result, never value itself, feeds the later steps.
     */
    public int mixWithHelper(int value) {
        int base = new IntMixer().mix(value);
        int acc = Integer.bitCount(seed ^ base) ^ 0x38762623;
        int shift = base & 0x1f;
        int mix = 947267107 + (Integer.rotateRight(947267107, shift) + ((acc | base) ^ acc & 0xb7));
        int state = acc + (Integer.reverseBytes(seed) ^ mix);
        int step = (state >>> shift) - Integer.rotateLeft(state, shift);
        // Precedence gives (state * step) & 3, so mode is 0 to 3.
        int mode = state * step & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        state -= Integer.bitCount(state) ^ mix ^ step - step;
                    } else {
                        mix -= Integer.reverse(seed) ^ step;
                    }
                } else {
                    step -= mix ^ base ^ ((seed | mix) ^ mix & 0x80);
                }
            } else {
                mix = seed * step;
            }
        } else {
            step ^= (Integer.highestOneBit(state) ^ step) + step * base;
        }
        int sum = step + mix;
        int spread = state - (sum - (step ^ state));
        // Precedence gives (rotateLeft(...) - spread) ^ step.
        return Integer.rotateLeft(mix - ((base + mix) * 927 ^ sum), 10) - spread ^ step;
    }

    /**
     * Uses the same gcd-with-mask scheme as gcdMix; two rounds adjust mix or spread, and a branch
     * on (spread - first) & 3 adjusts high or spread before the offsets are taken.
     */
    public long gcdShift(int first, int second) {
        int mix = first ^ second ^ seed;
        Integer.reverse(mix);
        int key = (mix | first) ^ mix & 0x3c9;
        int spread = 947266848 - seed * 947266848;
        // rounds starts at 2, so the body runs twice, with remaining 1 then 0.
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((spread | key) ^ spread & 0xfd) >= mix) {
                mix ^= key * spread ^ (mix + mix) * 597;
            } else {
                spread ^= Integer.bitCount(mix) ^ key ^ mix + remaining;
            }
            rounds = remaining;
        }
        // Precedence gives (mix + first) ^ (spread >>> (mix & 0x1f)).
        int high = mix + first ^ spread >>> (mix & 0x1f);
        int low = mix - ((spread | high) ^ spread & 0x222);
        int mode = spread - first & 3;
        if (mode != 0) {
            int left;
            int right;
            if (mode != 1) {
                if (mode != 2) {
                    high += (low | high) ^ low & 0x4b;
                } else {
                    left = spread | first;
                    right = spread & 0x18b;
                    spread = right ^ left;
                }
            } else {
                left = seed | low;
                right = low & 0x5c;
                spread = right ^ left;
            }
        } else {
            // Mode 0 changes spread, which reaches only the mask, not the offsets.
            spread ^= high - first - Integer.rotateRight(high, spread & 0x1f);
        }
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The mask is low ^ (rotateLeft(high, 8) + spread), sign-extended into the long.
                return prev ^ (low ^ Integer.rotateLeft(high, 8) + spread);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes two ints and seed in straight-line steps plus three fixed rounds; first enters several
     * times, second only through the opening XOR.
     */
    public int mixIntPair(int first, int second) {
        int mix = second ^ first ^ seed;
        // Precedence gives reverseBytes(mix) ^ 0x3876293e ^ (947267902 - first).
        int key = Integer.reverseBytes(mix) ^ 0x3876293e ^ 947267902 - first;
        int spread = 0x3876293e ^ ((mix | 0x3876293e) ^ mix & 0x33a);
        int step;
        if ((mix ^ key) < spread) {
            key = (key + first) * 919;
            step = key + key + (Integer.reverse(spread) ^ mix);
        } else {
            step = mix * first;
        }
        int low = spread ^ step;
        int base = mix + (mix - seed - (Integer.reverse(first) ^ low));
        int high = key + (key - key ^ base - seed);
        int acc = base + first * high;
        // The body runs three times; the fourth check, with rounds 0, returns.
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Precedence gives (rotateLeft(low, 10) - high) ^ acc.
                return Integer.rotateLeft(low, 10) - high ^ acc;
            }
            low -= acc ^ acc;
            acc -= (Integer.bitCount(remaining) ^ high) + ((seed | low) ^ low & 0xeb);
            rounds = remaining;
        }
    }

    /**
     * Hashes one int keyed by seed; value enters through state, as a multiplier, as a shift
     * distance and reversed.
     */
    public int hashIntReverse(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverse(state);
        int mix = 947267911;
        int acc = reversed ^ 0x38762947;
        int step = (acc ^ state) - (state & 0x43 ^ (state | state));
        // Each round multiplies step by value and adds acc * step, then lowers mix by step with
        // the bits of 0x157 cleared.
        for (int round = 0; round < 3; round++) {
            step = step * value + acc * step;
            mix -= (step | step) ^ step & 0x157;
        }
        int spread = acc - (((seed | step) ^ step & 0x362) + (Integer.reverse(value) ^ mix));
        int tail = step + (step >>> (value & 0x1f) ^ ((spread | mix) ^ spread & 0x4e));
        // Rotating right by tail & 0x1f and then left by 30 is a net right rotation by (tail &
        // 0x1f) + 2, modulo 32; precedence then gives (rotated - spread) ^ tail.
        return Integer.rotateLeft(Integer.rotateRight(mix, tail & 0x1f), 30) - spread ^ tail;
    }

    /**
     * Returns the last index, among the first 32 values, whose derived code equals target, or -1;
     * state carries from element to element and starts from seed ^ target.
     */
    public int findIndexOf(int[] values, int target) {
        int state = seed ^ target;
        int acc = 0x38762a03 ^ Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            // Adds the running state before the shift, so equal values at different positions give
            // different codes.
            int value = values[index] + state;
            // Precedence gives value ^ (value << (seed & 0x1f)).
            int shifted = value ^ value << (seed & 0x1f);
            int step = shifted - (shifted - state ^ Integer.rotateLeft(state, shifted & 0x1f));
            int mix = step ^ (Integer.bitCount(acc) ^ step);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                // Three passes, with remaining 2, 1 and 0.
                if (rounds <= 0) {
                    break;
                }
                state = state >>> (acc & 0x1f) ^ ((mix | acc) ^ mix & 0x3a2);
                mix = (mix >>> (mix & 0x1f)) - (state - acc);
                rounds = remaining;
            }
            if ((Integer.rotateLeft(mix, 6) - acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps the first 64 characters, read from the 64th (or last) back to the first, to one
     * character each from 32 to 95, so the result is min(length, 64) long and follows the reversed
     * order.
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 947267125;
        int acc = reversed ^ 0x38762635;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // The character enters only here, added into mix.
            mix += (Integer.reverse(state) ^ state) + (mix - acc) + ch;
            int step = (state >>> (mix & 0x1f)) + state * this.seed;
            state = (Integer.rotateRight(step, step & 0x1f) + (acc ^ acc) ^ step) + (acc - acc);
            acc -= acc >> (acc & 0x1f);
            int shift = acc & 0x1f;
            Integer.rotateLeft(state, shift);
            // shift is fixed from acc before the loop, so all four rounds use the same two
            // rotation distances.
            for (int round = 0; round < 4; round++) {
                state ^= Integer.rotateRight(state, shift) + Integer.rotateRight(state, this.seed & 0x1f);
            }
            builder.append((char) (((Integer.rotateLeft(mix, 29) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last index, among the first 32 values, whose derived code equals target, or -1.
     */
    public int matchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int mix = 947267797;
        int acc = reversed ^ 0x387628d5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // Four rounds fold state and the top set bit of state back and forth; the element is
            // not used in them.
            for (int round = 0; round < 4; round++) {
                state ^= acc;
                acc ^= Integer.highestOneBit(state);
            }
            mix -= mix >>> (value & 0x1f);
            // Precedence gives state ^ (mix * state) ^ (mix >>> (seed & 0x1f)).
            state = state ^ mix * state ^ mix >>> (seed & 0x1f);
            if ((Integer.rotateLeft(mix, 27) + acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one int per element for at most the first 32 values; each element enters only as a
     * shift distance through its low five bits, so values with the same low five bits at the same
     * position give the same output.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 947268048;
        int acc = reversed ^ 0x387629d0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            // Precedence gives state - ((mix >> (values[index] & 0x1f)) ^ (mix + acc)).
            int step = state - (mix >> (values[index] & 0x1f) ^ mix + acc);
            if (Integer.rotateRight(step, this.seed & 0x1f) == mix) {
                mix = mix + (mix * acc - ((acc | step) ^ acc & 0x3d9)) + Integer.rotateLeft(step, this.seed & 0x1f);
            } else {
                step ^= ((this.seed | acc) ^ acc & 0x1d5) - Integer.rotateRight(mix, acc & 0x1f);
            }
            state = step + mix * step - mix;
            // An arithmetic shift keeps the sign of a negative mix in the subtracted amount.
            mix -= mix >> (mix & 0x1f);
            acc -= acc - acc;
            for (int round = 0; round < 2; round++) {
                // The product wraps, so the branch follows int overflow as well as the signs.
                if ((acc + acc) * 475 > mix) {
                    state = state - mix + (mix >>> (state & 0x1f));
                } else {
                    state -= (mix >>> (round & 0x1f)) + Integer.rotateLeft(state, state & 0x1f);
                }
            }
            out[index] = Integer.rotateLeft(mix, 17) + acc ^ state;
        }
        return out;
    }

    /**
     * Renames keys like tagKeys with its own update; null source gives an empty map, null prefix
     * counts as empty and later entries win on equal new keys.
     */
    public Map<String, String> stampKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 947267979;
        int acc = reversed ^ 0x3876298b;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Any int XOR itself is 0, so zero is always 0.
            int zero = acc ^ acc;
            state = state - (state * acc ^ acc * acc) - zero;
            int rounds = 2;
            do {
                // The do-while runs twice with rounds 2 and 1; the key's hash picks the rotation
                // of state.
                if ((acc + mix) * 291 >= rounds) {
                    mix ^= Integer.rotateRight(state, hash & 0x1f);
                } else {
                    mix ^= zero;
                }
            } while (--rounds > 0);
            acc = state * hash;
            // The tag is rotateLeft(mix, 27) ^ state ^ acc in unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 27) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps the first 64 characters, read from the 64th (or last) back to the first, to one
     * character each from 32 to 95.
     */
    public String encodeMixed(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 947267204;
        int acc = reversed ^ 0x38762684;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            int base = this.seed;
            int step = mix + (rotated - state * base) ^ (Integer.highestOneBit(base) ^ state);
            state += state ^ step;
            int current = this.seed;
            // mode depends only on acc and seed, not on the character.
            int mode = acc * current & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state = step >> (current & 0x1f);
                    } else {
                        acc = step + state + (acc - state);
                    }
                } else {
                    acc = (acc + step) * 603;
                }
            } else {
                step ^= (step ^ ch) + (step + acc) * 479;
            }
            // ch widens to an int from 0 to 65535 for the comparison.
            if ((Integer.reverse(current) ^ step) >= ch) {
                mix = (state + this.seed) * 23 ^ step >> (acc & 0x1f);
                state = (acc + acc) * 931 ^ (ch ^ acc);
            } else {
                mix = step - ((step + acc) * 763 + (step << (acc & 0x1f)));
            }
            // Precedence gives ((rotateLeft(mix, 16) - acc) ^ state) & 0x3f, then + 32.
            builder.append((char) (((Integer.rotateLeft(mix, 16) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |acc| + 1, with its own
     * register update; null gives an empty array.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 947267223;
        int acc = reversed ^ 0x38762697;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            int base = this.seed;
            int step = acc ^ mix * state - acc * base;
            int next = step - step * step;
            state -= (next | base) ^ next & 0x1bd ^ next * next;
            mix = next + next + Integer.rotateRight(state, low & 0x1f);
            // With wrapping subtraction, mix - next equals mix exactly when next is 0.
            if (mix - next == mix) {
                state = state - this.seed - next * mix;
                acc = next - (mix + next) * 47;
            } else {
                acc = next + (mix - state);
            }
            // The second term brings the value's low word in with the bits of 0x219 from mix.
            int[] terms = {acc - mix, (low | mix) ^ mix & 0x219};
            for (int round = 0; round < 2; round++) {
                state += Integer.rotateLeft(state, acc & 0x1f) + ((terms[round] | acc) ^ acc & 0x165);
            }
            // Factor ((rotateLeft(mix, 8) + acc) ^ state) & 0x7f plus one; the divisor is at least
            // 1.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same gcd-with-mask scheme as gcdMix; the mode depends only on key, which comes from
     * the bit count of first ^ second ^ seed, and mode 1 leaves mix as it is.
     */
    public long gcdSpread(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int key = Integer.bitCount(mix) ^ 0x3876282c;
        int mode = (Integer.bitCount(947267628) ^ key) & 3;
        if (mode != 0) {
            if (mode != 1) {
                mix -= key - this.seed ^ (key + 947267628) * 815;
            }
        } else {
            mix ^= key - mix ^ mix << (mix & 0x1f);
        }
        int step = 947267628 - mix - (mix ^ first);
        int base = this.seed;
        int spread = step ^ (mix << (base & 0x1f) ^ ((step | step) ^ step & 0x2ad));
        int high = 947267628 - (947267628 + base) + ((spread ^ mix) + ((mix | first) ^ mix & 0x1a));
        Integer.reverseBytes(high);
        // Two rounds fold mix into spread.
        for (int round = 0; round < 2; round++) {
            spread += (mix ^ spread) + (spread - spread);
        }
        int low = mix + (((mix | spread) ^ mix & 0x10f) + (Integer.lowestOneBit(this.seed) ^ mix));
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        // high is set before the rounds and spread is used only in low and the mask.
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(high, 1) + spread);
            }
            y = prev % x;
        }
    }

    /**
     * Returns min(64, max(0, count)) longs; count also seeds state, so lists for different counts
     * need not share their first items.
     */
    public List<Long> sequenceRotated(int count) {
        int state = this.seed ^ count;
        Integer.reverse(state);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int mix = 947267980;
        for (int index = 0; index < limit; index++) {
            int base = this.seed;
            mix -= state - base + (Integer.reverse(base) ^ state);
            // Shift binds first, so shifted is state moved left by its own low five bits.
            int shifted = state << (state & 0x1f);
            int rounds = 2;
            // Two passes, with remaining 1 then 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = mix & 0x1f;
                if (state << shift <= shifted) {
                    shifted = Integer.rotateLeft(mix, shift);
                } else {
                    mix = state + remaining - (shifted ^ state);
                }
                rounds = remaining;
            }
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateRight(state, state & 0x1f) + state * shifted;
                state += Integer.rotateRight(mix, shifted & 0x1f) + Integer.rotateRight(mix, mix & 0x1f);
            }
            // Precedence gives state ^ (rotateLeft(mix, 25) - (shifted ^ (shifted + mix))) for the
            // high word, with mix zero-extended as the low word.
            result.add(Long.valueOf(
                    (long) (state ^ Integer.rotateLeft(mix, 25) - (shifted ^ shifted + mix)) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 columns, skipping null rows and reading each row from its
     * last kept column back; a null or empty grid returns the starting registers packed.
     */
    public long foldGridReversed(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947267458;
        int acc = bits ^ 0x38762782;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][columns - 1 - column];
                    int base = this.seed;
                    // state is recomputed from acc, seed and mix at each cell rather than carried.
                    state = acc + base + (mix + base) * 541;
                    mix ^= (acc + value) * 219 + (mix + state) * 169;
                    int step = value + mix + state * base ^ acc;
                    acc = (Integer.reverse(base) ^ step) + ((mix | step) ^ mix & 0x68) ^ step;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 11) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running totals for at most the first 32 values: out[i] is zero minus the packed
     * values of elements 0 to i, wrapping on overflow.
     */
    public long[] accumulateHighBits(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947267807;
        int acc = bits ^ 0x387628df;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = state ^ (mix >>> (value & 0x1f)) + (acc + state);
            int next = step ^ (Integer.reverse(step) ^ step) + ((acc | step) ^ acc & 0x3a7);
            // Only the top set bit of value enters here and below; with its low five bits used as
            // a shift above, values alike in both give the same output at the same position.
            mix = Integer.highestOneBit(value) ^ acc;
            acc = Integer.rotateRight(next, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc += (next | acc) ^ next & 0x136;
            }
            state = next + (Integer.highestOneBit(value) ^ acc);
            // The high word is rotateLeft(mix, 27) ^ state ^ acc, the low word mix zero-extended.
            total -= (long) (Integer.rotateLeft(mix, 27) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Reads the first 64 characters front to back and cuts after a character when bits 0 and 2 of
     * a derived value are both clear; every piece is non-empty and joining them gives the first 64
     * characters in order.
     */
    public String[] splitForward(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947267277;
        int acc = bits ^ 0x387626cd;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = acc - Integer.rotateLeft(acc, mix & 0x1f);
            if ((step ^ state) != state) {
                mix ^= mix >>> (step & 0x1f) ^ state * step;
                state = Integer.rotateRight(state, this.seed & 0x1f) - this.seed * step;
            } else {
                int base = this.seed;
                step -= mix * base - (base + step);
            }
            state = state ^ Integer.bitCount(state) ^ (step + ch) * 141;
            acc = step ^ (Integer.rotateLeft(mix, this.seed & 0x1f) ^ (state ^ ch));
            mix += Integer.reverseBytes(mix) ^ acc;
            int rounds = 3;
            // The do-while runs three times; the product wraps, so the branch follows overflow as
            // well as sign.
            do {
                if ((acc + acc) * 233 <= acc) {
                    state += state * state;
                } else {
                    acc = (mix + mix) * 315 ^ state - state;
                }
            } while (--rounds > 0);
            builder.append(ch);
            // & 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(mix, 8) + acc ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses the same gcd-with-mask scheme as gcdMix after two rounds and then four rounds of key
     * and spread updates; here the first offset comes from mix & 0xff rather than from low.
     */
    public long gcdTwist(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int reversed = Integer.reverse(mix);
        int key = 947267381;
        int spread = reversed ^ 0x38762735;
        int rounds = 2;
        // Two passes, with remaining 1 then 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            spread += (key + mix) * 993 + (spread ^ key);
            key -= ((this.seed | key) ^ key & 0x37a) + (mix - mix);
            rounds = remaining;
        }
        for (int round = 0; round < 4; round++) {
            spread += ((spread | key) ^ spread & 0xbd) - spread * spread;
            key -= (this.seed + key) * 687 + ((spread | round) ^ spread & 0x29f);
        }
        int step = key - (Integer.highestOneBit(first) ^ mix);
        int base = this.seed;
        int low = spread ^ spread + base + (base + mix) * 21;
        int high = step ^ low ^ (Integer.bitCount(low) ^ mix);
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The mask is mix ^ (rotateLeft(high, 2) - low), sign-extended into the long.
                return prev ^ (mix ^ Integer.rotateLeft(high, 2) - low);
            }
            y = prev % x;
        }
    }

    /**
     * Reads the first 64 characters front to back and cuts after a character when a derived value
     * is even; every piece is non-empty.
     */
    public String[] splitByParity(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 947267407;
        int acc = bits ^ 0x3876274f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = acc - (state + state) * 785;
            int next = step ^ (Integer.bitCount(state) ^ step) - ((mix | state) ^ mix & 0x16a);
            for (int round = 0; round < 2; round++) {
                mix = next - ch;
                state -= this.seed * mix + (mix - round);
            }
            acc = next + (mix >> (next & 0x1f) ^ (state ^ ch));
            // After these two lines state and mix are both 0, so each character leaves only acc
            // carried forward, and the cut test below reduces to whether acc is even.
            state ^= state;
            mix = acc - acc;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes one int keyed by seed; value enters through state, through acc, and through several
     * products.
     */
    public int hashIntSquare(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverse(state);
        int mix = 947267993;
        int acc = reversed ^ 0x38762999;
        for (int round = 0; round < 3; round++) {
            // state is fixed in this loop; the test fails only when state - round wraps, so only
            // state of Integer.MIN_VALUE (rounds 1 and 2) or Integer.MIN_VALUE + 1 (round 2) take
            // the else branch.
            if (state - round <= state) {
                acc = state - value;
            } else {
                mix = state ^ state;
            }
        }
        int spread = (mix ^ Integer.rotateRight(state, state & 0x1f) - (acc + value) * 93)
                + (((acc | value) ^ acc & 0x37e) - state * value);
        // Precedence gives state ^ ((state * state) + (value + spread)) ^ (rotateLeft(spread, 26)
        // - acc).
        return state ^ state * state + (value + spread) ^ Integer.rotateLeft(spread, 26) - acc;
    }

    /**
     * Counts at most 32 items under tags made of the trimmed item, null read as empty, plus a hex
     * suffix from 0 to 1f; map order follows each tag's first appearance. Only the bit count of
     * each item's hash enters the registers, and the suffix depends on position and earlier items,
     * so equal items can land under different tags.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 947267717;
        int acc = reversed ^ 0x38762885;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int base = mix ^ state - state;
            int step = (base << (state & 0x1f)) - Integer.rotateLeft(state, base & 0x1f);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes, with remaining 1 then 0.
                if (state - this.seed == remaining) {
                    step *= acc;
                } else {
                    step += ((state | acc) ^ state & 0x25a) + (state + step);
                }
                rounds = remaining;
            }
            mix = step - (Integer.bitCount(hash) ^ acc);
            acc ^= (this.seed + mix) * 87;
            String current = items[index];
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x1f);
            // A tag seen before gets its count raised by one; a new tag starts at 1.
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Returns one int per element for at most the first 32 values; registers carry across
     * elements, so each output depends on every value up to it.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 947267680;
        int acc = reversed ^ 0x38762860;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = state - (state - acc + (Integer.reverseBytes(mix) ^ mix));
            acc = Integer.rotateRight(mix, mix & 0x1f) ^ step * step;
            mix += ((acc | value) ^ acc & 0x1d4) - (step - mix);
            for (int round = 0; round < 2; round++) {
                // False for round 0; for round 1 true only when mix + 1 wraps, that is when mix is
                // Integer.MAX_VALUE.
                if (mix + round < mix) {
                    step = mix * value;
                } else {
                    step += (step << (mix & 0x1f)) + (Integer.reverseBytes(this.seed) ^ acc);
                }
            }
            // Four passes, each multiplying by 939 after folding in acc and step.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = ((mix ^ (this.seed + acc) * 47) + step) * 939;
                rounds = remaining;
            }
            state = mix - value ^ (Integer.reverse(acc) ^ acc);
            // Precedence gives (rotateLeft(mix, 4) + acc) ^ state.
            out[index] = Integer.rotateLeft(mix, 4) + acc ^ state;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the 64th (or last) back to the first and cuts after a
     * character when a derived value is even; it returns the working list itself rather than an
     * array.
     */
    public List<String> splitReversedList(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 947268031;
        int acc = reversed ^ 0x387629bf;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = state + (acc + mix) * 877;
            int next = acc ^ step;
            // Compares a wrapping int product with the character's code, 0 to 65535.
            if (step * mix != ch) {
                Integer.reverseBytes(this.seed);
                state = Integer.rotateRight(mix, mix & 0x1f);
            } else {
                state = (next >>> (next & 0x1f)) + (next + ch) * 731;
            }
            int base = this.seed;
            acc = next + (((state | base) ^ state & 0x360) - (mix + state) * 949);
            int spread = mix ^ (Integer.bitCount(base) ^ mix);
            mix = spread ^ spread + spread;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 1) == 0) {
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
     * Returns running XORs for at most the first 32 values: out[i] is the XOR of the packed values
     * of elements 0 to i.
     */
    public long[] accumulateXor(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 947267232;
        int acc = reversed ^ 0x387626a0;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (; index < length; index++) {
            int value = values[index];
            int step = acc ^ Integer.highestOneBit(mix);
            // Three passes, with remaining 2, 1 and 0 as the comparison bound.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(step, this.seed & 0x1f) >= remaining) {
                    step = (mix + step) * 113 - ((step | state) ^ state & 0x3c6);
                } else {
                    state -= Integer.rotateRight(step, step & 0x1f) + this.seed * step;
                }
                rounds = remaining;
            }
            state = (Integer.highestOneBit(mix) ^ step ^ Integer.rotateRight(mix, value & 0x1f))
                    - (this.seed + step) * 673;
            acc = step - step * mix;
            // Masking with 3 gives 0 to 3; the value enters reversed.
            int mode = (Integer.reverse(value) ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            mix += acc;
                        } else {
                            acc ^= (state + state) * 419;
                        }
                    } else {
                        acc = (acc + acc) * 85 - (state - this.seed);
                    }
                } else {
                    acc += mix + state - (Integer.reverseBytes(acc) ^ state);
                }
            } else {
                mix ^= mix;
            }
            // The high word is (rotateLeft(mix, 15) + acc) ^ state, the low word mix
            // zero-extended.
            total ^= (long) (Integer.rotateLeft(mix, 15) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; position counts down from limit - 1 to 0 and enters
     * acc and the low word.
     */
    public List<Long> sequenceReversed(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int mix = 947268060;
        int acc = bits ^ 0x387629dc;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            acc -= mix + position;
            state = (state ^ (state >> (seed & 0x1f) ^ acc * state)) - (acc - mix);
            int step = mix - ((acc ^ acc) - (Integer.reverseBytes(acc) ^ mix));
            int rounds = 2;
            // The do-while runs twice with rounds 2 and 1 as the bound for the unsigned shifted
            // step.
            do {
                int shift = acc & 0x1f;
                if (step >>> shift < rounds) {
                    acc ^= Integer.rotateLeft(acc, step & 0x1f) - (step + acc);
                } else {
                    acc -= Integer.rotateLeft(acc, shift) - (state - acc);
                }
            } while (--rounds > 0);
            // mix is state ^ position, so each long's low word is state XORed with its position.
            mix = state ^ position;
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 10) + acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Mixes two ints and seed in straight-line steps plus one final round; second enters only
     * through the opening XOR.
     */
    public int mixIntPairRotated(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int acc = 0x38762988 ^ Integer.reverse(mix);
        int base = this.seed;
        int sum = mix - base + (base + mix) * 985 + mix;
        int spread = sum - mix ^ sum;
        int shift = spread & 0x1f;
        int low = mix ^ Integer.rotateRight(mix, shift);
        int combined = spread | low;
        // Precedence gives ((spread & 0x109) ^ combined) & 3, so mode is 0 to 3.
        int mode = (spread & 0x109 ^ combined) & 3;
        // rounds starts at 1, so the loop body runs once with remaining 0 and the second check
        // returns.
        int rounds = 1;
        int delta;
        if (mode != 0) {
            if (mode != 1) {
                int offset;
                if (mode != 2) {
                    if (mode == 3) {
                        delta = Integer.rotateRight(spread, shift);
                        acc -= delta;
                    } else {
                        offset = acc - acc;
                        low -= offset;
                    }
                } else {
                    offset = (low & 0x211 ^ combined) + (acc + first) * 173;
                    low -= offset;
                }
            } else {
                delta = this.seed ^ acc;
                acc -= delta;
            }
        } else {
            delta = Integer.bitCount(acc) ^ spread;
            acc -= delta;
        }
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Precedence gives (rotateLeft(spread, 23) - acc) ^ low.
                return Integer.rotateLeft(spread, 23) - acc ^ low;
            }
            int step = ((low | first) ^ low & 0x9a) - this.seed * low;
            acc = step - (step + remaining ^ (Integer.highestOneBit(step) ^ step));
            rounds = remaining;
        }
    }
}
