/*
 * Turns ints, strings, doubles, byte arrays, int matrices and string maps into seed-dependent
 * derived values: scrambled ints and longs, rescaled doubles, printable strings, string chunks,
 * sorted or bucketed int arrays and re-keyed maps. Each method sets up a few local int registers
 * from the seed field and fixed constants, then walks a capped prefix of its input: 32 array
 * elements, 64 characters, 16 by 16 matrix cells or 64 output longs. Per element it updates the
 * registers with shifts, rotations, multiplications and XORs, carrying them to the next element,
 * and derives that element's output from them. No method writes a field, so calls may come in any
 * order and results depend only on the arguments and the current seed. Null arrays, strings and
 * maps are treated as empty.
 */
package app.hash96;

import app.hash38.HashMixer8;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher {
    /**
     * Read afresh by every method on each call and never written by them; it is public and not
     * final, so assigning it between calls changes all later results.
     */
    public int seed = 539251;
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initializer value until a caller assigns it.
     */
    public IntHasher() {
        baseKey = 944993921L;
    }

    /**
     * Returns a new insertion-ordered map keyed by prefix, the key text and a hex tag, with values
     * copied as text. Because state, mix and acc carry across entries, an entry's tag depends on
     * the hash codes of all entries before it, so reordering the input map changes the tags. If
     * two tagged keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> tagKeysByHash(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 944994149;
        int mix = reversed ^ 0x38537765;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty, mutable map rather than an exception.
        if (map == null) {
            return result;
        }
        // Without this, concatenating a null prefix would insert the text "null" into every key.
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // A fresh term array per entry; all four terms are taken from state before state is
            // reassigned at the end of the entry.
            int[] terms = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into the text "null", so it hashes and tags like
            // that string.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Rotation and shift distances are masked to 0..31; for an int shift Java applies the
            // same mask itself, so the mask states the range rather than changing it.
            int step = Integer.rotateLeft(mix, this.seed & 0x1f) ^ (state ^ hashCode);
            // Shift binds tighter than XOR, so this is step ^ (state >>> (step & 31)); for example
            // step = 35 shifts state right by 3.
            mix = step ^ state >>> (step & 0x1f);
            // Makes acc equal to 2 * acc + mix - (reverse(seed) ^ mix), wrapping silently on int
            // overflow like all arithmetic here.
            acc += mix + acc - (Integer.reverse(this.seed) ^ mix);
            int current = this.seed;
            terms[0] = state - current;
            terms[1] = state >>> (acc & 0x1f);
            terms[2] = state - hashCode;
            // & binds tighter than ^, so the term is (current | state) ^ (state & 0x1c6).
            terms[3] = (current | state) ^ state & 0x1c6;
            for (int j = 0; j < 4; j++) {
                // Expands to mix = mix - (2 * state - (terms[j] + mix) * 865), applied once per
                // term in array order, so each term sees the mix left by the one before.
                mix -= state + state - (terms[j] + mix) * 865;
            }
            state = mix * hashCode - (hashCode + acc) * 977;
            // XOR binds after subtraction, so the tag is (rotateLeft(acc, 31) - mix) ^ state,
            // printed by Integer.toHexString as unsigned hex without leading zeros: 255 gives "ff"
            // and -1 gives "ffffffff". A null value becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Groups up to 32 inputs into buckets 0 to 4 chosen by the running registers, storing each
     * element XORed with mix rather than the raw value. The TreeMap lists buckets in ascending key
     * order and holds only buckets that received an element.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 944994265;
        int mix = reversed ^ 0x385377d9;
        int n;
        if (input == null) {
            n = 0;
        } else {
            // Elements past the 32nd are ignored without error.
            n = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // items are visited from last to first
            int value = input[n - 1 - i];
            // Either acc or state changes before the value is mixed in, depending on whether mix -
            // acc equals state.
            if (mix - acc != state) {
                acc = state + state ^ Integer.rotateRight(mix, state & 0x1f);
            } else {
                state ^= state * mix - mix * acc;
            }
            acc += Integer.reverse(value) ^ acc ^ Integer.rotateLeft(mix, acc & 0x1f);
            state = state * value ^ mix - acc;
            mix ^= Integer.rotateRight(state, mix & 0x1f);
            // The low two bits of acc * mix pick the update: 0 shifts acc into mix, 1 folds seed
            // and state into acc, 2 reworks state, and 3 folds the value into acc.
            int branch = acc * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Simplifies under wrapping arithmetic to acc = seed + acc * value.
                        acc -= acc - this.seed - acc * value;
                    } else {
                        state ^= (state | state) ^ state & 0x33c ^ mix + state;
                    }
                } else {
                    acc ^= (this.seed | state) ^ state & 0x160;
                }
            } else {
                mix ^= acc >> (mix & 0x1f);
            }
            // Clearing the sign bit before % keeps the remainder non-negative, since Java's %
            // takes the dividend's sign; a mixed value of -7 masks to 2147483641, and 2147483641 %
            // 5 is 1.
            int bucket = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 5;
            // Lists are created on first use, so a missing key means an empty bucket; inside a
            // list elements keep processing order, which is reverse input order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored element is value ^ mix, using mix as already updated for this element.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Returns one long per element of the first 32 inputs, where each entry is the wrapping
     * running sum of the per-element longs so far, so out[i] - out[i - 1] recovers element i's own
     * contribution.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 944994729;
        int mix = reversed ^ 0x385379a9;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // Two passes, each choosing by signed comparison between a subtractive update of acc
            // and a shift of acc plus state; only the shift branch uses the pass index j.
            for (int j = 0; j < 2; j++) {
                if (((state | state) ^ state & 0x23c) < mix) {
                    acc -= state + value ^ acc >>> (mix & 0x1f);
                } else {
                    acc = (acc >> (mix & 0x1f)) + (state - j);
                }
            }
            // Captured once before the rounds below; only their else branch changes it.
            int doubled = acc + acc;
            state ^= (Integer.reverse(value) ^ mix) + (Integer.lowestOneBit(mix) ^ doubled);
            int rounds = 4;
            // rounds goes 4, 3, 2, 1 and the test --rounds > 0 fails after the fourth pass, so the
            // body runs exactly four times.
            do {
                if (mix >>> (state & 0x1f) != state) {
                    state -= doubled - state + (mix + state) * 375;
                } else {
                    doubled ^= (mix >>> (doubled & 0x1f)) + (mix >>> (mix & 0x1f));
                }
            } while (--rounds > 0);
            // highestOneBit keeps only the top set bit, so 0x140 gives 0x100 and 0 gives 0.
            int step = doubled + ((Integer.highestOneBit(doubled) ^ state) - mix * value);
            mix = state + step;
            acc = step + (state ^ mix);
            // The cast comes before the shift, moving the 32-bit tag into the high word; & binds
            // before ^, so acc as an unsigned 32-bit value fills the low word, and the addition
            // wraps within long range.
            running += (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // Storing the running total rather than the element's own long makes every entry
            // depend on all earlier elements.
            out[i] = running;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor (k + 1) / (|divisor| + 1), where k in
     * 0..127 and divisor come from registers that also absorb part of the input's IEEE bit
     * pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        Integer.bitCount(state);
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        int acc = 944994682;
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the bit pattern, so doubles
            // differing only in sign or exponent give the same bits here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int diff = state - acc;
            int branch = (state ^ state) & 3;
            int rounds = 2;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc = this.seed + state;
                    } else if (branch != 3) {
                        diff += state ^ bits ^ ((acc | diff) ^ acc & 0x227);
                    } else {
                        delta = (acc + state) * 939 - ((diff | acc) ^ diff & 0x13c);
                        state -= delta;
                    }
                } else {
                    delta = acc ^ acc;
                    state -= delta;
                }
            } else {
                acc -= ((acc | state) ^ acc & 0x3e3) + (acc ^ diff);
            }
            int step = diff + (Integer.lowestOneBit(this.seed) ^ acc);
            // Both multiplications wrap; scaled then equals mixed * (state + 1) under the same
            // wrapping.
            int mixed = step + ((bits + acc) * 797 - step * step);
            int scaled = mixed + state * mixed;
            // next holds rounds - 1 and the break fires once rounds reaches 0, so starting at 2
            // the body runs twice.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= (this.seed + acc) * 699;
                state += acc << (state & 0x1f);
                rounds = next;
            }
            // >> is arithmetic, so a negative state keeps its sign bits when shifted.
            int divisor = scaled + ((scaled + scaled) * 131 + (state >> (state & 0x1f)));
            // The masked term lies in 0..127, so the multiplier is 1 to 128, and the denominator
            // is at least 1, so nothing divides by zero. Converting to double before Math.abs
            // avoids the int overflow at Integer.MIN_VALUE. With a masked term of 3 and divisor
            // -9, 5.0 becomes 5.0 * 4.0 / 10.0 = 2.0; NaN and infinite inputs stay NaN or
            // infinite.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 18) + divisor ^ state) & 0x7f) + 1.0) / (Math.abs((double) divisor) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, first 32 only; salt enters only through mix = salt ^ seed,
     * while seed also appears on its own in later updates.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 944993974;
        int key = bitCount ^ 0x385376b6;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = input[i];
            Integer.reverseBytes(mix);
            // acc does not change inside this loop, so the three XORs with seed * acc have the
            // same effect as one.
            for (int j = 0; j < 3; j++) {
                mix ^= seed * acc;
            }
            // The byte is sign-extended, then its low five bits set the rotation: byte -1 rotates
            // by 31 and byte 33 by 1.
            int step = acc + ((Integer.reverse(seed) ^ key) - Integer.rotateRight(mix, value & 0x1f));
            int next = step - (mix - step);
            mix -= ((next | key) ^ next & 0x28b) + (mix + mix);
            acc = next ^ ((seed | mix) ^ mix & 0x281);
            // Evaluates as (rotateLeft(acc, 24) - key) ^ mix, and the byte cast keeps its low
            // eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - key ^ mix);
        }
        return out;
    }

    /**
     * Derives two positive longs from x, y and the low bytes of mixed registers, finds their
     * greatest common divisor by Euclid's method, and returns it XORed with a further mix.
     */
    public long gcdMix(int x, int y) {
        int base = x ^ y ^ this.seed;
        int key = Integer.reverseBytes(base) ^ 0x3853785d;
        int salted = 0x3853785d ^ x;
        // key - key is zero, so this is (base ^ salted) - salted.
        int low = (base ^ salted - (key - key)) - salted;
        int high = (key + x) * 349;
        int state = this.seed;
        // Subtraction binds before &, so branch is (high - state) & 3; values 0, 1, 2 and 3 select
        // the key shift, the shifted high, the high XOR and the rotation of low.
        int branch = high - state & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        low -= state * high;
                    } else {
                        low = Integer.rotateLeft(low, key & 0x1f);
                    }
                } else {
                    high ^= (low + key) * 485 - (low << (high & 0x1f));
                }
            } else {
                delta = (high << (low & 0x1f)) + (key + key);
                high -= delta;
            }
        } else {
            delta = key >>> (x & 0x1f);
            high -= delta;
        }
        for (int j = 0; j < 3; j++) {
            // In each of three passes high reads low before low grows from its own highest set bit
            // and key.
            high ^= Integer.reverseBytes(x) ^ low;
            low += (Integer.highestOneBit(low) ^ low) + (key + low);
        }
        int tail = key ^ ((this.seed | low) ^ low & 0x30) - Integer.rotateRight(high, high & 0x1f);
        // Math.abs on the long form avoids the int overflow at Integer.MIN_VALUE, giving
        // 2147483648, and the + 1 keeps both operands at least 1, so the first remainder never
        // divides by zero.
        long first = Math.abs((long) x) + (low & 0xff) + 1L;
        long second = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Tracing first 13 and second 19, the pairs go (19, 13), (13, 6), (6, 1), (1, 0), and
            // the loop returns previous = 1, the gcd.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int expression low ^ (rotateLeft(high, 2) - tail) is sign-extended to long,
                // so a negative value sets all 32 high bits of the result.
                return previous ^ (low ^ Integer.rotateLeft(high, 2) - tail);
            }
            second = previous % first;
        }
    }

    /**
     * Re-keys entries like tagKeysByHash, but the key text is appended without being hashed, so
     * each tag comes only from the seed and the entry's position in iteration order, carried
     * through acc.
     */
    public Map<String, String> tagKeysBySeed(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 944994529;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mix = acc ^ (state * acc ^ (Integer.reverse(this.seed) ^ state));
            int square = mix * mix + state * state;
            Integer.rotateLeft(square, state & 0x1f);
            Integer.reverse(square);
            for (int j = 0; j < 4; j++) {
                mix -= mix - mix;
            }
            int diff = this.seed * mix - mix * state;
            // Shifts mix left by its own low five bits; when those bits are 00000 acc simply
            // equals mix.
            acc = mix << (mix & 0x1f);
            // The tag is rotateLeft(acc, 7) ^ state ^ diff in unsigned hex, and a null value
            // becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ diff), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps one int to another through fixed straight-line steps; the result depends only on value
     * and seed.
     */
    public int mixInt(int value) {
        int mix = this.seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 944994536;
        int key = bitCount ^ 0x385378e8;
        for (int j = 0; j < 3; j++) {
            // key stays fixed in this loop and each pass overwrites mix, so the final mix is key +
            // value or a value built from key alone, decided by the last pass's signed comparison.
            if ((mix ^ Integer.reverseBytes(mix)) < 8) {
                mix = key + value;
            } else {
                mix = Integer.bitCount(key) ^ 0x385378e8;
            }
        }
        int step = key ^ ((key + mix) * 937 ^ (0x385378e8 ^ mix));
        int result = (mix ^ mix - step + (step >> (mix & 0x1f))) - (Integer.lowestOneBit(944994536) ^ step ^ 0x7945cd0);
        // Only when result equals 944994536 - 17 does result become a fixed value with acc left at
        // its starting constant; otherwise acc is rebuilt from step, seed, result and the
        // byte-reversed value.
        if (944994536 - result != 17) {
            int state = this.seed;
            int t = (step ^ state) + state * result;
            acc = t + (Integer.reverseBytes(value) ^ t ^ ((t | step) ^ t & 0x3ab));
        } else {
            result = 529158720;
        }
        return Integer.rotateLeft(acc, 2) ^ result ^ step;
    }

    /**
     * Maps the first 32 ints to a same-length array; state, mix and acc carry across elements, so
     * each output depends on every earlier element too.
     */
    public int[] mixIntArray(int[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 944994666;
        int mix = bitCount ^ 0x3853796a;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            mix += state >>> (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                state ^= this.seed * acc;
            }
            acc ^= (this.seed | acc) ^ acc & 0x130;
            // Only the value's low five bits are read, as a rotation distance, so 1 and 33 at the
            // same position after the same earlier elements give the same output.
            state = Integer.rotateRight(acc, value & 0x1f) - (state ^ mix);
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1) with k in 0..127; the registers
     * are driven by the seed and the element's position.
     */
    public double[] mixDoubles(double[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 944994560;
        int mix = reversed ^ 0x38537900;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int rounds = 3;
            int current;
            // Runs three times; current ends equal to seed and is used by the step below.
            do {
                int t = state ^ mix;
                current = this.seed;
                acc ^= t + (acc + current);
                state += (state + state) * 123;
            } while (--rounds > 0);
            // Simplifies under wrapping arithmetic to 2 * mix - current.
            int step = acc - (acc - mix - (mix - current));
            mix = mix & 0x65 ^ (mix | current) ^ (state + state) * 741;
            Integer.rotateRight(mix, step & 0x1f);
            for (int j = 0; j < 3; j++) {
                state += mix - state + (Integer.bitCount(state) ^ step);
            }
            acc = step ^ (step >>> (state & 0x1f)) - (state + step);
            // The double conversion before Math.abs keeps the denominator at least 1; with mix = 0
            // and a masked term of 127 the input is multiplied by 128.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the UTF-16 chars of s with a caller seed combined with the field seed; null and empty
     * strings hash alike.
     */
    public int hashStringSeeded(String s, int localSeed) {
        int mix = localSeed ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 944994629;
        int key = reversed ^ 0x38537945;
        if (s == null) {
            s = "";
        }
        // Strings longer than 64 characters hash the same as their first 64 characters.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step;
            // The signed comparison of the wrapped product key * mix with acc chooses between
            // folding c into acc and key, or rotating acc into key.
            if (key * mix > acc) {
                acc += (acc + c) * 427;
                step = key + (key + c) * 983;
            } else {
                step = key ^ Integer.rotateLeft(acc, mix & 0x1f);
            }
            int t = step - ((Integer.bitCount(mix) ^ step) - (step ^ c));
            key = t - (Integer.highestOneBit(t) ^ acc);
            int u = mix - ((acc | c) ^ acc & 0xb6 ^ (seed ^ mix));
            // The char's low five bits set both rotations of acc, so 'A' (65) rotates by 1.
            int shift = c & 0x1f;
            acc ^= Integer.rotateLeft(acc, shift) + key * u;
            int rotated = Integer.rotateLeft(acc, shift);
            mix = Integer.rotateLeft(key, u & 0x1f) + rotated;
        }
        // Evaluates as (rotateLeft(acc, 16) + key) ^ mix.
        return Integer.rotateLeft(acc, 16) + key ^ mix;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation is that
     * prefix; the cut points come from registers driven by the seed and position, not by the
     * characters.
     */
    public List<String> splitIntoChunks(String s) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x38537715;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= (state | mix) ^ state & 0x115;
                rounds = next;
            }
            for (int j = 0; j < 2; j++) {
                mix ^= (0x38537715 ^ state) + Integer.rotateRight(mix, 21);
            }
            int t = state + (mix >> 21 ^ Integer.rotateLeft(mix, 21));
            state = t - (t >> (t & 0x1f));
            mix = (state + state) * 789;
            // Appending before the test means a cut closes the chunk after the current character,
            // so no chunk is empty.
            builder = builder.append(c);
            // The chunk closes when bit 1 of (rotateLeft(944994069, 1) - mix) ^ state is zero.
            if (((Integer.rotateLeft(944994069, 1) - mix ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; empty input gives an empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds value and seed into one int through two conditional rounds and two term updates.
     */
    public int foldInt(int value) {
        int mix = value ^ seed;
        int acc = (Integer.reverseBytes(mix) ^ 0x38537a1e) + (-1459982758 + mix);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The product wraps before it is compared; the else branch resets mix from acc instead
            // of changing acc.
            if ((944994846 + acc) * 653 != 944994846) {
                acc -= (acc ^ mix) + (mix - seed);
            } else {
                mix = 944994846 - acc;
            }
            rounds = next;
        }
        int[] terms = new int[2];
        int t = acc ^ mix * 944994846;
        int u = t + Integer.rotateRight(944994846, t & 0x1f);
        int shift = mix & 0x1f;
        int w = u - (Integer.rotateRight(944994846, shift) ^ seed * 944994846);
        int step = w + (mix ^ w);
        terms[0] = step - mix;
        terms[1] = Integer.rotateLeft(944994846, shift);
        for (int j = 0; j < 2; j++) {
            // Each term enters as (term | step) ^ (step & 0x3ad), added together with seed * mix.
            mix += seed * mix ^ ((terms[j] | step) ^ step & 0x3ad);
        }
        // Subtraction binds before XOR, so the result is mix ^ (rotateLeft(944994846, 16) - step).
        return mix ^ Integer.rotateLeft(944994846, 16) - step;
    }

    /**
     * Maps the first 32 ints to a same-length array with registers carried across elements, so
     * each output also depends on earlier elements.
     */
    public int[] mixIntsWithShift(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 944994710;
        int mix = reversed ^ 0x38537996;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int step = acc - ((state + value) * 817 + (mix >>> (value & 0x1f)));
            int current = this.seed;
            state -= mix ^ current ^ mix >> (state & 0x1f);
            mix += step - state + Integer.rotateRight(step, current & 0x1f);
            int shift = mix & 0x1f;
            // A signed comparison of rotated state against the raw value picks how acc is rebuilt.
            if (Integer.rotateLeft(state, shift) <= value) {
                int t = step + (step - mix);
                acc = (t ^ state) - (t ^ this.seed);
            } else {
                acc = step - ((state >>> shift) + ((value | step) ^ step & 0x1ff));
            }
            // Evaluates as (rotateLeft(acc, 27) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 27) + mix ^ state;
        }
        return out;
    }

    /**
     * Splits the reverse of the first 64 characters into non-empty chunks, returned as an array;
     * joining them gives that reversed prefix, so "abc" is read as c, b, a.
     */
    public String[] splitReversed(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 944994486;
        int mix = reversed ^ 0x385378b6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step;
            // mix is shifted left by state's low five bits before the signed comparison with 1.
            if (mix << (state & 0x1f) > 1) {
                step = mix - (this.seed ^ mix);
            } else {
                step = mix + (state ^ mix);
            }
            int t = state ^ (Integer.highestOneBit(this.seed) ^ step);
            mix = step + (step - acc);
            int shift = c & 0x1f;
            int u = t + (mix >>> shift ^ (this.seed + mix) * 439);
            acc -= Integer.rotateRight(u, shift) ^ u - acc;
            int w = u + ((mix | acc) ^ mix & 0x1c1 ^ u * u);
            // (mix + c) * 27 wraps before the signed comparison with acc.
            if ((mix + c) * 27 <= acc) {
                mix ^= Integer.rotateRight(acc, mix & 0x1f);
                state = w - (w + acc);
            } else {
                state = w ^ w * acc;
            }
            builder = builder.append(c);
            // Mask 6 tests bits 1 and 2; the chunk closes only when both are zero.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Derives one int per element of the first 32, then sorts the derived values, so result
     * positions no longer match input positions.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 944994053;
        int mix = bitCount ^ 0x38537705;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int step = mix ^ ((acc | mix) ^ acc & 0xef) - (Integer.bitCount(mix) ^ state);
            mix = step - (Integer.rotateLeft(step, step & 0x1f) ^ (Integer.bitCount(this.seed) ^ acc));
            // When seed ^ state equals 21, state and acc take value-dependent updates; otherwise
            // state changes without the value.
            if ((this.seed ^ state) == 21) {
                state = ((mix | value) ^ mix & 0xca) - (state ^ Integer.bitCount(state));
                acc ^= (acc ^ mix) + (mix + acc) * 989;
            } else {
                state += (state | state) ^ state & 0x10f;
            }
            int t = acc - (value ^ mix ^ state - mix);
            acc = t ^ (Integer.reverseBytes(t) ^ state);
            for (int j = 0; j < 2; j++) {
                acc ^= (this.seed + acc) * 867 ^ (Integer.lowestOneBit(state) ^ acc);
            }
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Shifts larger earlier entries (smaller ones when descending) one slot right, then
            // drops key into the gap; ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3]
            // at i = 2.
            int key = out[i];
            int j;
            // Strict < and > stop at equal values, so equal entries keep their order and the sort
            // is stable.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot left of the gap, possibly at -1, so j++ points at the gap.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32 with carried registers, then sorts the derived
     * array in place.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 944994677;
        int mix = reversed ^ 0x38537975;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (state + mix) * 371 wraps before the signed >= test, so overflow can flip the
                // outcome.
                if ((state + mix) * 371 >= mix) {
                    state -= acc * value;
                } else {
                    mix -= ((this.seed | state) ^ state & 0x1e4) - (state + state) * 853;
                }
                rounds = next;
            }
            int step = mix - Integer.rotateLeft(state, acc & 0x1f) + (state + acc) * 345;
            mix = step - (state + value ^ (step ^ state));
            acc -= acc - mix;
            // The low two bits of acc ^ reverseBytes(acc) choose: 0 XORs the value into state, 1
            // rebuilds state from mix and value, and 2 and 3 both add to mix.
            int branch = (Integer.reverseBytes(acc) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += Integer.reverse(acc) ^ state;
                } else {
                    state = mix * value - (value + mix);
                }
            } else {
                state ^= mix ^ value;
            }
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // The same stable insertion sort, ascending unless descending is true; at most 32
            // entries keep its quadratic cost small.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Builds a string with one character per character read, up to 64; each is derived from the
     * registers and falls between space and underscore.
     */
    public String mixString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 944994665;
        int mix = reversed ^ 0x38537969;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                state -= mix ^ state;
            }
            int step = acc - (mix - mix);
            mix = (this.seed + step) * 223 + (step + mix) * 177;
            Integer.rotateRight(state, state & 0x1f);
            acc = (Integer.lowestOneBit(mix) ^ mix) + ((state | state) ^ state & 0x2b4);
            state += mix;
            // Masking to six bits gives 0..63 and adding 32 maps it to ' ' through '_'; 33 becomes
            // 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs, so zero or negative count gives an empty list; count
     * also seeds mix through seed ^ count, so it shapes the values as well as the length.
     */
    public List<Long> longOutput(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 944994343;
        int key = reversed ^ 0x38537827;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // index counts down from n - 1 to 0 and feeds step and the final shift.
            int index = n - 1 - i;
            int step = key + (acc + index + ((acc | index) ^ acc & 0x21b));
            int rounds = 2;
            do {
                // In the else branch step is reset from the round number: lowestOneBit(2) is 2 and
                // lowestOneBit(1) is 1.
                if ((Integer.lowestOneBit(mix) ^ acc) != 14) {
                    acc -= (mix << (step & 0x1f)) - (acc - index);
                } else {
                    step = Integer.lowestOneBit(rounds) ^ mix;
                }
            } while (--rounds > 0);
            key = step ^ mix + step - (seed ^ acc);
            int t = acc + (acc + acc + (acc + mix) * 835);
            int u = t + mix ^ (Integer.reverse(t) ^ t);
            acc = u + (u >>> (index & 0x1f));
            // The high word is rotateLeft(acc, 27) ^ mix ^ key and the low word is acc read as
            // unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) ^ mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in order, with each character feeding the registers, so the
     * cut points depend on the text as well as the seed.
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 944994689;
        int mix = reversed ^ 0x38537981;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc & 0x29f ^ (acc | state);
            int u = mix + (state ^ state);
            int step = u ^ c ^ u + t;
            Integer.rotateLeft(t, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                state += (t | state) ^ t & 0x241;
            }
            mix = step ^ (Integer.lowestOneBit(this.seed) ^ state);
            // (state ^ c) & 3 selects: 0 adds to state, 1 subtracts from mix, 2 reworks t, and 3
            // XORs a multiple of mix + state into state.
            int branch = (state ^ c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (mix + state) * 871;
                    } else {
                        t -= Integer.reverseBytes(t) ^ mix;
                    }
                } else {
                    mix -= t - c ^ Integer.rotateLeft(t, mix & 0x1f);
                }
            } else {
                state += (mix + t) * 891 + Integer.rotateLeft(mix, this.seed & 0x1f);
            }
            acc = t - ((Integer.reverse(mix) ^ mix) + (state + c));
            builder = builder.append(c);
            // The chunk closes when bit 2 of (rotateLeft(acc, 27) - mix) ^ state is zero.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 4) == 0) {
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
     * Runs value through a new HashMixer8 instance, created on every call, then mixes that result
     * with seed through fixed steps.
     */
    public int mixViaMixer(int value) {
        int mixed = new HashMixer8().mixSingleInt(value);
        int key = seed ^ mixed;
        int reversed = Integer.reverse(key) ^ 0x38537a11;
        int acc = reversed - (Integer.rotateLeft(944994833, 17) ^ reversed - mixed);
        int sum = key + acc + key * 944994833;
        int rot = Integer.rotateRight(944994833, mixed & 0x1f) - (acc - sum);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Sets sum to -mixed; on the second pass sum + mixed is zero, so sum stays -mixed
            // while acc keeps changing.
            sum -= sum + mixed;
            acc ^= (acc | rot) ^ acc & 0xf4 ^ acc * sum;
            rounds = next;
        }
        for (int j = 0; j < 3; j++) {
            // Squaring three times raises rot to the eighth power with wrapping; 2 becomes 4, 16,
            // then 256.
            rot *= rot;
        }
        // Additions bind before XOR: (rotateRight(rot, rot & 31) + (seed ^ rot)) ^ sum ^
        // (rotateLeft(rot, 8) + acc).
        return Integer.rotateRight(rot, rot & 0x1f) + (seed ^ rot) ^ sum ^ Integer.rotateLeft(rot, 8) + acc;
    }

    /**
     * Derives one int per element of the first 32 from carried registers, then sorts them with the
     * stable insertion sort used above.
     */
    public int[] scrambleAndSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 944994366;
        int mix = reversed ^ 0x3853783e;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            int value = input[i];
            // The three terms come from mix, acc, seed and value before the loop; the loop folds
            // each term's lowest set bit into state.
            terms[0] = (mix | acc) ^ mix & 0x2e9;
            terms[1] = (this.seed + acc) * 51;
            terms[2] = (mix | value) ^ mix & 0x129;
            for (int j = 0; j < 3; j++) {
                state ^= mix - acc + (Integer.lowestOneBit(terms[j]) ^ mix);
            }
            state -= (mix + state) * 205;
            mix ^= (state + value) * 865;
            acc = Integer.rotateLeft(mix, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each of two passes rebuilds acc from mix, value and its previous value;
                // lowestOneBit(value) is 0 for value 0.
                int t = (mix + value) * 139 + (acc ^ Integer.lowestOneBit(value));
                acc = t - (((state | state) ^ state & 0x2ce) - (t + t) * 541);
            }
            // Evaluates as (rotateLeft(acc, 30) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from the end and emits one character between space and
     * underscore for each, derived from the registers.
     */
    public String mixStringReverse(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 944994197;
        int mix = reversed ^ 0x38537795;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state ^ (mix ^ mix);
            Integer.rotateRight(mix, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateLeft(t, acc & 0x1f) - (Integer.reverse(this.seed) ^ acc);
            }
            int current = this.seed;
            int step = acc + current - Integer.rotateRight(acc, current & 0x1f);
            // & binds before ^: ((mix | step) ^ (mix & 0x266) ^ acc) - rotateLeft(mix, mix & 31).
            acc = ((mix | step) ^ mix & 0x266 ^ acc) - Integer.rotateLeft(mix, mix & 0x1f);
            state = step - (Integer.rotateLeft(acc, step & 0x1f) ^ step - this.seed);
            builder.append((char) (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same shape as gcdMix: the low bytes of low and product offset |x| and |y| by 1 to 256,
     * Euclid's method finds their gcd, and the gcd is XORed with a register mix.
     */
    public long gcdFold(int x, int y) {
        int base = x ^ y ^ seed;
        int key = Integer.reverse(base) ^ 0x38537a25;
        for (int j = 0; j < 3; j++) {
            key -= (base + x) * 665;
            // The constant is positive, so >> shifts zeros in whatever key's low five bits are.
            base ^= 944994853 >> (key & 0x1f);
        }
        int[] terms = new int[2];
        int step = Integer.rotateLeft(base, base & 0x1f) - (0x38537a25 ^ seed);
        int mixed = key - ((key | x) ^ key & 0x24b) ^ (step ^ base) + (base << (step & 0x1f));
        int product = step * mixed;
        terms[0] = product + product;
        terms[1] = (mixed + mixed) * 705;
        for (int j = 0; j < 2; j++) {
            product -= (terms[j] + product) * 969 + (Integer.reverse(mixed) ^ product);
        }
        int low = base ^ (Integer.lowestOneBit(base) ^ product) - ((product | base) ^ product & 0x384);
        long first = Math.abs((long) x) + (low & 0xff) + 1L;
        long second = Math.abs((long) y) + (product & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int low ^ (rotateLeft(product, 15) - mixed) is sign-extended before the XOR
                // with the gcd.
                return previous ^ (low ^ Integer.rotateLeft(product, 15) - mixed);
            }
            second = previous % first;
        }
    }

    /**
     * Walks the first 64 characters from the end and emits one character between space and
     * underscore for each; the source character feeds acc and the final expression.
     */
    public String mixStringChars(String s) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 944994371;
        int mix = reversed ^ 0x38537843;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc = acc - (acc + c) * 519 ^ mix + mix;
            int step = acc ^ c ^ acc - mix;
            for (int j = 0; j < 3; j++) {
                // step is reset to acc ^ j after each XOR, so the second and third passes shift
                // acc ^ 0 and acc ^ 1.
                mix ^= step >> (acc & 0x1f);
                step = acc ^ j;
            }
            // The unsigned shift by acc's low five bits is compared with 9 to choose between
            // reworking step and growing mix.
            if (step >>> (acc & 0x1f) == 9) {
                int t = step + (step - step + (step + acc));
                step = t ^ (mix ^ mix) + (mix + t) * 351;
            } else {
                mix += (acc + step) * 979;
            }
            // Additive operators bind first, so the XORed terms are c + acc, acc - acc (zero),
            // step, rotateLeft(acc, 2) and mix.
            builder.append((char) (((c + acc ^ acc - acc ^ step ^ Integer.rotateLeft(acc, 2) ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps one int to another through four conditional rounds and a final combine, depending only
     * on value and seed.
     */
    public int shuffleInt(int value) {
        int mix = value ^ seed;
        int key = Integer.reverse(mix) ^ 0x38537915;
        int acc = 944994581 + (mix << (mix & 0x1f) ^ 944994581 + key) - Integer.rotateLeft(mix, key & 0x1f);
        int diff = mix - acc;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // While this branch holds, key and diff are unchanged, so acc grows by the same diff +
            // key each round.
            if (Integer.rotateRight(key, diff & 0x1f) != 11) {
                acc += diff + key;
            } else {
                key ^= (Integer.reverseBytes(seed) ^ key) - (key + diff);
            }
            rounds = next;
        }
        int step = diff + (diff + acc) * 55;
        // Evaluates as step ^ (rotateLeft(acc - ((seed | step) ^ (step & 0x27)), 30) + key).
        return step ^ Integer.rotateLeft(acc - ((seed | step) ^ step & 0x27), 30) + key;
    }

    /**
     * Maps one int to another through straight-line steps and three passes that fold the seed into
     * high and low.
     */
    public int scatterInt(int value) {
        int mix = value ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 944994658;
        int key = reversed ^ 0x38537962;
        for (int j = 0; j < 2; j++) {
            // acc starts from a constant and reads nothing else, so after both passes it is the
            // same on every call.
            acc ^= acc + acc;
        }
        int state = this.seed;
        int step = acc ^ mix + state - acc * mix;
        // mix ^ (mix ^ step) is step, so low starts equal to step.
        int low = mix ^ (mix ^ step);
        int high = key ^ key * key + (key + step) * 527;
        int product = step - state * low;
        for (int j = 0; j < 3; j++) {
            int current = this.seed;
            high -= product + current + (product ^ current);
            low += Integer.bitCount(current) ^ product;
        }
        return low ^ Integer.rotateLeft(product, 28) ^ high;
    }

    /**
     * Mixes value and seed in straight-line arithmetic with no loops or branches.
     */
    public int blendInt(int value) {
        int mix = seed ^ value;
        // Subtraction binds before XOR, so the last term is (reverse(mix) ^ 0x38537860) -
        // (reverse(mix) ^ 0x38537860 ^ (bitCount(seed) ^ mix)).
        int step = value ^ 0x38537860 ^ (mix + mix) * 565
                ^ (Integer.reverse(mix) ^ 0x38537860) - (Integer.reverse(mix) ^ 0x38537860 ^ (Integer.bitCount(seed) ^ mix));
        int acc = 944994400 - ((Integer.bitCount(944994400) ^ step) - (step << (mix & 0x1f)));
        return mix ^ (acc ^ mix ^ ((acc | mix) ^ acc & 0x331)) ^ Integer.rotateLeft(acc, 18) - step;
    }

    /**
     * Groups the first 32 inputs, in input order, into buckets 0 to 13, storing each as value ^
     * acc with acc updated for that element.
     */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x38537799;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // highestOneBit gives 0 for 0 and Integer.MIN_VALUE for any negative value.
            acc += Integer.highestOneBit(value) ^ acc ^ (Integer.reverse(acc) ^ state);
            int step = state - (acc + state + acc * 944994201);
            for (int j = 0; j < 4; j++) {
                step = (acc >>> (value & 0x1f)) + (Integer.rotateLeft(acc, 25) - (Integer.reverse(944994201) ^ 0x38537799));
            }
            state = step + (acc + 944994201);
            // Clearing the sign bit keeps the remainder in 0..13; a masked value of 30 lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(944994201, 29) - acc ^ state) & 0x7fffffff) % 14;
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
     * Counts the first 32 strings under derived keys: trimmed text followed by a 5-bit hex tag
     * from the carried registers. Identical texts can therefore be counted under different keys
     * when their tags differ.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 944994809;
        int mix = reversed ^ 0x385379f9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int hash;
            // A null element hashes as 0 and is keyed by the empty string; the hash uses the
            // untrimmed text, so " a" and "a" hash differently though both trim to "a".
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int step = state ^ (mix ^ acc) - (state ^ hash);
            state = step ^ (Integer.bitCount(step) ^ acc ^ Integer.rotateLeft(acc, hash & 0x1f));
            int t = acc ^ this.seed * mix;
            // (t + state) & 3 picks: 0 adds mix + state to t, 1 adjusts t by shifted state, 2 sets
            // mix to t, since mix ^ t ^ mix is t, and 3 adds into state.
            int branch = t + state & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (state | state) ^ state & 0x26c ^ mix << (t & 0x1f);
                        } else {
                            state += Integer.bitCount(t) ^ mix ^ ((mix | hash) ^ mix & 0x24c);
                        }
                    } else {
                        mix ^= t ^ mix;
                    }
                } else {
                    t -= (state >>> (state & 0x1f)) - (Integer.bitCount(hash) ^ t);
                }
            } else {
                t += mix + state;
            }
            acc = (mix ^ state) - (t & 0xf4 ^ (hash | t));
            String original = input[i];
            // The tag is ((rotateLeft(acc, 2) - mix) ^ state) & 0x1f, printed as "0" to "1f"
            // without padding; " cat " with tag 26 becomes "cat1a".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);
            // A repeated key gets its stored count plus one; LinkedHashMap keeps first-seen order,
            // since putting an existing key does not move it.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Maps one int to another through four keyed rounds and two final passes, depending only on
     * value and seed.
     */
    public int twistInt(int value) {
        int mix = seed ^ value;
        int key = Integer.reverse(mix) ^ 0x3853782f;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // >> 15 is arithmetic, so a negative key contributes sign-filled bits.
            mix += key - 944994351 - (key >> 15);
            // next is 3, 2, 1, 0 across the four rounds, so the last round multiplies the constant
            // by 0.
            key ^= Integer.rotateRight(944994351, mix & 0x1f) ^ 944994351 * next;
            rounds = next;
        }
        // key ^ key is 0, so t is the wrapped sum of two constants and equals the same value on
        // every call.
        int t = 944994351 + (key ^ key ^ 0xb6e618a1);
        int u = key + mix - (t ^ value);
        int w = t ^ (Integer.reverse(u) ^ u);
        int step = w ^ (mix ^ value) - ((w | value) ^ w & 0x226);
        int acc = mix - (step * u - (value + step));
        int passes = 2;
        do {
            // (step & 0x2a3) ^ step clears the bits selected by 0x2a3, so the second pass leaves
            // step unchanged.
            step = step & 0x2a3 ^ (step | step);
            acc = acc * seed ^ (step ^ u);
        } while (--passes > 0);
        return Integer.rotateLeft(step, 8) + u ^ acc;
    }

    /**
     * Writes derived values into a new array and sorts that array; the input array is only read.
     */
    public int[] sortIntsInPlace(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 944994742;
        int mix = reversed ^ 0x385379b6;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int step = mix + (acc + mix) * 535;
            int current = this.seed;
            // (step + current) & 3 chooses: 0 subtracts state * step from state, 1 subtracts step
            // shifted by acc, and 2 and 3 grow step.
            int branch = step + current & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    step += step - current - (Integer.reverseBytes(current) ^ state);
                } else {
                    delta = step >> (acc & 0x1f);
                    state -= delta;
                }
            } else {
                delta = state * step;
                state -= delta;
            }
            int t = acc + (this.seed + state);
            acc = t - (state + value - (Integer.reverse(value) ^ t));
            mix = step + ((Integer.lowestOneBit(acc) ^ state) - (state + acc));
            // Evaluates as (rotateLeft(acc, 8) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 inputs, in input order, into buckets 0 to 15, storing each as value ^
     * mix with mix updated for that element.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 944994059;
        int mix = reversed ^ 0x3853770b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int step = mix * acc ^ (Integer.reverseBytes(acc) ^ state);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step += state;
                int current = this.seed;
                acc ^= Integer.rotateLeft(acc, current & 0x1f) ^ (state ^ current);
                rounds = next;
            }
            mix = step - (step << (acc & 0x1f) ^ acc * state);
            state ^= acc << (mix & 0x1f);
            int sum = mix + value;
            int passes = 4;
            do {
                // sum stays fixed across the four passes, so mix grows by the same 2 * sum * 791
                // each time while state follows mix.
                mix += (sum + sum) * 791;
                state += (mix + mix) * 901;
            } while (--passes > 0);
            acc = sum - ((Integer.highestOneBit(value) ^ sum) + (state - value));
            // For a non-negative int, % 16 equals its low four bits, so the bucket is bits 0 to 3
            // of the masked value; 0x1234 lands in bucket 4.
            int bucket = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters of s with salt combined with seed; null and empty strings hash
     * alike.
     */
    public int hashStringKeyed(String s, int salt) {
        int mix = salt ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 944994020;
        int key = reversed ^ 0x385376e4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = acc - (((mix | c) ^ mix & 0xb4) + ((this.seed | mix) ^ mix & 0x119));
            acc = step & 0x14c ^ (step | c);
            // reverseBytes moves the char's low byte into the top byte: 'A' (0x41) becomes
            // 0x41000000.
            int t = key ^ Integer.reverseBytes(c) ^ key + mix;
            // The low two bits of t ^ acc pick: 0 moves acc - c into mix, 1 subtracts seed * t
            // from acc, and 2 and 3 add a multiple of c + acc.
            int branch = (t ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (c + acc) * 125 ^ ((mix | mix) ^ mix & 0x1f8);
                } else {
                    acc -= this.seed * t;
                }
            } else {
                mix += acc - c;
            }
            int delta;
            // When bitCount(mix) ^ acc equals 19 the seed is also folded into mix; otherwise delta
            // is t shifted by mix's low five bits.
            if ((Integer.bitCount(mix) ^ acc) == 19) {
                int state = this.seed;
                mix ^= t * state - (state + mix) * 983;
                delta = acc - t;
            } else {
                delta = t >>> (mix & 0x1f);
            }
            int u = t ^ delta;
            mix += acc ^ u;
            key = u + Integer.rotateLeft(acc, this.seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 28) ^ mix ^ key;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row, into one long; a null row and an
     * empty row both add nothing, so they hash the same.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 944994536;
        int mix = reversed ^ 0x385378e8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // Four passes per cell in which the cell enters only through its bit count;
                    // the full value joins state after the passes.
                    for (int j = 0; j < 4; j++) {
                        state += acc - mix ^ (Integer.bitCount(value) ^ mix);
                        mix -= (acc + mix) * 595 ^ state >> (this.seed & 0x1f);
                    }
                    int shift = state & 0x1f;
                    int t = (state << shift) + Integer.rotateLeft(state, shift);
                    acc = mix - this.seed - (Integer.reverseBytes(mix + t ^ t) ^ mix);
                    state = Integer.rotateRight(mix, this.seed & 0x1f) + (value + acc);
                }
            }
        }
        // The high word is (rotateLeft(acc, 7) + mix) ^ state and the low word is acc as unsigned
        // 32 bits; an empty matrix returns the value built from the starting registers.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1) with k in 0..127, where mix
     * absorbs the low 32 bits of the input's bit pattern.
     */
    public double[] weightDoubles(double[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 944994253;
        int mix = reversed ^ 0x385377cd;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int scaled = (mix + this.seed) * 63;
            int shift = state & 0x1f;
            int t = scaled ^ Integer.rotateRight(acc, shift);
            // Comparing the rotated state with acc chooses whether acc takes in the input bits or
            // state is reworked.
            if (Integer.rotateLeft(state, this.seed & 0x1f) == acc) {
                t = acc >> shift;
                acc += acc ^ bits;
            } else {
                state ^= Integer.highestOneBit(acc) ^ acc;
            }
            mix = (t + (bits * state + (acc + t) * 335) | state) ^ state & 0x1c0 ^ (acc + state) * 319;
            // The denominator is at least 1, so zero mix leaves the factor at k + 1; NaN and
            // infinite inputs stay NaN or infinite.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs like longOutput, with key also rotated by the
     * descending index each step.
     */
    public List<Long> rotatedLongOutput(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 944994659;
        int key = reversed ^ 0x38537963;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int index = n - 1 - i;
            for (int j = 0; j < 3; j++) {
                // The rotation leaves key unchanged when seed & 31 is 0 or key is 0 or -1; then
                // mix is XORed with j = 0, 1 and 2 in turn, a net XOR with 3.
                if (Integer.rotateLeft(key, seed & 0x1f) != key) {
                    key -= (seed | key) ^ key & 0x116;
                } else {
                    mix ^= j;
                }
            }
            key = Integer.rotateLeft(key, index & 0x1f);
            int step = acc + ((Integer.reverseBytes(acc) ^ acc) + acc * key);
            acc = step ^ Integer.rotateLeft(key, step & 0x1f) - (key + mix) * 247;
            int t = mix - (Integer.rotateRight(key, key & 0x1f) ^ (seed + acc) * 433);
            for (int j = 0; j < 4; j++) {
                key -= (t | acc) ^ t & 0x39;
            }
            mix = t ^ Integer.rotateLeft(key, seed & 0x1f);
            // The high word is rotateLeft(acc, 10) ^ mix ^ key and the low word is acc read
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) ^ mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 5-bit hex tag, like countStrings, but
     * with a different register path.
     */
    public Map<String, Integer> tallyStrings(String[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 944994404;
        int mix = reversed ^ 0x38537864;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int shift = state & 0x1f;
            int step = mix + ((mix >>> shift) + (Integer.lowestOneBit(hash) ^ acc));
            int count = 1;
            // rounds starts at 1, so the body runs exactly once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + step) * 709 >= state) {
                    acc -= state - acc ^ (Integer.reverseBytes(hash) ^ state);
                } else {
                    acc ^= Integer.rotateLeft(step, shift) ^ state - step;
                }
                rounds = next;
            }
            // The signed comparison of step - acc with state, after wrapping, chooses between
            // reworking step and folding acc - seed into state.
            if (step - acc < state) {
                int current = this.seed;
                step = step + ((step << shift) - ((step | current) ^ step & 0x61)) ^ ((state + state) * 45 ^ ((current | acc) ^ acc & 0x10c));
            } else {
                state ^= acc - this.seed;
            }
            mix = step * state;
            state = (state ^ mix >>> (acc & 0x1f)) + hash * acc;
            String original = input[i];
            // The tag is ((rotateLeft(acc, 16) + mix) ^ state) & 0x1f, so keys end in "0" through
            // "1f".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Spreads value and seed through straight-line shifts and products with no loops.
     */
    public int spreadInt(int value) {
        int mix = seed ^ value;
        int key = 0x38537809 ^ Integer.reverse(mix);
        // Shifts key left by its own low five bits; a key ending in binary 00011 moves left by 3.
        int shifted = key << (key & 0x1f);
        int step = shifted << (mix & 0x1f) ^ mix * shifted;
        return step ^ Integer.rotateRight(shifted, shifted & 0x1f) + (step << (value & 0x1f))
                ^ Integer.rotateLeft((seed | key) ^ key & 0x3bb ^ shifted, 3) + key;
    }

    /**
     * Re-keys entries like tagKeysByHash, with the key's hash code entering through diff and the
     * registers carried from entry to entry.
     */
    public Map<String, String> tagKeysMixed(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 944994901;
        int mix = bitCount ^ 0x38537a55;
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
            for (int j = 0; j < 4; j++) {
                // The wrapped product (2 * mix) * 181 is compared with acc in each of four passes,
                // and only a match changes acc.
                if ((mix + mix) * 181 == acc) {
                    acc -= mix ^ acc;
                } else {
                    int t = mix | state;
                    mix += (mix & 0x23f ^ t) - (t ^ mix & 0xc9);
                }
            }
            int diff = acc - hashCode;
            state = diff + ((diff | mix) ^ diff & 0x373);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= acc;
                mix = (mix + acc) * 371 + (acc + acc);
                rounds = next;
            }
            Integer.reverse(hashCode);
            acc = this.seed + state ^ mix * state;
            // The tag is (rotateLeft(acc, 4) - mix) ^ state in unsigned hex; a null value becomes
            // "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
