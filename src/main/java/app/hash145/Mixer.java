/*
 * Collects many independent, deterministic routines that scramble ints, longs, doubles, bytes,
 * strings, matrices and maps into hashed values, bucket maps, histograms, segment lists or packed
 * longs, all keyed by the public seed field. Each call builds its working state in locals from
 * seed, fixed constants and its arguments. It then walks the input and updates that state per
 * element: arrays and strings are cut to their first 32 elements or 64 characters, matrices to
 * 16x16, requested counts are clamped to 0..64, and maps are taken whole. No method writes seed or
 * keeps anything between calls, so equal arguments and an equal seed reproduce equal results, and
 * assigning seed changes later outputs. Null inputs are handled as empty, and two methods first
 * pass their argument through a freshly created IntMixer2 or HashMixer4.
 */
package app.hash145;

import app.hash16.IntMixer2;
import app.hash3.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A final class whose instances carry only the two fields; an instance made with the no-argument
 * constructor always starts with the same seed and salt, so two fresh instances return identical
 * results for identical arguments until one of them has its seed reassigned.
 */
public final class Mixer {

    /**
     * Fixed in the constructor; inside mixBytesWithSeed a parameter of the same name shadows this
     * field, so that method works from its argument.
     */
    public final long salt;
    /**
     * Public and mutable; the methods read it at call time and never assign it, so changes to it
     * belong to the caller, and a value set between calls shifts the results of later calls.
     */
    public int seed = 0x00045A6C;

    /**
     * Sets only salt; seed keeps the value from its field initializer.
     */
    public Mixer() {
        salt = 0x2988351DL;
    }

    //Scales each of up to 32 doubles by a factor derived from the mixed state.
    public double[] mixDoubles(double[] values) {
        // state starts at seed, and r at the bit-reversed seed mixed with a constant; state, r and
        // p1 all carry from one element to the next, so each output depends on earlier elements as
        // well as its own.
        int state = seed;
        int r = Integer.reverse(state) ^ 0x2988361B;

        int i = 0;
        int p1 = 0x2988361B;

        // Processing stops at 32 elements: a 40-element array gives 32 outputs, a null array an
        // empty one, and elements past the cap are ignored.
        int limit = values == null ? 0 : (values.length < 0x20 ? values.length : 0x20);
        double[] result = new double[limit];

        while (i < limit) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their upper bits feed the same value into the state.
            int bits = (int) Double.doubleToLongBits(values[i]);

            p1 += (r + bits) * 0x221;
            int p2 = r + p1 - (seed + p1);

            int x = 0;
            // Two passes; each sets state to 2 * state + seed with int wrapping, so state 1 and
            // seed 3 give 5 and then 13.
            while (x < 0x02) {
                x++;
                state += seed + state;
                // Precedence makes this rotateLeft(p2, p1 & 0x1F) ^ (p2 - p1), since subtraction
                // binds tighter than XOR.
                p1 += Integer.rotateLeft(p2, p1 & 0x1F) ^ p2 - p1;
            }

            // Parsed as (p2 << (state & 0x1F)) ^ (p1 - bits); the new r feeds both the scaling
            // factor below and the next element.
            r = p2 << (state & 0x1F) ^ p1 - bits;

            double scaled = values[i];
            // Seven masked bits plus one give a factor from 1.0 to 128.0, so it is never zero and
            // never negative; masked bits 0x05 give 6.0.
            double factor = ((Integer.rotateLeft(p1, 0x0D) ^ state ^ r) & 0x7F) + 1.00;
            // Converting r to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE, which yields 2147483649.0. With values[i] = 2.0, factor 6.0 and r
            // = -2 the output is 2.0 * 6.0 / 3.0 = 4.0. The sign of a nonzero input is kept, and
            // NaN or infinite inputs stay NaN or infinite.
            result[i] = scaled * factor / (Math.abs((double) r) + 1.00);

            i++;
        }

        return result;
    }

    //Mixes up to 32 integers, choosing one of four diffusion steps per element.
    public int[] mixIntsReversed(int[] data) {
        // Elements are visited from index 0 upward; state, reversed and p1 carry across elements,
        // so each output depends on earlier elements as well as its own.
        int state = seed;
        int reversed = Integer.reverseBytes(state) ^ 0x298838A4;
        int p1 = 0x298838A4;

        int i = 0;
        int limit = data == null ? 0 : (data.length < 0x20 ? data.length : 0x20);
        int[] output = new int[limit];

        while (i < limit) {
            int value = data[i];

            int p2 = p1 - p1 * state;
            int mix = reversed ^ state - state + (reversed ^ seed);

            // The selector is (mix - p2) & 0x03, a value from 0 to 3, because subtraction binds
            // tighter than the mask.
            switch (mix - p2 & 0x03) {
                case 0: {
                    int s = Integer.rotateLeft(mix, seed & 0x1F);
                    p2 ^= s;
                    break;
                }
                case 1: {
                    int rot = Integer.rotateLeft(p2, p2 & 0x1F);
                    state -= rot;
                    break;
                }
                case 2: {
                    int t = (p2 + p2) * 0x30B;
                    state -= t;
                    break;
                }
                case 3: {
                    // Case 3 is the only step in the switch that reads the element, through its
                    // number of set bits; 0xF0, for example, has four.
                    int k = Integer.bitCount(value);
                    p2 = k ^ mix;
                    break;
                }
                default: {
                    int s = Integer.rotateLeft(state, state & 0x1F);
                    p2 -= s;
                }
            }

            // Parsed as mix ^ (rotateRight(p2, mix & 0x1F) ^ ((mix + mix) * 0x3B5)); the result
            // drives the new reversed word.
            int q = mix ^ (Integer.rotateRight(p2, mix & 0x1F) ^ (mix + mix) * 0x3B5);
            reversed = q ^ (p2 * q ^ (seed + q) * 0x1AF);

            // The element's low five bits choose an unsigned shift of state, so 0x23 shifts by 3;
            // p1 keeps this value for the next element's p2.
            p1 = state >>> (value & 0x1F);
            int bit = Integer.rotateLeft(p1, 0x01);
            int result = bit ^ state ^ reversed;

            output[i] = result;
            i++;
        }

        return output;
    }

    //Mixes a single int, first passing it through IntMixer2.
    public int mixInt(int input) {
        // A new IntMixer2 is made on each call; only its mixIntB result, XORed with seed, enters
        // the later steps, so the input reaches the output solely through that call.
        int h = new IntMixer2().mixIntB(input) ^ seed;
        int r = Integer.reverse(h) ^ 0x2988363A;
        int p = 0x2988363A ^ (h + 0x2988363A) * 0x2CF;
        // Parsed as h - ((r >>> (seed & 0x1F)) - (h - 1)); the unsigned shift brings in zeros from
        // the left, and its amount depends on seed alone.
        int i0 = h - ((r >>> (seed & 0x1F)) - (h - 1));
        int m = Integer.reverseBytes(r) ^ i0 ^ (Integer.reverseBytes(p) ^ i0);
        int n = m ^ (m ^ m);
        int t = n ^ (p * i0 ^ n - seed);
        // Addition binds before XOR, so the result is i0 ^ (rotateLeft(p - (t ^ t), 17) + t).
        return i0 ^ Integer.rotateLeft(p - (t ^ t), 0x11) + t;
    }

    //Transforms an array of integers into a scrambled version using asymmetric operations.
    public int[] scrambleInts(int[] values) {
        // state and p2 carry from element to element. Each element is read through its set-bit
        // count, through the low two bits of state * value that pick the switch case, and directly
        // in case 3.
        int state = seed;
        int p2 = Integer.reverseBytes(state) ^ 0x29883607;

        int i = 0;
        int limit = values == null ? 0 : (values.length < 0x20 ? values.length : 0x20);
        int[] output = new int[limit];

        while (i < limit) {
            int value = values[i];

            int base = 0x29883607 ^ p2;
            int id = Integer.bitCount(value) ^ state;
            // Parsed as p2 ^ (base - id).
            int mixed = p2 ^ base - id;
            mixed = mixed - (mixed * 0x29883607 + (0x29883607 - seed));
            p2 = mixed - (Integer.lowestOneBit(state) ^ mixed);
            int shift = p2 & 0x1F;

            // Parsed as (state + (constant + (state >>> shift))) ^ rotateRight(p2, shift); the
            // same shift, taken from p2, drives both terms.
            state = state + (0x29883602 + (state >>> shift)) ^ Integer.rotateRight(p2, shift);

            int check = state * value & 0x03;

            switch (check) {
                case 0:
                    p2 = p2 & 0x2F7 ^ (p2 | state);
                    break;
                case 1:
                    state -= 0x53106C0E;
                    break;
                case 2:
                    p2 -= Integer.rotateRight(state, state & 0x1F) + (Integer.bitCount(p2) ^ state);
                    break;
                case 3:
                    // Subtracting state - value leaves state equal to value, so in this case the
                    // element replaces the running state.
                    state -= state - value;
                    break;
                default:
                    p2 += Integer.lowestOneBit(seed) ^ state;
            }

            // Parsed as (rotateLeft(constant, 18) + p2) ^ state; the rotated constant is the same
            // for every element.
            output[i] = Integer.rotateLeft(0x29883607, 0x12) + p2 ^ state;
            i++;
        }

        return output;
    }

    //Maps up to 64 characters, read from the end, to printable characters derived from the mixed state.
    public String scrambleString(String input) {
        // h1, count and m carry across characters; h1 starts at seed, and count at seed's set-bit
        // count mixed with a constant.
        int h1 = seed;
        int count = Integer.bitCount(h1) ^ 0x298836F2;
        int m = 0x298836F2;

        if (input == null) {
            input = "";
        }

        // Only the first 64 characters are used, and the loop reads them from the last one back:
        // for "abc" the order is c, b, a. The output always has exactly max characters.
        int max = Math.min(input.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < max; i++) {
            int code = input.charAt(max - 1 - i);

            int combination = m ^ (h1 ^ count) + (h1 << (m & 0x1F));
            count += seed * count ^ h1 + h1;

            int turn = 4;

            // Runs four passes, with turn tested as 4, 3, 2 and 1; each pass feeds the character's
            // set-bit count and the updated h1 back into combination.
            while (turn-- > 0) {
                combination = (Integer.bitCount(code) ^ count) + (h1 << (combination & 0x1F));
                h1 = Integer.lowestOneBit(combination) ^ count;
            }

            // Arithmetic shift, so a negative count keeps its sign bits while it is shifted.
            h1 = count >> (count & 0x1F);
            m = combination - (seed ^ h1 ^ Integer.rotateLeft(combination, h1 & 0x1F));
            // Six masked bits plus 0x20 place every output character between 0x20 and 0x5F, the
            // printable ASCII range from space to underscore; a masked value of 1 gives '!'.
            result.append((char) (((Integer.rotateLeft(m, 0x0E) ^ h1 ^ count) & 0x3F) + 0x20));
        }

        return result.toString();
    }

    //Generates up to 64 Long values based on rotation and conditional logic.
    public List<Long> generateLongsA(int rounds) {
        // rounds is mixed into acc before the clamp, so the starting state differs with the
        // requested count, including counts above 64 that all yield 64 values.
        int acc = seed ^ rounds;
        int hash = Integer.bitCount(acc) ^ 0x29883765;

        int base = 0x29883765;

        List<Long> output = new ArrayList<>();

        // Clamps the count to 0..64: -5 gives an empty list and 100 gives 64 values.
        int upper = Math.min(0x40, Math.max(0, rounds));
        for (int i = 0; i < upper; i++) {
            int mix = hash ^ base;
            int delta = base ^ base * 0x3AB + (base + mix);
            int spread = delta ^ (Integer.reverse(seed) ^ mix ^ delta * mix);
            // The form (x | y) ^ x & M recurs in these methods; since & binds before ^, it means
            // (x | y) ^ (x & M), which, when y equals x, clears the bits of M in x.
            int step = mix + (((seed | acc) ^ acc & 0x208) + mix * acc);
            hash = step ^ (Integer.rotateLeft(spread, step & 0x1F) ^ step - acc);

            int cycle = 4;

            // Four passes with cycle 4, 3, 2, 1; acc grows by f when val equals acc and shrinks by
            // f ^ g otherwise.
            do {
                int val = (spread | cycle) ^ spread & 0x31C;
                if (val == acc) {
                    int f = (hash | spread) ^ hash & 0x301;
                    acc += f;
                } else {
                    int f = (acc | spread) ^ acc & 0x289;
                    int g = (seed | hash) ^ hash & 0x18D;
                    acc -= f ^ g;
                }
            } while (--cycle > 0);

            base = spread - Integer.rotateLeft(acc, spread & 0x1F);
            // Packs two words. The int in parentheses becomes the high 32 bits after the shift,
            // and base & 0xFFFFFFFFL supplies the low 32 bits without sign extension, since the
            // shifted value's low half is zero. A high word of -1 and base 5 give
            // 0xFFFFFFFF00000005.
            long longVal = (long) (Integer.rotateLeft(base, 0x10) + hash ^ acc) << 32 ^ base & 0xFFFFFFFFL;
            output.add(longVal);
        }

        return output;
    }

    //Transforms up to 32 bytes using reversed bit and byte manipulations.
    public byte[] mixBytes(byte[] input, int baseSeed) {
        // baseSeed and seed enter together as baseSeed ^ seed; result, acc and q carry across
        // bytes.
        int result = baseSeed ^ seed;
        int q = 0x2988356C;
        int acc = Integer.reverse(result) ^ q;
        int len = input == null ? 0 : (input.length < 0x20 ? input.length : 0x20);
        byte[] output = new byte[len];

        int i = 0;

        while (i < len) {
            // Bytes are signed, so in the int arithmetic below -1 becomes 0xFFFFFFFF while 0x7F
            // stays 0x7F.
            byte value = input[i];

            int d = acc - (acc + result);
            result += Integer.reverseBytes(q) ^ result;
            int s = d + ((result + q) * 0x39F + q * result);

            // The selector is the low two bits of s squared: s = 3 gives 9 & 3 = 1, and s = 2
            // gives 4 & 3 = 0.
            switch (s * s & 0x03) {
                case 0:
                    // Parsed as (value | result) ^ (result & 7).
                    result ^= (value | result) ^ result & 7;
                    break;
                case 1:
                    result ^= (s ^ result) + (Integer.reverse(q) ^ result);
                    break;
                case 2:
                    result -= value + q;
                    break;
                case 3:
                    result -= q - s + Integer.rotateRight(q, result & 0x1F);
                    break;
                default:
                    s += (s + s) * 0x16D - (Integer.reverse(q) ^ s);
            }

            acc = s ^ (Integer.lowestOneBit(q) ^ result) + (q ^ s);

            int y = 4;
            // Four passes. Each adds result shifted left by its own low five bits plus seed * q,
            // then mixes acc with arithmetic right shifts of acc and q.
            while (y-- > 0) {
                result += (result << (result & 0x1F)) + seed * q;
                int bit = acc & 0x1F;
                acc += acc >> bit ^ q >> bit;
            }

            q -= Integer.bitCount(q) ^ result;
            // The byte cast keeps the low 8 bits of (rotateLeft(q, 3) - acc) ^ result.
            output[i] = (byte) (Integer.rotateLeft(q, 0x03) - acc ^ result);
            i++;
        }

        return output;
    }

    //Splits up to 64 characters into segments using hash-based conditions and rotational logic.
    public String[] splitByHash(String input) {
        // value, mod and acc carry across characters, so where a segment ends depends on every
        // character read so far.
        int value = seed;
        int mod = Integer.reverse(value) ^ 0x298838A0;
        int acc = 0x298838A0;

        int k = 0;
        // At most the first 64 characters are split; a null input gives an empty array.
        int total = input == null ? 0 : (input.length() < 0x40 ? input.length() : 0x40);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        while (k < total) {
            char c = input.charAt(k);

            int mixed = acc ^ (Integer.rotateRight(mod, value & 0x1F) ^ mod * c);
            acc = mixed - mixed * mod - Integer.rotateRight(value, seed & 0x1F) - (value + mod);

            // The XOR leaves mod unchanged exactly when value is 0, so this branch runs only while
            // value is zero.
            if ((mod ^ value) == mod) {
                acc -= (mod + c) * 0x181 + ((seed | value) ^ value & 0x358);
                value -= Integer.bitCount(acc) ^ mod ^ (Integer.lowestOneBit(value) ^ value);
            } else {
                mod += (value ^ value) - ((acc | value) ^ acc & 0x2D5);
            }

            int iter = 0;
            // Three passes. Each XORs mod with its own square and adds to acc its arithmetic right
            // shift by acc's low five bits.
            while (iter < 3) {
                iter++;
                mod ^= mod * mod;
                acc += acc >> (acc & 0x1F);
            }

            // The character is appended before the test, so every emitted segment holds at least
            // one character, and the segments concatenated give back the processed prefix in
            // order.
            builder.append(c);

            // A segment closes when bit 2 of the test word is clear.
            if (((Integer.rotateLeft(acc, 0x1B) ^ value ^ mod) & 0x04) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }

            k++;
        }

        // Flushes the open segment; skipping it when empty keeps empty strings out of the result.
        if (builder.length() > 0) {
            output.add(builder.toString());
        }

        return output.toArray(new String[0]);
    }

    //Splits up to 64 characters, read from the end, into substrings.
    public String[] splitByHashReversed(String input) {
        // Reads the first 64 characters from the last back to the first, so each segment holds
        // characters in reverse: "abcd" could split as "dc" and "ba", and the segments joined give
        // the reversed prefix.
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x298838B3;
        int val = 0x298838B3;

        int i = 0;
        int total = input == null ? 0 : (input.length() < 0x40 ? input.length() : 0x40);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        while (i < total) {
            int idx = total - 1 - i;
            char c = input.charAt(idx);

            int mixed = val ^ Integer.rotateRight(mask, state & 0x1F) + (mask << (val & 0x1F));

            int rep = 1;
            // The body runs exactly once, with rep going from 1 to 0.
            while (rep > 0) {
                if (((state | mixed) ^ state & 0x1EE) < state) {
                    mixed ^= state * c;
                } else {
                    state -= seed + mixed;
                }
                rep--;
            }

            val = mixed - (Integer.rotateRight(state, seed & 0x1F) ^ state - c);
            mask = (mask >> (state & 0x1F)) + val * val;
            current.append(c);

            // The low two bits of the test word decide the cut, so a segment closes when both are
            // clear.
            int cond = (Integer.rotateLeft(val, 0x14) - mask ^ state) & 0x03;

            if (cond == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }

            i++;
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens.toArray(new String[0]);
    }

    //Generates up to 64 long values from hashed and rotated int components.
    public List<Long> hashLongs(int length) {
        // length is XORed into key before the clamp, so the requested count also changes the
        // starting state.
        int key = seed ^ length;
        int acc = Integer.reverse(key) ^ 0x29883853;
        int mix = 0x29883853;
        int step = 0x0;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(0x40, Math.max(0, length));

        while (step < limit) {
            // index counts down from limit - 1 to 0 while step counts up, so the first value is
            // built with the largest index.
            int index = (limit - 1) - step;
            int shift = key & 0x1F;
            int diff = key - mix - Integer.rotateRight(mix, shift);
            acc -= acc >>> shift;
            mix = (acc + index) * 0x11 + Integer.rotateRight(acc, seed & 0x1F) ^ diff;
            key += (acc | index) ^ acc & 0x94;

            // Parsed as (mix - index) & 0x03.
            int sel = mix - index & 0x03;

            // sel 1 subtracts key + acc - (bitCount(acc) ^ key) from acc; sel 0 instead XORs key
            // with index * acc.
            if (sel != 0) {
                acc -= sel != 1 ? acc ^ acc : key + acc - (Integer.bitCount(acc) ^ key);
            } else {
                key ^= index * acc;
            }

            // Same packing as in generateLongsA: mix gives the low word, and (rotateLeft(mix, 21)
            // + acc) ^ key the high word.
            long shifted = (long) (Integer.rotateLeft(mix, 0x15) + acc ^ key) << 32 ^ mix & 0xFFFFFFFFL;
            out.add(shifted);
            step++;
        }

        return out;
    }

    //Transforms up to 32 bytes with a keyed state using bitwise manipulations.
    public byte[] xorBytes(byte[] data, int base) {
        // v starts from base ^ seed; v, k and hv carry across bytes, so each output byte depends
        // on earlier input bytes too.
        int v = base ^ seed;
        int k = 0x29883560;
        int hv = Integer.reverseBytes(v) ^ 0x29883560;
        int limit = data == null ? 0 : (data.length < 0x20 ? data.length : 0x20);
        byte[] result = new byte[limit];

        int idx = 0;
        while (idx < limit) {
            byte curr = data[idx];
            int t = hv ^ (v + hv) * 0x6B;
            int w = v - (seed ^ t);
            hv = t + (k * w + (k + t));

            // curr is sign-extended, so a byte of -1 acts as 0xFFFFFFFF. The low two bits of w *
            // curr pick one of four updates, and a zero byte always picks res 0.
            int res = w * curr & 3;

            if (res == 0) {
                hv = k >>> (hv & 0x1F);
            } else if (res == 1) {
                hv = (w << (w & 0x1F)) + (hv - w);
            } else if (res == 2) {
                k += w - k ^ Integer.rotateRight(k, k & 0x1F);
            } else {
                w -= (curr ^ w) - (hv - w);
            }

            int comb = w + w;
            // Signed comparison: a negative comb is below any nonnegative k.
            if (comb < k) {
                k ^= comb * 0x99 - (w ^ w);
                v = w + (k - hv - ((hv | hv) ^ hv & 0x1A9));
            } else {
                v = w ^ (hv + k) * 0x38B;
            }

            // The byte cast keeps the low 8 bits of rotateLeft(k, 19) ^ v ^ hv.
            result[idx] = (byte) (Integer.rotateLeft(k, 0x13) ^ v ^ hv);
            idx++;
        }

        return result;
    }

    //Accumulates a sequence of long values via transformations and XOR.
    public long[] cumulativeLongs(int[] values) {
        // seedVal, mask and mod carry across elements, and acc XORs each packed word into a
        // running value, so packed words A then B produce A, then A ^ B.
        int seedVal = seed;
        int mask = Integer.reverse(seedVal);
        mask = mask ^ 0x298836A0;
        int mod = 0x298836A0;

        int index = 0;
        int max = values == null ? 0 : (values.length < 0x20 ? values.length : 0x20);
        long[] result = new long[max];
        long acc = 0;

        while (index < max) {
            int[] block = new int[4];
            int val = values[index];
            int base = mask + (mod * mask ^ mask * seedVal);
            int rot = Integer.rotateRight(seedVal, seed & 0x1F);

            // The loop below adds the four block words into seedVal; the element enters through
            // its byte-reversed form and its set-bit count.
            block[0] = Integer.reverseBytes(val) ^ seedVal;
            block[1] = rot - rot;
            block[2] = base + rot;
            block[3] = Integer.bitCount(val) ^ rot;

            int acc2 = 0;
            // Four passes; acc2 is incremented first, so block[acc2 - 1] walks indices 0 to 3.
            while (acc2 < 4) {
                acc2++;
                seedVal = seedVal + block[acc2 - 1];
            }

            mod = rot ^ base - seedVal + (seedVal + seedVal);

            for (int i = 0; i < 4; i++) {
                // Parsed as (mod | mod) ^ (mod & 0x305), which is mod with the 0x305 bits cleared,
                // compared with base; the loop runs four times.
                if (((mod | mod) ^ mod & 0x305) == base) {
                    seedVal = seedVal + seed * seedVal;
                } else {
                    int sm = mod >>> (seedVal & 0x1F);
                    // Multiplies by 669 with int wrapping and subtracts mod shifted right,
                    // unsigned, by seedVal's low five bits.
                    seedVal = (base + seedVal) * 669 - sm;
                }
            }

            mask = seed ^ seedVal;
            // The packed word has mod as its low 32 bits. acc is then XORed with it, so
            // result[index] holds the XOR of the packed words from element 0 through index.
            acc ^= (long) (Integer.rotateLeft(mod, 0x1D) - mask ^ seedVal) << 32 ^ mod & 0xFFFFFFFFL;
            result[index] = acc;
            index++;
        }

        return result;
    }

    //Combines up to 32 long values into a final transformed output.
    public long foldLongs(long[] values) {
        // state, fold and acc carry across elements; only the final three words leave the method,
        // packed into one long.
        int state = seed;
        int fold = Integer.reverse(state);
        fold = fold ^ 0x298838A1;
        int acc = 0x298838A1;

        int i = 0;
        int len = values == null ? 0 : (values.length < 0x20 ? values.length : 0x20);

        while (i < len) {
            long v = values[i];
            // XORing the two halves folds each long into an int, so 0x0000000100000002L becomes 3.
            int part = (int) (v ^ (v >>> 32));
            Integer.highestOneBit(seed);
            acc += Integer.highestOneBit(seed) ^ fold;
            int base = seed;
            // Parsed as (fold | base) ^ (fold & 0x1D5); state is rebuilt here from fold and seed
            // for each element, replacing its previous value.
            state = (fold | base) ^ fold & 0x1D5;

            switch (fold - fold & 0x03) {
                case 0:
                    state ^= (base ^ state) - (acc - fold);
                    break;
                case 1:
                    fold += (Integer.lowestOneBit(state) ^ state) + (state ^ part);
                    break;
                case 2:
                    fold -= (fold >> (acc & 0x1F)) + (acc ^ state);
                    break;
                case 3:
                    fold -= (acc << (state & 0x1F)) + (base + fold) * 0x105;
                    break;
                default:
                    acc ^= acc >> (state & 0x1F);
            }

            int k = 0;

            // Three passes; the test acc - state < fold is signed and wraps, and the else branch
            // resets state to seed ^ acc.
            while (k < 3) {
                if (acc - state < fold) {
                    fold = (Integer.bitCount(seed) ^ state) - (state >>> (part & 0x1F));
                } else {
                    state = seed ^ acc;
                }
                k++;
            }

            i++;
        }

        // acc is the low word; the high word is (rotateLeft(acc, 13) + fold) ^ state.
        return (long) (Integer.rotateLeft(acc, 0x0D) + fold ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    //Organizes integer values into five buckets based on computed keys.
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        // k1, bkt and f carry across elements, so an element's bucket depends on the elements
        // before it as well as its own value.
        int k1 = seed;
        int bkt = Integer.reverse(k1);
        bkt = bkt ^ 0x298838D1;
        int f = 0x298838D1;

        int p = 0;
        int q = data == null ? 0 : (data.length < 0x20 ? data.length : 0x20);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        while (p < q) {
            int curr = data[p];
            // The element's low five bits pick the rotation of f; bkt and k1 are folded in by
            // addition and XOR.
            f = f + (Integer.rotateRight(f, curr & 0x1F) ^ bkt + k1) ^ bkt * k1;
            bkt = (bkt ^ Integer.bitCount(f)) - (k1 - seed);

            int r = 4;
            // Four passes with r = 4 down to 1; the signed, wrapping test f - bkt <= 0xE chooses
            // between a multiply by seed and an XOR with f and r.
            do {
                if (f - bkt <= 0xE) {
                    bkt -= seed * bkt;
                } else {
                    bkt ^= (f | r) ^ f & 0x124;
                }
            } while (--r > 0);

            int r2 = 0;
            while (r2 < 4) {
                if (seed + k1 == bkt) {
                    f = Integer.rotateRight(k1, f & 0x1F);
                } else {
                    // highestOneBit(r2) is 0, 1, 2, 2 for r2 = 0, 1, 2, 3.
                    k1 ^= Integer.highestOneBit(r2) ^ f;
                }
                r2++;
            }

            // Clearing the sign bit keeps the remainder nonnegative, so buckets are 0..4: a raw
            // value of -1 masks to 2147483647, which lands in bucket 2.
            int index = (Integer.rotateLeft(f, 0x0B) + bkt ^ k1) & 0x7FFFFFFF;
            int bucket = index % 5;

            // The LinkedHashMap keeps buckets in the order each was first used, and a bucket
            // appears only once some element lands in it.
            List<Integer> group = result.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                result.put(bucket, group);
            }
            // The stored value is the element XORed with the current bkt, not the element itself.
            group.add(curr ^ bkt);

            p++;
        }

        return result;
    }

    //Generates prefix sums from integer values, enhanced through bitwise transformations.
    public long[] prefixLongs(int[] input) {
        // state, base and mixed carry across elements; acc adds each packed word, so result[idx]
        // is the wrapping sum of the packed words for elements 0 through idx.
        int state = seed;
        int base = Integer.reverse(state) ^ 0x298835EC;
        int mixed = 0x298835EC;

        int idx = 0;
        int len = input == null ? 0 : (input.length < 0x20 ? input.length : 0x20);
        long[] result = new long[len];
        long acc = 0;

        while (idx < len) {
            int num = input[idx];
            int val = base * base + (state ^ Integer.bitCount(num));

            int j = 4;
            do {
                // Four passes with j = 4 down to 1; the product wraps, so the signed test can flip
                // for large val.
                if ((val + j) * 0x1C5 <= j) {
                    mixed += val + val - (base >> (mixed & 0x1F));
                } else {
                    val -= (val | j) ^ val & 0x269;
                }
            } while (--j > 0);

            // Arithmetic shift of base by the element's low five bits, compared against mixed.
            if ((base >> (num & 0x1F)) != mixed) {
                mixed = (mixed + (Integer.reverse(val) ^ mixed)) * val;
            } else {
                mixed = seed + val ^ mixed;
            }

            base -= Integer.rotateRight(val, mixed & 0x1F);
            int res = Integer.rotateLeft(mixed, val & 0x1F) + Integer.rotateLeft(base, base & 0x1F) ^ mixed - mixed;
            state = res + ((num ^ res) - mixed * res);

            // Adds rather than XORs, so long overflow wraps silently: two packed words each near
            // Long.MAX_VALUE sum to a negative value.
            acc += (long) (Integer.rotateLeft(mixed, 0x16) - base ^ state) << 32 ^ mixed & 0xFFFFFFFFL;
            result[idx] = acc;
            idx++;
        }

        return result;
    }

    //Produces up to 32 bytes from a salted state; the input bytes only set the output length.
    public byte[] mixBytesWithSeed(byte[] data, int salt) {
        // The parameter salt shadows the field of the same name, so this method starts from the
        // argument XORed with seed.
        int rnd = salt ^ seed;
        int lane = 0x2988379B;
        int curr = Integer.bitCount(rnd) ^ 0x2988379B;

        int t = 0;
        // Output length is the input length capped at 32, or 0 for null.
        int q = data == null ? 0 : (data.length < 32 ? data.length : 32);
        byte[] z = new byte[q];

        while (t < q) {
            byte n = data[t];
            rnd ^= lane ^ Integer.lowestOneBit(seed);
            int base = curr - rnd - (rnd - rnd);
            int seedMod = seed;
            int temp = (curr ^ curr >> (curr & 0x1F)) - seedMod - (base << (rnd & 0x1F));
            int mixed = base ^ rnd * temp;
            lane = mixed ^ (mixed ^ temp);
            curr = temp - (Integer.bitCount(seedMod) ^ rnd);

            int i = 4;
            do {
                // The condition is rnd - lane >= i. When it holds, rnd minus (rnd + rnd) negates
                // rnd, so 5 becomes -5. Otherwise rnd ^ rnd is zero and rnd grows by
                // rotateRight(curr, curr & 0x1F). Four passes run, with i = 4 to 1.
                rnd -= rnd - lane >= i ? rnd + rnd : (rnd ^ rnd) - Integer.rotateRight(curr, curr & 0x1F);
            } while (--i > 0);

            // Low 8 bits of rotateLeft(lane, 5) ^ rnd ^ curr.
            z[t] = (byte) (Integer.rotateLeft(lane, 0x05) ^ rnd ^ curr);
            t++;
        }

        return z;
    }

    //Generates up to 64 Long values based on various hashing and conditional operations.
    public List<Long> generateLongsB(int seedInput) {
        // seedInput both seeds key and, clamped to 0..64, sets the count; adjustedIndex runs from
        // limit - 1 down to 0.
        int key = seedInput ^ seed;
        int x1 = 0x29883599;
        int mask = Integer.reverse(key) ^ 0x29883599;
        int z = 0;
        int limit = Math.min(0x40, Math.max(0, seedInput));

        List<Long> outList = new ArrayList<>();

        while (z < limit) {
            int adjustedIndex = (limit - 1) - z;
            for (int b = 0; b < 2; b++) {
                key += key - key ^ mask - key;
            }

            // The rotation amount comes from mask, and the subtracted term is (key |
            // adjustedIndex) ^ (key & 0x24E).
            x1 = Integer.rotateLeft(x1 + (x1 ^ key ^ (seed + mask) * 0x1DF), mask & 0x1F)
                    - ((key | adjustedIndex) ^ key & 0x24E);

            int fi = 3;

            // Three passes. rotateRight(x1, seed & 0x1F) > 0x10 is a signed test, so a rotation
            // landing in the negative range takes the else branch. In the first branch, XOR with
            // x1 ^ adjustedIndex sets x1 to adjustedIndex.
            do {
                if (Integer.rotateRight(x1, seed & 0x1F) > 0x10) {
                    x1 ^= x1 ^ adjustedIndex;
                } else {
                    mask ^= seed ^ x1;
                }
            } while (--fi > 0);

            key ^= x1 ^ x1 ^ (mask ^ x1);

            // x1 supplies the low 32 bits; (rotateLeft(x1, 17) - mask) ^ key supplies the high 32.
            long p2 = (long) (Integer.rotateLeft(x1, 0x11) - mask ^ key) << 32 ^ x1 & 0xFFFFFFFFL;
            outList.add(p2);

            z++;
        }

        return outList;
    }

    //Aggregates hash values from up to 16x16 entries of a 2D array using layered transformations.
    public long hashMatrixLong(int[][] z) {
        // a1, r and w carry across every cell in row-major order, so results depend on cell order;
        // rows past 16, and columns past 16 in any row, are ignored.
        int a1 = seed;
        int r = Integer.reverseBytes(a1);
        r = r ^ 0x298835EF;
        int w = 0x298835EF;

        int i = 0;
        int row = z == null ? 0 : (z.length < 0x10 ? z.length : 0x10);

        while (i < row) {
            // Null rows are skipped without changing the state, so a null row and an empty row
            // give the same result.
            if (z[i] != null) {
                int q = z[i].length < 0x10 ? z[i].length : 0x10;

                for (int j = 0; j < q; j++) {
                    int value = z[i][j];
                    // Parsed as (a1 << (value & 0x1F)) ^ (reverse(value) ^ w) ^ w, since XOR binds
                    // last.
                    int l = a1 << (value & 0x1F) ^ (Integer.reverse(value) ^ w) ^ w;
                    a1 = Integer.bitCount(value) ^ r;

                    int p = 4;
                    // Four passes, with p taking 3, 2, 1, 0 inside the body because the
                    // post-decrement happens in the test.
                    while (p-- > 0) {
                        if (a1 + a1 != p) {
                            a1 -= Integer.bitCount(l) ^ a1 ^ r * l;
                        } else {
                            a1 ^= Integer.reverseBytes(r);
                        }
                    }

                    int cc = 4;
                    do {
                        int ii = (seed | r) ^ r & 0x64;
                        w = Integer.rotateLeft(ii, r & 0x1F) + (r + ii) * 0x159 ^ ii;
                    } while (--cc > 0);

                    // w, shifted left by its own low five bits, is added into r, carrying this
                    // cell's effect to the next cell.
                    r += w << (w & 0x1F);
                }
            }

            i++;
        }

        // w supplies the low 32 bits and rotateLeft(w, 17) ^ a1 ^ r the high 32.
        return (long) (Integer.rotateLeft(w, 0x11) ^ a1 ^ r) << 32
                ^ w & 0xFFFFFFFFL;
    }

    //Groups integer values, read from the end, into six sorted buckets based on iterative hashing.
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        // Reads the first 32 elements from the last one back; hash, bias and acc carry across
        // elements.
        int hash = seed;
        int bias = Integer.reverseBytes(hash) ^ 0x298838AF;
        int acc = 0x298838AF;

        int idx = 0;
        int end = values == null ? 0 : (values.length < 0x20 ? values.length : 0x20);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        while (idx < end) {
            int num = values[end - 1 - idx];
            hash ^= (acc + acc) * 0x11F;
            int phase = 0;

            // Three passes. Each updates bias from its lowest set bit, acc and the element, then
            // folds bias ^ hash into acc.
            do {
                bias ^= (Integer.lowestOneBit(bias) ^ acc) + (bias + num);
                acc ^= bias ^ hash;
                phase += 1;
            } while (phase < 3);

            int low = bias - ((bias | acc) ^ bias & 0x241);
            acc ^= acc * hash;
            bias = low ^ acc >>> (acc & 0x1F);

            int out = Integer.rotateLeft(acc, 1);
            int outRotate = (out ^ hash ^ bias) & 0x7FFFFFFF;
            // Masking the sign bit first keeps keys in 0..5; a masked value of 2147483647 gives
            // key 1.
            int key = outRotate % 6;

            // The TreeMap keeps bucket keys in ascending order. Each list holds its values in
            // processing order, from the end of the input toward the start.
            List<Integer> linked = res.get(key);
            if (linked == null) {
                linked = new ArrayList<>();
                res.put(key, linked);
            }
            // Stores the element XORed with the updated bias, not the element itself.
            linked.add(num ^ bias);
            idx++;
        }

        return res;
    }

    //Counts trimmed strings tagged with a hashed hex digit.
    public Map<String, Integer> countStrings(String[] words) {
        // k, m and acc carry across words, so the tag a word gets depends on the words before it;
        // equal words at different positions can get different tags and so be counted separately.
        int k = seed;
        int m = Integer.bitCount(k);
        m = m ^ 0x29883755;
        int acc = 0x29883755;
        int q = (words == null) ? 0 : (words.length < 0x20 ? words.length : 0x20);
        Map<String, Integer> store = new LinkedHashMap<>();

        int idx = 0;
        while (idx < q) {
            String w = words[idx];
            // A null word contributes hash code 0 here and is later counted under the empty string
            // plus its tag.
            int code = (w == null) ? 0 : w.hashCode();
            int base = seed;
            int sum = m ^ k + base;
            int temp;

            // Signed, wrapping comparison of sum - acc against 29.
            if (sum - acc > 29) {
                temp = acc - (sum + sum);
                sum = (sum + code) * 0x12D ^ (temp ^ base);
            } else {
                temp = k * acc + (Integer.bitCount(k) ^ acc);
            }

            int rotated = Integer.rotateLeft(temp, sum & 0x1F);
            m = (temp + code) * 0x1DB;
            int both = m | m;
            k = rotated - ((m & 0x3AB ^ both) + (rotated ^ code));
            acc = temp + (Integer.bitCount(code) ^ temp);

            int seedNow = seed;
            // Selectors 0 and 1 have their own updates; 2 and 3 share the final branch.
            int opSelector = ((acc | seedNow) ^ acc & 0x3CD) & 0x03;

            if (opSelector == 0) {
                acc = m & 0x1BB ^ both;
            } else if (opSelector == 1) {
                k -= Integer.rotateLeft(k, code & 0x1F) ^ k * code;
            } else {
                acc ^= m - seedNow ^ Integer.rotateLeft(k, acc & 0x1F);
            }

            String cleaned = (words[idx] == null) ? "" : words[idx].trim();
            // Five masked bits give 0..31, so toHexString yields one or two lowercase characters:
            // 5 gives "5" and 26 gives "1a".
            String rawHex = Integer.toHexString((Integer.rotateLeft(acc, 0x16) ^ k ^ m) & 0x1F);
            String keyOut = cleaned + rawHex;

            // Counts start at 1 and grow by one for each repeat of the same key; the LinkedHashMap
            // keeps keys in first-seen order.
            Integer counter = store.get(keyOut);
            int incVal = (counter != null) ? counter + 1 : 1;
            store.put(keyOut, incVal);

            idx++;
        }

        return store;
    }

    //Reduces up to 16x16 entries of a 2D array, each row read from the end, into a single long.
    public long foldMatrixRows(int[][] grid) {
        // v, m and f2 carry across cells. Rows are taken first to last, but within a row cells run
        // from the last kept cell back to the first: a 20-element row is read at indices 15 down
        // to 0.
        int v = seed;
        int m = 0x298835F6;
        int f2 = Integer.bitCount(v) ^ m;

        int idx = 0;
        int limit = (grid == null) ? 0 : (grid.length < 0x10 ? grid.length : 0x10);

        while (idx < limit) {
            int[] inner = grid[idx];
            // A null row is skipped and leaves the state unchanged.
            if (inner != null) {
                int subLimit = inner.length < 0x10 ? inner.length : 0x10;
                int k = 0;

                while (k < subLimit) {
                    int x = inner[subLimit - 1 - k];
                    int mix = f2 + (v >> (m & 0x1F) ^ (Integer.reverse(seed) ^ f2));
                    int base = seed;
                    int bits = mix & 0x1F;
                    m = (v + base) * 0x10D + (m << bits);
                    int sum = m + v;

                    // Parsed as (sum * 0x3D7) & 0x03, which picks one of four updates.
                    switch (sum * 0x3D7 & 0x03) {
                        case 0:
                            mix >>>= bits;
                            break;
                        case 1:
                            mix += (Integer.reverseBytes(x) ^ mix) + (mix ^ v);
                            break;
                        case 2:
                            v += sum ^ base + v;
                            break;
                        case 3:
                            m = Integer.rotateLeft(mix, v & 0x1F) ^ m * v ^ m;
                            break;
                        default:
                            mix -= v * x + (v >> bits);
                    }

                    // Parsed as mix ^ (reverseBytes(x) ^ m ^ ((mix + v) * 0x2DB)); here the cell
                    // feeds f2 for the next step.
                    int t = mix ^ (Integer.reverseBytes(x) ^ m ^ (mix + v) * 0x2DB);
                    f2 = t - ((t | m) ^ t & 0x25);
                    k++;
                }
            }
            idx++;
        }

        // m supplies the low 32 bits; (rotateLeft(m, 13) - f2) ^ v supplies the high 32.
        return (long) (Integer.rotateLeft(m, 0x0D) - f2 ^ v) << 32 ^ m & 0xFFFFFFFFL;
    }

    //Mixes two ints, takes the GCD of two values derived from them and folds it with the mixed state.
    public long pairGcdMix(int val1, int val2) {
        // val1 and val2 meet symmetrically only in r0; val1 also picks the branch and sets
        // rotations, so swapping the arguments can change the result.
        int r0 = val1 ^ val2 ^ seed;

        int r1 = 0x29883893;
        int r2 = Integer.reverseBytes(r0) ^ r1;

        // Only the low two bits of (constant + val1) * 0x17F are kept, a value from 0 to 3 that
        // chooses one of four adjustments.
        int pr = (0x29883893 + val1) * 0x17F;
        pr = pr & 0x03;

        if (pr != 0) {
            if (pr == 1) {
                r2 += 0x29883893 + r0 + Integer.rotateRight(0x29883893, seed & 0x1F);
            } else if (pr == 2) {
                r0 += Integer.rotateLeft(0x29883893, val1 & 0x1F);
            } else {
                r0 -= Integer.reverse(val1) ^ r2;
            }
        } else {
            r0 -= Integer.rotateLeft(0x29883893, 0x13) + (r0 >> 19);
        }

        int temp = r2 - Integer.rotateLeft(r2, val1 & 0x1F);

        int i = 0;
        // Two passes; the test compares highestOneBit(seed) ^ r0 with 7 as a signed int.
        do {
            if ((Integer.highestOneBit(seed) ^ r0) < 7) {
                r1 ^= (r1 + r1) * 0x25F - (seed + r1);
            } else {
                r0 = (r0 ^ temp) - (Integer.reverse(r0) ^ r1);
            }
            i++;
        } while (i < 2);

        int f1 = temp + (temp ^ r0 ^ ((r0 | val1) ^ r0 & 0x238));
        int f2 = (r1 + seed) * 0x101;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes both operands at least 1, so the loop below never divides by
        // zero.
        long u = Math.abs((long) val1) + (r0 & 0xFF) + 1L;
        long w = Math.abs((long) val2) + (f2 & 0xFF) + 1L;

        // Euclid's algorithm: with u = 12 and w = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving u = 6, the greatest common divisor.
        while (w != 0) {
            long t = u % w;
            u = w;
            w = t;
        }

        // The int on the right, r0 ^ (rotateLeft(f2, 14) - f1), is sign-extended to long, so when
        // it is negative the XOR also flips all upper 32 bits of the GCD.
        return u ^ (r0 ^ Integer.rotateLeft(f2, 0x0E) - f1);
    }

    //Splits up to 64 characters, read from the end, into segments.
    public String[] chunkStrings(String k) {
        // The parameter k is the text. Its first 64 characters are read from the last one back, so
        // segments hold characters in reverse order and joined give the reversed prefix.
        int v = seed;
        int r = Integer.reverseBytes(v) ^ 0x29883714;
        int p = 0x29883714;

        int idx = 0;
        String safe = k == null ? "" : k;
        int limit = safe.length() < 0x40 ? safe.length() : 0x40;

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        while (idx < limit) {
            char ch = safe.charAt(limit - 1 - idx);
            int things = 0;

            // Two passes, with a signed test of (p + r) * 0xF3 against r.
            do {
                if ((p + r) * 0xF3 < r) {
                    v -= seed ^ v;
                } else {
                    p = Integer.lowestOneBit(seed) ^ r;
                }
                things++;
            } while (things < 2);

            // Left shift by the character's low five bits; 'A' (0x41) shifts by 1.
            p <<= ch & 0x1F;
            r = (p | p) ^ p & 0x2A7;

            v ^= (v + v) * 0x151 ^ ((v | p) ^ v & 0x83);

            sb.append(ch);
            int tmp = Integer.rotateLeft(p, 0x19);
            tmp ^= v ^ r;

            // A segment closes when bits 1 and 2 of tmp are both clear.
            if ((tmp & 0x06) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }

            idx++;
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[0]);
    }

    //Produces a running XOR of long values derived from up to 32 integers.
    public long[] selectionSortLongs(int[] nums) {
        // a1, x and y carry across elements; the element steers the branch at the comparison,
        // appears inside that branch, and feeds x and y at the end of each step.
        int a1 = seed;
        int x = Integer.reverse(a1);
        int y = 0x298835A9;
        x = x ^ y;

        int i = 0;
        int end = nums == null ? 0 : (nums.length < 0x20 ? nums.length : 0x20);
        long[] out = new long[end];
        long acc = 0;

        while (i < end) {
            int k = nums[i];
            int s1 = Integer.rotateLeft(x, x & 0x1F);
            int m;

            // Taken only when x, rotated by its own low five bits, equals the element exactly.
            if (s1 == k) {
                m = x + (((y | k) ^ y & 0x359) - ((x | a1) ^ x & 0xEF));
                y ^= (y + m) * 0x4F ^ (y + y) * 0x361;
            } else {
                m = x ^ (y - x ^ a1 + y);
            }

            int p = m ^ ((y + a1) * 0x2AF ^ m * a1);
            int c = p + (seed + p);
            a1 += c * c;
            x = c + (((a1 | k) ^ a1 & 0x1F4) + (a1 + c) * 0x3F);
            y = a1 - k;

            // Each packed word has y as its low 32 bits; acc XORs it in, so out[i] is the XOR of
            // words 0 through i, and words 3 then 5 give 3, then 6.
            acc ^= (long) (Integer.rotateLeft(y, 0x0A) - x ^ a1) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;

            i++;
        }

        return out;
    }

    //Produces one value per input element; the values themselves are not used, only their count.
    public int[] mixSequence(int[] values) {
        // base, l and res carry across elements and start from seed and constants, so for one seed
        // the output depends only on how many elements are processed, and a longer input's output
        // begins with a shorter one's.
        int base = seed;
        int l = 0x29883898;
        int res = Integer.bitCount(base) ^ l;
        int idx = 0;
        int upper = values != null ? (values.length < 0x20 ? values.length : 0x20) : 0;

        int[] output = new int[upper];

        while (idx < upper) {
            int cur = values[idx];

            int i = 0;
            // Four passes; each sets l to 2 * l + seed and folds reverse(l) into base.
            while (i < 0x04) {
                i = i + 1;

                l += seed + l;
                base ^= (Integer.reverse(l) ^ res) + (res ^ base);
            }

            int mult = (seed + base) * 0x227;
            // The XOR cancels mult and leaves its highest set bit: 0xC0 becomes 0x80, 0 stays 0,
            // and any negative value becomes 0x80000000.
            mult = mult ^ (Integer.highestOneBit(mult) ^ mult);
            res = mult + (base << (mult & 0x1F));

            l = base ^ base;
            base = base ^ Integer.rotateRight(base, base & 0x1F);
            output[idx] = Integer.rotateLeft(l, 0x12) ^ base ^ res;

            idx++;
        }

        return output;
    }

    //Builds an 11-slot histogram from up to 64 characters of a string.
    public int[] histogramEleven(String value) {
        // Characters are read from index 0, with seed1 and hash carried across them. Each
        // processed character adds between 1 and 4 to exactly one slot, so for n characters the
        // slots sum to between n and 4n.
        int seed1 = seed;
        int hash = Integer.bitCount(seed1) ^ 0x298836C9;

        String actual = (value != null) ? value : "";

        int idx = 0;
        int multiplier = (actual.length() < 0x40 ? actual.length() : 0x40);
        int[] result = new int[0x0B];

        while (idx < multiplier) {
            char label = actual.charAt(idx);
            idx++;

            hash -= seed1 ^ hash;
            int lower = seed1 ^ hash * 0x298836C9;
            // Four passes. Each subtracts k2 = 0..3 and a term built from the character and from
            // the constant rotated by the character's low five bits.
            for (int k2 = 0; k2 < 4; k2++) {
                hash = hash - (hash ^ label ^ Integer.rotateLeft(0x298836C9, label & 0x1F)) - k2;
            }
            int base = seed;
            // flag values 0 and 1 have their own updates; 2 and 3 share the default.
            int flag = hash * base & 3;
            switch (flag) {
                case 0:
                    lower += 0x14C41B;
                    break;
                case 1:
                    hash ^= (lower + base) * 87;
                    break;
                default:
                    lower ^= lower - base - ((hash | lower) ^ hash & 0x6E);
            }
            seed1 = lower ^ Integer.rotateLeft(hash, base & 0x1F) + (Integer.highestOneBit(hash) ^ hash);

            // Masking the sign bit keeps t2 nonnegative, so the slot index after % 0x0B is 0..10.
            int t2 = (Integer.rotateLeft(0x298836C9, 0x15) + hash ^ seed1) & 0x7FFFFFFF;
            t2 = t2 % 0x0B;
            result[t2] = result[t2] + (hash & 3) + 1;
        }

        return result;
    }

    //Combines two integer inputs into a single hashed integer via multi-stage transformations.
    public int mixTwo(int a, int b) {
        // a and b meet symmetrically only in h; a also sets a rotation and the set-bit count used
        // below, so mixTwo(a, b) and mixTwo(b, a) can differ.
        int h = b ^ a;
        h = h ^ seed;
        int r = Integer.reverseBytes(h) ^ 0x298836E0;

        int s = 0x298836E0 - (h << (seed & 0x1F));
        int c = h ^ Integer.rotateLeft(s, a & 0x1F);
        int d = s ^ s - s;

        int i = 0;
        // The do-while body runs once.
        do {
            r ^= d - r ^ (Integer.highestOneBit(c) ^ r);
            c ^= (d | d) ^ d & 0x30C;
            i++;
        } while (i < 0x01);

        int g = Integer.bitCount(a);
        // The low two bits of bitCount(a) ^ c pick one of four adjustments to d or r.
        int cond = (g ^ c) & 0x03;

        switch (cond) {
            case 0:
                d ^= (seed | c) ^ c & 0x336;
                break;
            case 1:
                d ^= ((d | d) ^ d & 0x356) + (c - d);
                break;
            case 2:
                r ^= r ^ r;
                break;
            case 3:
                r = (r | d) ^ d & 0x2C8;
                r ^= (a | c) ^ c & 0x27C;
                break;
            default:
                d ^= (d + r) * 0x12F;
        }

        int w = Integer.highestOneBit(seed) ^ d ^ (Integer.bitCount(seed) ^ c);

        // Parsed as (rotateLeft(w, 9) + r) ^ ((w - c) ^ (w << (w & 0x1F))).
        return Integer.rotateLeft(w, 9) + r ^ (w - c ^ w << (w & 0x1F));
    }

    //Breaks up to 64 characters, read from the end, into smaller segments.
    public String[] chunkStringsReversed(String raw) {
        // Reads the first 64 characters from the last one back; h1, m and q carry across them, and
        // each segment holds characters in reverse order.
        int h1 = seed;
        int m = Integer.reverseBytes(h1) ^ 0x29883789;
        int q = 0x29883789;

        int pos = 0;
        String str = raw != null ? raw : "";
        int len = str.length() < 0x40 ? str.length() : 0x40;

        List<String> store = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        while (pos < len) {
            char curr = str.charAt((len - 1) - pos);
            int v = q - seed - (m ^ Integer.highestOneBit(curr));
            m = (seed ^ v) + (q - curr);
            int p = (h1 ^ v + curr + (q >> (curr & 0x1F))) + ((q | m) ^ q & 0x370);

            int temp = 3;
            // Three passes; p * p is compared with m after int wrapping.
            do {
                if (p * p != m) {
                    q -= Integer.rotateLeft(q, p & 0x1F);
                } else {
                    q += q + q - ((q | p) ^ q & 0xDA);
                }
                temp--;
            } while (temp > 0);

            h1 = p ^ (q >>> (p & 0x1F)) + (Integer.bitCount(curr) ^ q);

            builder.append(curr);

            // A segment closes when bits 0 and 2 of the test word are both clear, which is why the
            // mask is 0x05.
            if (((Integer.rotateLeft(q, 0x1F) + m ^ h1) & 0x05) == 0) {
                store.add(builder.toString());
                builder = new StringBuilder();
            }

            pos++;
        }

        if (builder.length() > 0) {
            store.add(builder.toString());
        }

        return store.toArray(new String[0]);
    }

    //Modifies a single integer using multiple transformations including bitwise operations.
    public int mixOne(int value) {
        // value enters only here, XORed with seed; every later step derives from tmp, seed and a
        // constant.
        int tmp = value ^ seed;
        int temp = Integer.reverseBytes(tmp) ^ 0x298836D2;
        int marker = Integer.rotateRight(temp, seed & 0x1F) + (temp ^ Integer.reverseBytes(seed));
        int q = tmp - (Integer.lowestOneBit(tmp) ^ 0x298836D2 ^ tmp - marker);
        int index = Integer.rotateLeft(q, marker & 0x1F);

        int i = 2;
        // Two passes with i = 2, then 1; the signed test rotateLeft(q, i) >= i picks between
        // changing q and rebuilding index.
        do {
            int shift = i & 0x1F;
            if (Integer.rotateLeft(q, shift) >= i) {
                q -= seed * marker;
            } else {
                index = (index >> shift) + (q + i);
            }
        } while (--i > 0);

        // Runs once.
        for (int k = 1; k > 0; k--) {
            marker ^= (marker << (q & 0x1F)) - ((q | q) ^ q & 0x33A);
            q ^= q - marker;
        }

        // Addition binds before XOR, so the result is q ^ (rotateLeft(index, 23) + marker).
        return q ^ Integer.rotateLeft(index, 0x17) + marker;
    }

    //Computes a hash of up to 64 characters, read from the end, with a key.
    public int hashStringSeed(String data, int key) {
        // key and seed enter together as key ^ seed; the first 64 characters are read from the
        // last one back, and h1, h2 and mix carry across them.
        int h1 = key ^ seed;
        int mix = 0x29883854;
        int h2 = Integer.bitCount(h1) ^ 0x29883854;
        String text = data != null ? data : "";

        int length = Math.min(text.length(), 64);
        int i = 0;

        while (i < length) {
            char c = text.charAt(length - 1 - i);
            // The character's low five bits set two rotation amounts in this step.
            int idx = c & 0x1F;

            int k2 = h2 - ((h2 ^ c) + Integer.rotateRight(mix, idx));
            int k1 = mix - ((mix + k2) * 0x181 ^ mix - h1);
            int loop = 3;

            // Parsed as (k2 + h1) & 0x03, which picks one of four updates.
            switch (k2 + h1 & 0x03) {
                case 0:
                    k1 ^= h1 * k1 + Integer.rotateRight(k1, k1 & 0x1F);
                    break;
                case 1:
                    h1 = h1 & 0x35A ^ (seed | h1) ^ (k1 + seed) * 0x20F;
                    break;
                case 2:
                    h1 ^= k1 - c + (seed + k2);
                    break;
                case 3:
                    k2 += (Integer.reverse(k2) ^ k2) + (k2 ^ h1);
                    break;
                default:
                    h1 -= h1 - seed - (k2 >> (k2 & 0x1F));
            }

            h2 = k2 + (Integer.rotateLeft(k2, k2 & 0x1F) + (seed ^ h1));
            int rot = Integer.rotateRight(h1, h2 & 0x1F);
            int both = h1 | h1;
            mix = rot - (h1 & 0x282 ^ both) ^ k1;

            // Three passes with loop = 3, 2, 1; the product h2 * mix wraps before it is compared
            // with loop.
            do {
                if (h2 * mix != loop) {
                    mix = h2 - h1;
                } else {
                    h2 ^= (h1 & 0x1A1 ^ both) - h1 * h2;
                }
            } while (--loop > 0);

            h1 = Integer.rotateLeft(mix, idx) + (h1 - h2);

            i++;
        }

        // Parsed as (rotateLeft(mix, 6) - h2) ^ h1.
        return Integer.rotateLeft(mix, 6) - h2 ^ h1;
    }

    //Copies a map, prefixing each key and appending a hashed hex suffix.
    public Map<String, String> prefixMap(Map<String, String> data, String prefix) {
        // Every entry of data is processed, with no cap, in the map's own iteration order; the
        // state carries from entry to entry, so the suffix a key gets depends on its position.
        int seedMod = seed;
        int acc = Integer.reverseBytes(seedMod) ^ 0x29883723;
        int counter = 0x29883723;
        Map<String, String> out = new LinkedHashMap<>();

        if (data == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;

        // The entries are copied into a list before the loop, which then walks them by index.
        List<Map.Entry<String, String>> entries = new ArrayList<>(data.entrySet());
        for (int idx = 0; idx < entries.size(); idx++) {
            Map.Entry<String, String> entry = entries.get(idx);
            // String.valueOf turns a null key into "null", so a null key still yields a usable
            // string and hash code; a null value likewise becomes "null" below.
            String rawKey = String.valueOf(entry.getKey());
            int keyHash = rawKey.hashCode();
            int base = seed;

            // Parsed as (seedMod + base) & 0x03; values 2 and 3 share the default.
            switch (seedMod + base & 0x03) {
                case 0:
                    acc = acc * counter ^ base * seedMod;
                    break;
                case 1:
                    seedMod += seedMod + counter + (acc - counter);
                    break;
                default:
                    seedMod ^= seedMod * seedMod;
                    break;
            }

            int mix = counter ^ (Integer.bitCount(acc) ^ seedMod);
            seedMod ^= ((seed | acc) ^ acc & 0x307) - mix * mix;
            counter = Integer.rotateLeft(acc, mix & 0x1F);
            acc ^= keyHash * acc;

            String key = pre + rawKey;
            // toHexString of the full int gives one to eight lowercase hex digits with no leading
            // zeros, so suffix lengths vary.
            String mixed = Integer.toHexString(Integer.rotateLeft(counter, 0x14) ^ seedMod ^ acc);

            // If two entries yield the same final key, the later put replaces the earlier value in
            // the LinkedHashMap.
            out.put(key + mixed, String.valueOf(entry.getValue()));
        }

        return out;
    }

    //Produces a running difference of long values derived from up to 32 integers.
    public long[] accumulateLongs(int[] nums) {
        // z and w carry across elements. sum subtracts each packed word, so output[i] is the
        // negated wrapping sum of words 0 through i: words 5 then 7 give -5, then -12.
        int z = 0x29883872;
        int w = Integer.reverseBytes(seed) ^ z;

        int i = 0;
        int total = nums != null ? (nums.length < 0x20 ? nums.length : 0x20) : 0;
        long[] output = new long[total];
        long sum = 0;

        while (i < total) {
            int item = nums[i];

            int mod = seed * w;
            // Parsed as ((z + item) * 0xB9) & 0x03, which picks one of four updates.
            int sel = (z + item) * 0xB9 & 0x03;
            if (sel == 0) {
                mod ^= Integer.reverseBytes(w) ^ w;
            } else if (sel == 1) {
                mod -= (z + mod) * 0x8B - (z - mod);
            } else if (sel == 2) {
                mod = (mod | z) ^ z & 0x39;
                mod ^= (z + w) * 0xCF;
            } else {
                z ^= (w + w) * 0x293;
            }

            int x = seed;
            z += mod - x;
            int comb = mod + ((x | z) ^ z & 0x207);

            int shifter = z & 0x1F;
            // Unsigned shift, then a signed comparison with z.
            if ((comb >>> shifter) > z) {
                z += w - z + (comb ^ z);
                comb += comb - z + (w - comb);
            } else {
                w = Integer.rotateLeft(w, comb & 0x1F) ^ Integer.rotateRight(z, shifter);
            }

            int alt = comb ^ (seed ^ comb) + (z + comb);

            // z supplies the low 32 bits; the high 32 come from rotateLeft(z, 25) ^ (alt + (alt -
            // item)) ^ w.
            sum -= (long) (Integer.rotateLeft(z, 0x19) ^ alt + (alt - item) ^ w) << 32 ^ z & 0xFFFFFFFFL;
            output[i] = sum;
            i++;
        }

        return output;
    }

    //Builds a 14-slot histogram from up to 64 characters of a string, read from the end.
    public int[] histogramFourteen(String seq) {
        // Reads the first 64 characters from the last one back. Each adds 1 to 4 to one of the 14
        // slots, so for n characters the slots sum to between n and 4n.
        int k1 = seed;
        int r1 = 0x29883734;
        int r2 = Integer.bitCount(k1) ^ 0x29883734;

        String inp = seq == null ? "" : seq;
        int c0 = Math.min(inp.length(), 64);
        int[] k3 = new int[0x0E];
        int i = 0;

        while (i < c0) {
            char val = inp.charAt(c0 - 1 - i);
            i++;
            int g1 = (r1 ^ Integer.rotateLeft(k1, seed & 0x1F)) * k1;
            r2 ^= (r2 + r2) * 0x215;
            r1 = g1 - (k1 + r2) * 0x6D;

            // The first branch updates r2 and k1 using the character; the other rebuilds r1 from
            // r2 and the character.
            if (Integer.rotateLeft(r1, r2 & 0x1F) != r2) {
                r2 = r1 + r1 ^ (Integer.highestOneBit(r2) ^ r1) ^ r2;
                k1 = (val + k1) * 0xFF + (k1 + r1);
            } else {
                r1 = (Integer.highestOneBit(r2) ^ r2) + (val ^ k1);
            }

            // The sign bit is cleared before % 0x0E, so idx is 0..13.
            int idx = ((Integer.rotateLeft(r1, 0x15) - r2 ^ k1) & 0x7FFFFFFF) % 0x0E;
            k3[idx] += (r2 & 3) + 1;
        }

        return k3;
    }

    //Hashes up to 64 characters of a string with a key.
    public int hashStringWithSeed(String value, int key) {
        // key and seed enter as key ^ seed; characters are read from index 0, and t1, mix and
        // combo carry across them.
        int t1 = key ^ seed;
        int mix = 0x2988370C;
        int combo = Integer.reverse(t1) ^ mix;

        if (value == null) {
            value = "";
        }
        int q = Math.min(value.length(), 64);

        int x = 0;
        while (x < q) {
            char ch = value.charAt(x);

            combo -= t1 + mix - ((mix | t1) ^ mix & 0x23);
            mix = t1 * t1 ^ combo * combo ^ mix;
            int sub = Integer.rotateRight(mix, ch & 0x1F) - (mix + combo) * 0x1CD;

            // Two passes; the signed test against 29 picks between updating mix and updating sub.
            int iter = 0x00000002;
            while (iter > 0) {
                iter--;

                if (((mix | sub) ^ mix & 0xAF) >= 29) {
                    mix += sub ^ ch ^ mix + combo;
                } else {
                    sub ^= (seed | combo) ^ combo & 0x39F;
                }
            }

            x++;
            t1 = sub + (sub + mix) * 0x45;
        }

        // Parsed as (rotateLeft(mix, 2) - combo) ^ t1.
        return Integer.rotateLeft(mix, 2) - combo ^ t1;
    }

    //Transforms a sequence of integers by mixing them through bitwise and arithmetic operations.
    public int[] mixIntsAlt(int[] vals) {
        // Only s carries from element to element; r is fixed from seed before the loop and never
        // reassigned, so it acts as a per-call key.
        int s = 0x29883849;
        int r = Integer.reverseBytes(seed) ^ 0x29883849;

        int i = 0;
        int jj = vals == null ? 0 : (vals.length < 0x20 ? vals.length : 0x20);
        int[] res = new int[jj];

        while (i < jj) {
            int z = vals[i];
            int g = r + s;
            int h = s * g;
            int q = seed;
            // The element's low five bits set the arithmetic shift of h.
            int hh = (h >> (z & 0x1F)) - ((g + q ^ ((q | r) ^ r & 0x262)) + h);
            int k = h + Integer.rotateRight(hh, r & 0x1F);
            s = (k + z) * 0x23 ^ (r ^ k);
            // Parsed as (rotateLeft(s, 27) + r) ^ hh.
            res[i] = Integer.rotateLeft(s, 0x1B) + r ^ hh;
            i++;
        }

        return res;
    }

    //Iteratively alters a seeded state to produce up to 64 long values.
    public List<Long> generateLongsC(int seedValue) {
        // v1 takes seedValue before the clamp below, so counts above 64 still start from different
        // states even though each yields 64 values.
        int v1 = seed ^ seedValue;
        int hash = Integer.reverse(v1) ^ 0x29883592;
        int base = 0x29883592;

        List<Long> result = new ArrayList<>();
        seedValue = Math.max(0, seedValue);
        int limit = Math.min(0x40, seedValue);

        for (int i = 0; i < limit; i++) {
            // i enters the state directly here and in later steps, along with the carried hash, v1
            // and base.
            int phase = base - ((hash | i) ^ hash & 0x1A3);
            hash ^= phase >>> (v1 & 0x1F);

            int k = 3;
            // Three passes, with a signed test of hash ^ phase against hash.
            do {
                if ((hash ^ phase) <= hash) {
                    hash -= (phase + i) * 0x275 + (hash + v1);
                } else {
                    v1 ^= v1 >> (hash & 0x1F);
                }
            } while (--k > 0);

            v1 = phase + hash + (hash + i) * 0xD;
            // The low two bits of phase ^ i, from 0 to 3, pick one of four updates.
            int check = (phase ^ i) & 0x03;

            if (check == 0) {
                phase = (phase | v1) ^ v1 & 0xA ^ v1 * v1;
            } else if (check == 1) {
                phase = phase << (seed & 0x1F) ^ v1 >>> (hash & 0x1F);
            } else if (check == 2) {
                hash -= (hash | v1) ^ hash & 0x118 ^ v1 + i;
            } else if (check == 3) {
                hash ^= v1 << (v1 & 0x1F);
            } else {
                v1 ^= (v1 + v1) * 0x287;
            }

            base = phase + seed * phase;
            // base supplies the low 32 bits; rotateLeft(base, 18) ^ v1 ^ hash the high 32.
            long val = (long) (Integer.rotateLeft(base, 0x12) ^ v1 ^ hash) << 32 ^ base & 0xFFFFFFFFL;
            result.add(val);
        }

        return result;
    }

    //Takes the GCD of two values derived from the inputs and folds it with the mixed state.
    public long pairGcdMixAlt(int a, int b) {
        // a, b and seed meet symmetrically in z, while a also enters h and out directly.
        int z = a ^ b ^ seed;
        int f = 0x29883603;
        int r = Integer.reverse(z) ^ 0x29883603;

        for (int k = 0; k < 3; k++) {
            // Subtracts z + r + (r - z), which is 2 * r under wrapping arithmetic, on each of
            // three passes.
            z -= z + r + (r - z);
            f += f * r;
        }

        int h = r ^ (z ^ a) + (f + z) * 0x207;
        int g = h ^ ((h | z) ^ h & 0x2B3);
        int rotated = Integer.rotateLeft(g, seed & 0x1F);
        int out = z + (Integer.bitCount(g) ^ rotated ^ g + a);

        // Both operands are at least 1 and computed in long, so Math.abs cannot overflow and
        // Euclid's loop below ends with holder as their GCD; 8 and 12 give 4.
        long holder = Math.abs((long) a) + (out & 0xFF) + 1L;
        long len2 = Math.abs((long) b) + (rotated & 0xFF) + 1L;

        while (len2 != 0) {
            long t = holder % len2;
            holder = len2;
            len2 = t;
        }

        // The int on the right is sign-extended before the XOR with the long GCD.
        return holder ^ (out ^ Integer.rotateLeft(rotated, 0x13) + g);
    }

    //Hashes up to 32 values, then orders the results with an insertion sort.
    public int[] insertionSort(int[] arr, boolean descending) {
        // The output holds hashed values, not the input; state, base and pivot carry across
        // elements, so each hash also depends on earlier elements.
        int state = seed;
        int base = 0x2988368F;
        int pivot = Integer.bitCount(state) ^ 0x2988368F;
        int len = 0;
        int cap = arr != null ? (arr.length < 0x20 ? arr.length : 0x20) : 0;
        int[] output = new int[cap];

        // hashing phase
        while (len < cap) {
            int val = arr[len];
            base += state + val ^ ((pivot + base) * 0x203 - (base - pivot) ^ Integer.highestOneBit(val));

            int i = 1;
            // The body runs once: state becomes (2 * state) * 0xB9, with wrapping.
            do {
                state = (state + state) * 0xB9;
            } while (--i > 0);

            state -= state * val;
            int prod = val * state;
            pivot = seed + state - (Integer.reverse(prod) ^ base) + prod;

            output[len] = Integer.rotateLeft(base, 0x1A) ^ state ^ pivot;
            len++;
        }

        // insertion sort
        len = 1;
        // Insertion sort from index 1: each value moves left past larger ones when ascending, or
        // past smaller ones when descending.
        while (len < cap) {
            int val = output[len];
            int j = len - 1;
            // The comparisons are strict, so equal values keep their relative order.
            for (; j >= 0 && (
                    descending ? output[j] < val : output[j] > val
            ); j--) {
                output[j + 1] = output[j];
            }
            // j stops one place before the insertion point, hence j + 1.
            output[j + 1] = val;
            len++;
        }

        return output;
    }

    //Splits up to 64 characters into segments based on the hashed state after each character.
    public List<String> splitWords(String w) {
        // s1, x and bias carry across characters. The first 64 characters are read in order, and a
        // segment ends where the test below finds bits 0 and 1 clear.
        int s1 = seed, x = 0x29883778, bias = Integer.reverseBytes(s1) ^ 0x29883778;
        int limit = w == null ? 0 : (w.length() < 0x40 ? w.length() : 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int idx = 0;
        while (idx < limit) {
            char ch = w.charAt(idx++);
            bias -= (seed | x) ^ x & 0x14A;
            int rep = 3;
            // Three passes, each subtracting bias and the character from s1.
            do {
                s1 -= bias + ch;
                bias -= (Integer.lowestOneBit(bias) ^ s1) + ((x | rep) ^ x & 0x151);
            } while (--rep > 0);
            Integer.reverse(seed);
            x = s1 * ch;
            s1 += s1 + s1 + ((x | ch) ^ x & 0x1F5);
            rep = 2;
            // Two passes.
            do {
                x ^= Integer.highestOneBit(s1) ^ bias ^ x - x;
                bias ^= (x >>> (seed & 0x1F)) + (s1 + x) * 0x313;
            } while (--rep > 0);
            buf.append(ch);
            // Parsed as ((rotateLeft(x, 16) - bias) ^ s1) & 3; a zero closes the segment after the
            // current character.
            if (((Integer.rotateLeft(x, 0x10) - bias ^ s1) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    //Calculates up to 64 long values from a seed by iterating through bit manipulations.
    public List<Long> generateLongsD(int n) {
        // n sets the count and otherwise enters only through bitCount(seed ^ n), so counts above
        // 64 with the same bit count give the same 64 values.
        int p = 0x2988355C;
        int z = Integer.bitCount(seed ^ n) ^ 0x2988355C;
        List<Long> r = new ArrayList<>();
        int max = Math.min(0x40, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            // l runs from max - 1 down to 0.
            int l = (max - 1 - i);
            z += (z + z) * 0x387;
            int w = Integer.rotateRight(p, z & 0x1F);
            int s1;
            // Left shift by l's low five bits, then a signed test against 0x15.
            if ((z << (l & 0x1F)) > 0x15) {
                w -= p - l + (w + w) * 0x31B;
                s1 = p ^ Integer.rotateRight(w, w & 0x1F) - p * p;
            } else {
                s1 = p + (w + z);
            }
            int[] arr = {s1 - seed, w - z};
            int c = 0;
            // Two passes over s1 - seed and w - z, each value setting an arithmetic shift of z.
            while (c < 2) {
                int qq = arr[c++];
                w = (z >> (qq & 0x1F)) - w * qq;
            }
            p = w - (s1 - (seed ^ z) + z ^ (Integer.reverse(w) ^ z));
            // p supplies the low 32 bits; (rotateLeft(p, 22) - z) ^ w the high 32.
            long v = (long) (Integer.rotateLeft(p, 0x16) - z ^ w) << 32 ^ p & 0xFFFFFFFFL;
            r.add(v);
        }
        return r;
    }

    //Groups integers, read from the end, into eleven buckets based on computed keys.
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] nums) {
        // Reads the first 32 elements from the last one back; acc, z and r carry across them.
        int acc = seed;
        int z = Integer.reverse(acc) ^ 0x298836B1;
        int r = 0x298836B1;
        int len = 0, lim = nums == null ? 0 : (nums.length < 0x20 ? nums.length : 0x20);
        Map<Integer, List<Integer>> ret = new LinkedHashMap<>();
        while (len < lim) {
            int val = nums[lim - 1 - len++];

            // Parsed as (r | z) ^ (r & 0x3DC), compared signed with 0x1B.
            if (((r | z) ^ r & 0x3DC) > 0x1B) {
                acc ^= r ^ z;
            } else {
                z += acc + r ^ (acc ^ r);
            }

            r ^= z;
            int shifted = acc >> (z & 0x1F);
            int f = seed;
            int ch1 = shifted - (r + f) * 0x1CB;
            z = z - val ^ (r + val) * 0xB5;
            acc = (ch1 - (((z | ch1) ^ z & 0x1B1) - (r + z) * 0x3B5) + f) * 0x2E9 + (r >> (z & 0x1F));

            // The sign bit is cleared before % 0x0B, so bucket is 0..10.
            int bucket = ((Integer.rotateLeft(r, 8) + z ^ acc) & 0x7FFFFFFF) % 0x0B;
            // computeIfAbsent creates a bucket's list on first use; the LinkedHashMap keeps
            // buckets in first-use order.
            List<Integer> ref = ret.computeIfAbsent(bucket, kk -> new ArrayList<>());
            // Stores the element XORed with the updated z.
            ref.add(val ^ z);
        }
        return ret;
    }

    //Mixes a single integer with the seed using bitwise operations.
    public int mixSingle(int num) {
        // num enters both through t = seed ^ num and later on its own, in the rotation amount and
        // in the masked term.
        int t = seed ^ num;
        Integer.reverse(t);
        int B = Integer.reverseBytes(seed) ^ 0x29883696;
        int base = t ^ Integer.rotateLeft(t, num & 31);
        int iter = 2;
        // Two passes; each resets base to B minus base shifted right, unsigned, by its own low
        // five bits.
        while (iter-- != 0) {
            base = B - (base >>> (base & 31));
        }
        int rot = Integer.reverse(0x29883696);
        int xored = rot ^ base;
        int combined = (seed + base) * 155;
        int result = xored + combined + ((num | base) ^ base & 0x2B0);
        int finalRot = Integer.rotateLeft(0x29883696, 0x19);
        // finalRot and rot depend only on the constant, so they are the same on every call.
        return finalRot ^ base ^ result;
    }

    //Takes the GCD of two values derived from the inputs and folds it with the mixed state.
    public long pairGcdMixThird(int s1, int s2) {
        // s1, s2 and seed meet symmetrically in mixed; s1 and s2 also set the GCD operands below.
        int mixed = s1 ^ s2 ^ seed;
        int cx = Integer.bitCount(mixed) ^ 0x298837A8;
        int u;

        if (0x29883428 == cx) {
            u = 0x298837A8 ^ (0x298837A8 + cx) * 0x29 - (Integer.reverseBytes(mixed) ^ 0x298837A8);
            mixed -= Integer.rotateLeft(mixed, cx & 0x1F);
        } else {
            u = 0x298837A8 ^ mixed >>> (cx & 0x1F);
        }

        int v = cx ^ u << (seed & 0x1F);
        int shift = mixed & 0x1F;
        int sq = mixed * mixed + (v << shift);
        int e = sq ^ (Integer.reverse(sq) ^ sq);
        Integer.highestOneBit(e);

        // Three passes, adding to v terms built from e and from v's lowest set bit.
        for (int k = 0; k < 3; ++k) {
            v += (Integer.bitCount(e) ^ e) - (Integer.lowestOneBit(v) ^ e);
        }

        int g = v - Integer.rotateRight(e, shift);
        int h = (mixed ^ Integer.reverseBytes(e)) - (Integer.reverse(seed) ^ g);
        // Both operands are at least 1; Euclid's loop ends with j as their GCD, so 9 and 6 give 3.
        long j = Math.abs((long) s1) + (h & 0xFF) + 1L;
        long f = Math.abs((long) s2) + (e & 0xFF) + 1L;

        while (f != 0) {
            long temp = j % f;
            j = f;
            f = temp;
        }

        // The int on the right is sign-extended before the XOR with the long GCD.
        return j ^ (h ^ Integer.rotateLeft(e, 0x1F) ^ g);
    }

    //Transforms up to 32 integers by applying custom bit manipulations and arithmetic operations.
    public int[] mixIntsThird(int[] p) {
        // R1, R2 and S carry across elements, which are read in input order.
        int R2 = seed;
        int R1 = Integer.reverse(R2) ^ 0x298838DF;
        int S = 0x298838DF, Y = p == null ? 0 : p.length < 0x20 ? p.length : 0x20;
        int[] cur = new int[Y];

        for (int k = 0; k < Y; k++) {
            int v = p[k];
            int mix = R1 - (R2 << (seed & 0x1F));
            int shift = v & 0x1F;
            R2 ^= Integer.rotateRight(R2, shift) ^ mix + v;

            // Unsigned shift, then a signed comparison with the element, so a negative element
            // takes the else branch unless the shifted value is also negative.
            if ((R2 >>> shift) < v) {
                R2 ^= Integer.rotateRight(R2, mix & 0x1F) - (mix ^ mix);
                mix += (mix + mix) * 0x369 - (S ^ mix);
            } else {
                S -= (v ^ mix) - (Integer.bitCount(seed) ^ R2);
            }

            int t = S ^ Integer.rotateLeft(mix, mix & 0x1F);
            R1 = mix + (Integer.reverse(mix) ^ mix);
            S = t - ((Integer.reverse(t) ^ R2) - (R1 ^ t));
            // Parsed as (rotateLeft(S, 22) + R1) ^ R2.
            cur[k] = Integer.rotateLeft(S, 0x16) + R1 ^ R2;
        }

        return cur;
    }

    //Generates up to 64 long values by transforming a seed using bitwise operations and rotations.
    public List<Long> generateLongsE(int n) {
        // n both seeds key and, clamped to 0..64, sets the count.
        int key = seed ^ n;
        int v2 = 0x29883833;
        int v1 = Integer.reverseBytes(key) ^ 0x29883833;
        int i = 0, m = Math.min(0x40, Math.max(0, n));
        List<Long> r = new ArrayList<>();

        // With the post-increment in the test, the body runs exactly m times.
        while (i++ < m) {
            int c = v2 + (key * key - (v2 + key) * 0x1BD);
            int base = seed;
            key ^= v1 ^ base;
            v2 = c + (c * v1 - (c >> (key & 0x1F)));
            v1 = v1 >> (v1 & 0x1F) ^ (base + v1) * 0xBB;

            // Four passes refining v2 from itself, v1 and key.
            for (int j = 0; j < 4; j++) {
                int t = (v2 | v1) ^ v1 & 0x307;
                v2 = t ^ (t >> (v1 & 0x1F) ^ ((key | t) ^ key & 0x343));
            }

            // v2 supplies the low 32 bits; (rotateLeft(v2, 12) - v1) ^ key the high 32.
            r.add((long) (Integer.rotateLeft(v2, 0x0C) - v1 ^ key) << 32 ^ v2 & 0xFFFFFFFFL);
        }

        return r;
    }

    //Organizes integers into six sorted buckets based on a key derived from bitwise and arithmetic transformations.
    public Map<Integer, List<Integer>> bucketTreeMap(int[] nums) {
        // n, v1 and mask carry across elements, which are read in input order; the TreeMap keeps
        // bucket keys ascending.
        int n = seed;
        int v1 = 0x298836DD;
        int mask = Integer.reverse(n) ^ 0x298836DD;
        int len = nums == null ? 0 : nums.length < 32 ? nums.length : 32;
        Map<Integer, List<Integer>> b = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v2 = nums[i];
            v1 += n + v1;
            int rot = n ^ Integer.rotateRight(n, v1 & 0x1F) + (n - v2);
            // Four passes; v1 * rot wraps before the signed test against rot.
            for (int k = 0; k < 4; k++) {
                if ((v1 * rot) >= rot) v1 = mask ^ mask ^ Integer.rotateRight(rot, mask & 0x1F);
                else mask = mask + mask ^ seed * v1;
            }
            int s = mask - (Integer.lowestOneBit(v2) ^ mask ^ mask - v2);
            n = rot + ((rot + rot) * 0x10D ^ (Integer.reverseBytes(s) ^ s));
            mask = s ^ (v1 * s ^ (seed + v1) * 0x10F);
            Integer.rotateLeft(mask, mask & 0x1F);
            int j = 0;
            while (j < 3) {
                n = (n + v1) * 0x2F;
                j++;
            }
            // The sign bit is cleared before % 0x06, so bucket is 0..5.
            int xor = (Integer.rotateLeft(v1, 1) - mask ^ n) & 0x7FFFFFFF;
            int bucket = xor % 0x06;
            List<Integer> l = b.computeIfAbsent(bucket, z -> new ArrayList<>());
            // Stores the element XORed with the updated mask.
            l.add(v2 ^ mask);
        }
        return b;
    }

    //Hashes up to 64 characters of a string, read from the end, with a key.
    public int hashStringAlt(String key, int seedx) {
        // seedx and seed enter as seedx ^ seed; the first 64 characters are read from the last one
        // back, and rot, bi and t carry across them.
        int rot = seedx ^ seed, bi = Integer.bitCount(rot) ^ 0x29883671;
        int t = 0x29883671, idx = 0;
        String k = key == null ? "" : key;
        int max = Math.min(k.length(), 64);
        while (idx < max) {
            char c = k.charAt(max - 1 - idx++);
            // Three passes with u = 0, 1, 2, using a signed test against rot.
            for (int u = 0; u < 3; u++) {
                if (((t | u) ^ t & 0x3BF) < rot) {
                    bi = (t | c) ^ t & 0x3D5;
                } else {
                    rot -= Integer.reverseBytes(seed) ^ rot ^ ((bi | seed) ^ bi & 0x2DB);
                }
            }
            int v = rot ^ c;
            bi = ((rot | seed) ^ rot & 0x22F) + v - (rot + rot);
            int w = rot ^ (bi ^ rot) - v;
            rot = w + (w * t ^ bi - bi);
            t = rot - t + ((t | seed) ^ t & 0x3E3);
        }
        // Parsed as (rotateLeft(t, 3) - bi) ^ rot.
        return Integer.rotateLeft(t, 3) - bi ^ rot;
    }

    //Folds up to 32 long integers into a single 64-bit combined result.
    public long foldLongsAlt(long[] arr) {
        // x, y and m carry across elements; each long is folded to an int by XORing its halves.
        int x = seed;
        int y = 0x29883815;
        int m = Integer.reverse(x) ^ 0x29883815;
        int z = arr == null ? 0 : arr.length < 0x20 ? arr.length : 0x20;
        for (int k = 0; k < z; k++) {
            long t = arr[k];
            int bi = (int) (t ^ t >>> 32);
            int u = y ^ y - bi;
            x -= ((m | x) ^ m & 0x363) + (x + bi);
            int base = seed;
            m = (m ^ m + base + ((x | x) ^ x & 0x9D)) + (u + base) * 0x199;
            // Parsed as (x | base) ^ (x & 0x2A8), compared signed with x.
            if (((x | base) ^ x & 0x2A8) >= x) {
                y = u + base ^ (bi + m) * 0x37 - (x << (m & 0x1F));
            } else {
                y = u - (u >>> (m & 0x1F));
            }
        }
        // y supplies the low 32 bits; (rotateLeft(y, 27) + m) ^ x the high 32.
        return (long) (Integer.rotateLeft(y, 0x1B) + m ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    //Counts trimmed strings tagged with a hashed hex digit.
    public Map<String, Integer> countStringsAlt(String[] arr) {
        // state, f and m carry across words. Keys are the trimmed word plus a one- or
        // two-character hex tag from 0 to 1f, and counts are kept in first-seen order.
        int state = seed;
        int f = 0x298837A3;
        int m = Integer.reverse(state) ^ 0x298837A3;
        int len = arr == null ? 0 : arr.length < 0x20 ? arr.length : 0x20;
        Map<String, Integer> out = new LinkedHashMap<>();
        int idx = 0;
        while (idx < len) {
            String s = arr[idx];
            int bi = 0;
            if (s != null) bi = s.hashCode();
            int h = f + ((m + state) * 0x189 + (seed + state) * 0x245);
            int n = 3;
            do {
                // Three passes with n = 3, 2, 1; the word's hash code enters through state * bi.
                h = h - (state * bi ^ m * h) + (Integer.rotateRight(state, seed & 0x1F) + (m >> (n & 0x1F)));
            } while (--n > 0);
            state += Integer.rotateLeft(state, bi & 0x1F) ^ state * state;
            m ^= h ^ m;
            f = h ^ Integer.rotateRight(state, m & 0x1F);
            String original = s;
            if (original == null) original = "";
            // A null word becomes the empty string, so it is counted under the tag alone.
            String keyc = original.trim() + Integer.toHexString((Integer.rotateLeft(f, 0x16) ^ state ^ m) & 0x1F);
            Integer p = out.get(keyc);
            int fold = 1;
            if (p != null) fold = 1 + p;
            out.put(keyc, fold);
            idx++;
        }
        return out;
    }

    //Splits up to 64 characters, read from the end, into chunks based on a seed-derived condition.
    public List<String> splitBySeed(String txt) {
        // Reads the first 64 characters from the last one back; segments hold characters in
        // reverse order, and one closes when the low three bits of the test word are clear.
        int x = seed, y = 0x29883603, k = Integer.reverseBytes(x) ^ 0x29883603;
        int e = txt == null ? 0 : Math.min(txt.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < e) {
            char ch = txt.charAt(e - 1 - i++);
            // Unsigned shift of x by its own low five bits, compared with 24.
            if ((x >>> (x & 0x1F)) < 24) y += k + ch;
            else y -= ((seed | y) ^ y & 0x15A) - ((x | x) ^ x & 0x2BE);
            int s = Integer.rotateLeft(x, seed & 0x1F) - (seed ^ k);
            // Three passes folding k and y into s.
            for (int z = 0; z < 3; z++)
                s += (k | y) ^ k & 0x115 ^ (k + s) * 0x33B;
            int h = Integer.highestOneBit(ch) ^ s;
            x = s ^ h + (s + seed) * 0x2F3 ^ seed + y;
            buf.append(ch);
            int toggle = (Integer.rotateLeft(y, 0x1B) - k ^ x) & 7;
            if (toggle == 0) {
                r.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) r.add(buf.toString());
        return r;
    }

    //Produces a running difference of long values derived from up to 32 integers.
    public long[] accumulateLongsAlt(int[] nums) {
        // i, v1 and z carry across elements; sum subtracts each packed word, so q[p] is the
        // negated running sum.
        int i = seed, v1 = 0x298836B7;
        int z = Integer.reverse(i) ^ v1;
        int conf = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] q = new long[conf];
        long sum = 0;
        int p = 0;

        while (p < conf) {
            int u = nums[p], phase = 0;

            while (phase++ < 4) {
                v1 ^= z;
                z = v1 - v1;
            }
            int base = seed;
            z = v1 >> (base & 0x1F) ^ (v1 ^ v1);
            int w = i - i + ((v1 | z) ^ v1 & 0x2E2);
            // The element enters here, both directly and through (u | z).
            i += w - u - (z & 0xDF ^ (u | z));
            v1 = ((w | base) ^ w & 0x1EA) + w;
            Integer.reverse(base);
            Integer.reverse(i);
            for (int c = 0; c < 4; c++) {
                z = v1 * i;
            }
            // v1 supplies the low 32 bits; (rotateLeft(v1, 25) - z) ^ i the high 32.
            sum -= (long) (Integer.rotateLeft(v1, 0x19) - z ^ i) << 32 ^ v1 & 0xFFFFFFFFL;
            q[p] = sum;
            p++;
        }

        return q;
    }

    //Hashes up to 32 values, then orders the results with a selection sort.
    public int[] selectionSort(int[] nums, boolean descending) {
        // The output holds hashed values, which are then sorted; i and v carry across elements.
        int i = seed, t = 0x2988382F, v = Integer.bitCount(i) ^ t;
        int l = nums == null ? 0 : Math.min(nums.length, 32), e = 0;
        int[] out = new int[l];

        for (int x = 0; x < l; x++) {
            int num = nums[x];
            int base = seed;
            int m = v ^ t - base;
            // Parsed as (num + i) & 3.
            int sel = num + i & 3;
            if (sel == 0) m += Integer.rotateLeft(m, i & 0x1F);
            else if (sel == 1) m += i - t;
            else i = (base + m) * 0x2F;
            // Shifts i left by its own low five bits, so an i whose low bits are 00011 gains three
            // zero bits.
            i <<= i & 0x1F;
            v = m - (m - i);
            out[x] = Integer.rotateLeft(t, 1) + v ^ i;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into position e, so equal values may change their relative
        // order.
        while (e < l) {
            int dig = e;
            for (int len = e + 1; len < l; len++) {
                if (descending ? out[len] > out[dig] : out[len] < out[dig]) dig = len;
            }
            int tmp = out[e];
            out[e] = out[dig];
            out[dig] = tmp;
            e++;
        }
        return out;
    }

    //Assigns integers, read from the end, to ten sorted buckets based on a custom hash using shifting and rotation.
    public Map<Integer, List<Integer>> bucketByTen(int[] nums) {
        // Reads the first 32 elements from the last one back; z, l and c carry across them.
        int z = seed, l = 0x29883634, c = Integer.bitCount(z) ^ l;
        int i = 0, e = (nums == null) ? 0 : (nums.length < 32 ? nums.length : 32);
        Map<Integer, List<Integer>> r = new TreeMap<>();

        while (i < e) {
            int key = nums[e - 1 - i++];
            int delta = l - (z + c);
            // Two passes; the signed test picks between an unsigned shift of delta and c + delta.
            for (int j = 0; j < 2; j++) {
                z += ((seed | c) ^ c & 0x3B7) < c ? delta >>> (c & 0x1F) : c + delta;
            }
            l = delta ^ (Integer.bitCount(key) ^ delta) + seed * delta;
            c ^= Integer.rotateRight(c, z & 0x1F);

            // The sign bit is cleared before % 10, so idx is 0..9; the TreeMap keeps buckets
            // ascending.
            int idx = ((Integer.rotateLeft(l, 0x10) - c ^ z) & 0x7FFFFFFF) % 10;

            List<Integer> y = r.get(idx);
            if (y == null) {
                y = new ArrayList<>();
                r.put(idx, y);
            }
            // Stores the element XORed with the updated c.
            y.add(key ^ c);
        }

        return r;
    }

    //Computes transformed integer values from up to 32 input values using bitwise operations.
    public int[] mixIntsFourth(int[] arr) {
        // s and k carry across elements, which are read in input order.
        int s = 0x298837A2;
        int k = Integer.reverseBytes(seed) ^ 0x298837A2;
        int n = arr == null ? 0 : arr.length < 0x20 ? arr.length : 0x20;
        int[] res = new int[n];
        int p = 0;
        while (p < n) {
            int c = arr[p];
            int m = s + s;
            k = k + m - m * 0x149;
            int z = k ^ k;
            // Parsed as ((s + z) * 0xC7) & 3.
            int d = (s + z) * 0xC7 & 3;
            if (d == 0) {
                z ^= Integer.reverse(k);
            } else if (d == 1) {
                k -= k + k;
            } else if (d == 2) {
                k = ((s | z) ^ s & 0x11D) - (k - seed);
            } else {
                // Only this branch reads the element, multiplying it into s.
                s += c * s;
            }
            int x = z + (Integer.lowestOneBit(k) ^ z);
            // Parsed as rotateLeft(s, 11) ^ x ^ k; the post-increment writes the slot and then
            // advances p.
            res[p++] = Integer.rotateLeft(s, 0x0B) ^ x ^ k;
        }
        return res;
    }

    /**
     * Emits min(64, max(0, count)) packed longs from a carried state of s1, s2 and s3 started from
     * seed ^ count and constants. In each round the low two bits of s2 - p pick one of four
     * updates; s3, s1, s5 and s2 are then remixed, and s2 becomes the low word of the value.
     * Counts above 64 still seed s1 differently, so they can give different 64-value lists.
     */
    public List<Long> generateLongs(int count) {
        int s1 = seed ^ count;
        int rev = Integer.reverse(s1);
        int s2 = 887291958;
        int s3 = rev ^ 0x34E30036;

        List<Long> out = new ArrayList<Long>();
        int target = Math.min(64, Math.max(0, count));

        for (int p = 0; p < target; p++) {
            int rot = s2 & 31;
            int s4 = s3 + Integer.rotateLeft(s3, rot);
            // Parsed as (s2 - p) & 3.
            int sel = s2 - p & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s4 ^= Integer.rotateLeft(s1, s1 & 31) - ((s2 | p) ^ s2 & 0x1A4);
                        } else {
                            s1 ^= s2 * s4;
                        }
                    } else {
                        s4 -= s1 * s2 - Integer.rotateRight(s4, p & 31);
                    }
                } else {
                    s1 = (s2 ^ s2) - s4 * s2;
                }
            } else {
                s1 += Integer.rotateRight(s1, rot) + seed * s4;
            }
            int k = seed;
            int s5 = s2 ^ s1 - k + s1 * s1;
            s3 = s4 - (s1 << (s1 & 31) ^ (s4 + s4) * 147);
            s1 ^= s3 * s5;
            // Signed, wrapping test: with s5 = 10 it holds for s3 = 1 but not for s3 = -1, and an
            // addition that overflows past Integer.MAX_VALUE makes it false.
            if (s5 + s3 > s5) {
                int t = s5 ^ s5 + k;
                s5 = t ^ ((s3 + k) * 269 ^ t - s3);
            } else {
                s1 -= (s5 >> (s5 & 31)) - s1 * s3;
            }
            s2 = s5 - (k * s5 ^ s1 >> (s5 & 31));

            // s2 supplies the low 32 bits; (rotateLeft(s2, 6) - s3) ^ s1 the high 32.
            out.add((long) (Integer.rotateLeft(s2, 6) - s3 ^ s1) << 32 ^ s2 & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Overloads hashLongs(int) by parameter type. It folds up to 32 longs, each reduced to an int
     * by XORing its halves, into s2 and s3, and returns them packed into one long. s0 stays equal
     * to seed for the whole call, since it is never reassigned, so it acts as a fixed key in each
     * step.
     */
    public long hashLongs(long[] data) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292248;
        int s3 = bits ^ 0x34E30158;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long value = data[idx];

            int x = (int) (value ^ value >>> 32);

            int t = s2 + (Integer.lowestOneBit(x) ^ s2);
            int u = s3 + ((s3 | t) ^ s3 & 0x255);
            s3 = u ^ ((seed | u) ^ u & 0x299);

            // Left shift by seed's low five bits, then a signed comparison with seed.
            if (s3 << (s0 & 31) > s0) {
                s3 = Integer.rotateRight(t, x & 31) + (Integer.reverse(x) ^ s0);
                s2 = t + ((t << (s3 & 31)) - (t - x));
            } else {
                s2 = t ^ s3 >> (t & 31);
            }
        }

        // s2 supplies the low 32 bits; (rotateLeft(s2, 28) + s3) ^ seed the high 32.
        return (long) (Integer.rotateLeft(s2, 28) + s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters of input, read from the last one back, into segments that
     * hold characters in reverse order. A segment closes whenever the low two bits of a test word
     * built from s0, s2 and s3 are clear. The state carries across characters, null input gives an
     * empty list, and the segments joined give the reversed prefix.
     */
    public List<String> splitOnRotation(String input) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292361;
        int s3 = swapped ^ 0x34E301C9;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt((n - 1) - i);
            Integer.rotateLeft(s3, s2 & 31);
            // Each pass triples s0, so four passes multiply it by 81 with wrapping: 2 becomes 162.
            for (int j = 0; j < 4; j++) {
                s0 += s0 + s0;
            }
            int t;
            // s3 + s2 != s2 holds exactly when s3 is nonzero, under wrapping arithmetic as well.
            if (s3 + s2 != s2) {
                t = s0 - (Integer.reverseBytes(s2) ^ s3);
                s3 += Integer.rotateLeft(s2, s3 & 31) ^ (s3 ^ ch);
            } else {
                t = s0 - (s0 >> (s3 & 31) ^ (s0 + s0) * 775);
            }
            s3 -= s3 * seed - ((seed | s3) ^ s3 & 0xAC);
            s0 = t - (t + t) * 983;
            s2 -= s3 ^ s2;

            sb.append(ch);
            if (((Integer.rotateLeft(s2, 17) + s3 ^ s0) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Copies every entry of in, with no cap and in its iteration order, into a LinkedHashMap under
     * the key prefix + key + a full hex suffix, with each value passed through String.valueOf.
     * State carries across entries, so the suffix for a key depends on the entries before it. Null
     * keys and values become "null", a null prefix becomes empty, and a null map gives an empty
     * result.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292411;
        int s3 = swapped ^ 0x34E301FB;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            // Four passes, each rotating s3 by s0's low five bits.
            for (int i = 0; i < 4; i++) {
                int t = s0 + Integer.rotateLeft(s3, s0 & 31);
                s0 = t - ((s2 ^ s3) + (s3 ^ seed));
            }
            s0 += seed + s0;
            int sq = s0 * s0;
            int mix = sq - (s3 * sq - (sq ^ hash));
            s3 = ((s3 | mix) ^ s3 & 0x3DA) + (s3 + mix);

            // Four passes folding the hash's bit count, mix and s0 into s3.
            for (int j = 0; j < 4; j++) {
                s3 = s3 - (Integer.bitCount(hash) ^ mix ^ s0 + s3)
                        - ((mix >>> (s0 & 31)) + (Integer.bitCount(seed) ^ mix));
            }
            s2 = mix - ((s3 ^ s3) + (hash + mix) * 107);

            // A later entry producing the same key replaces the earlier value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(s2, 19) - s3 ^ s0), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters of input, in order, into segments, closing one when bit 1 of
     * a test word is clear. The state s0, s2 and s3 carries across characters and starts from the
     * bit-reversed seed. Each segment has at least one character, and the segments joined give the
     * processed prefix.
     */
    public String[] splitTokens(String input) {
        int s0 = seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292770;
        int s3 = rev ^ 0x34E30362;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);

            // Two passes with r = 1, then 0, using a signed test of s3 ^ r against s2.
            for (int r = 1; r >= 0; r--) {
                if ((s3 ^ r) >= s2) {
                    s2 ^= (s3 | s0) ^ s3 & 0xA2;
                } else {
                    s3 -= (s2 + s0) * 519 - (seed + s0) * 127;
                }
            }
            // The character's low five bits set shift and rotation amounts in this step.
            int sh = ch & 31;
            int t = s0 + ((s3 >>> sh) + (s3 ^ ch));
            s0 = t - (s2 << (t & 31));
            int u = s2 ^ Integer.bitCount(seed);
            s3 += (u | s3) ^ u & 0x391;
            s2 = u - Integer.rotateRight(s3, sh);

            sb.append(ch);
            // Parsed as ((rotateLeft(s2, 8) - s3) ^ s0) & 2.
            if (((Integer.rotateLeft(s2, 8) - s3 ^ s0) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        String[] arr = new String[out.size()];
        arr = out.toArray(arr);
        return arr;
    }

    /**
     * Combines two ints into one: a and b meet symmetrically in s0, but a also sets a rotation and
     * appears byte-reversed in the result, so swapping the arguments can change the output.
     */
    public int combinePair(int a, int b) {
        int s0 = b ^ a ^ seed;
        int s1 = 0x34E300BD ^ Integer.reverseBytes(s0);
        int s2 = s1 << (s0 & 31);

        // Two passes; lowestOneBit(r) is 1 for r = 1 and 0 for r = 0.
        for (int r = 1; r >= 0; r--) {
            if ((Integer.lowestOneBit(r) ^ s1) != 23) {
                s1 -= (s1 + s2) * 23 + Integer.rotateRight(s0, a & 31);
            } else {
                s2 ^= Integer.rotateLeft(s0, s2 & 31);
            }
        }

        int s3 = s0 - (s1 ^ s2);
        // Parsed as ((reverseBytes(a) ^ s2) + rotateLeft(s3, s2 & 31)) ^ s3 ^ (rotateLeft(s2, 15)
        // - s1).
        return (Integer.reverseBytes(a) ^ s2) + Integer.rotateLeft(s3, s2 & 31) ^ s3 ^ Integer.rotateLeft(s2, 15) - s1;
    }

    /**
     * Maps the first 64 characters of input, read from the last one back, to one output character
     * each, drawn from the carried s0, s2 and s3 and from the character. Null input gives an empty
     * string, and the output has exactly as many characters as were read.
     */
    public String encodePrintable(String input) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292727;
        int s3 = swapped ^ 0x34E30337;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int ring = 0; ring < n; ring++) {
            char ch = data.charAt((n - 1) - ring);

            int t = s2 + Integer.rotateLeft(s3, ch & 31);
            // Parsed as (t - s0) & 3, which picks one of four updates.
            int sel = t - s0 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s0 += (s0 + s3) * 267;
                        } else {
                            t -= seed + s3;
                        }
                    } else {
                        s3 += t - ch - (seed + t);
                    }
                } else {
                    s0 -= s0 * s3;
                }
            } else {
                s3 += s0;
            }
            s0 += (s0 ^ s3) - ((t | s3) ^ t & 0x36A);
            int u = t - ((Integer.lowestOneBit(ch) ^ s3) - ((s0 | s3) ^ s0 & 0x190));
            // Two passes.
            for (int j = 0; j < 2; j++) {
                u = u - (Integer.rotateLeft(s0, u & 31) ^ ((seed | s3) ^ s3 & 0x19)) ^ s3 >> (s3 & 31);
            }
            // s2 is rebuilt from the character times s3, so each character directly shapes its own
            // output character.
            s2 = s3 * ch;

            // project into printable range 0x20..0x5F
            sb.append((char) (((Integer.rotateLeft(s2, 18) - s3 ^ s0) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Walks up to 32 elements, updating s1, s2 and s3 from each, and returns the index of the last
     * element whose computed word equals target, or -1 when none does. The scan never stops early,
     * so a later match replaces an earlier one; target also seeds s1.
     */
    public int indexOfMatchSeeded(int[] nums, int target) {
        int s1 = seed ^ target;
        int bits = Integer.bitCount(s1);
        int s2 = 887292049;
        int s3 = bits ^ 0x34E30091;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = nums[i];
            parts[0] = s3 * v;
            parts[1] = Integer.reverseBytes(seed) ^ s2;
            parts[2] = s1 + v;
            // Three passes, each XORing into s3 the value of s2 shifted right, with sign, by one
            // part's low five bits.
            for (int j = 0; j < 3; j++) {
                s3 ^= s2 >> (parts[j] & 31);
            }

            int sel = (s2 ^ s2) & 3;
            int t;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    left = s3 + s3;
                    right = (seed | s1) ^ s1 & 0x139;
                } else {
                    left = Integer.highestOneBit(seed) ^ s2;
                    right = Integer.lowestOneBit(seed) ^ s3;
                }
                t = s1 + (left - right);
            } else {
                t = s1 ^ (Integer.highestOneBit(v) ^ s2) + (s3 + s3) * 295;
            }

            int u = s2 ^ t;
            int k = seed;
            int w = t + (u ^ s2 + k);
            s2 = Integer.lowestOneBit(s2 ^ w * s3 - (w >> (k & 31))) ^ w ^ w - w;
            s1 = w - ((v + s3) * 165 ^ s3 - s3);

            // Parsed as (rotateLeft(s2, 7) ^ s1 ^ s3) == target.
            if ((Integer.rotateLeft(s2, 7) ^ s1 ^ s3) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives two GCD operands from x, y and mixed state, runs Euclid's algorithm on them in long
     * arithmetic, and returns the GCD XORed with a sign-extended int built from s0, s4 and s5.
     */
    public long gcdMixPair(int x, int y) {
        int s0 = x ^ y ^ seed;
        int s1 = Integer.reverseBytes(s0) ^ 0x34E300A2;
        int s2 = s1 - (s0 ^ s0 ^ (s1 + 887292066) * 313);
        int s3 = 0x34E300A2 ^ s2 >>> (x & 31);
        int s4 = s2 - (s2 + x);

        Integer.highestOneBit(seed);

        // Three passes rotating s4 by its own low five bits.
        for (int j = 0; j < 3; j++) {
            s4 = Integer.rotateLeft(s4, s4 & 31) - (s4 ^ s0);
        }
        int s5 = s3 - Integer.rotateLeft(s4, seed & 31);

        // Both operands are at least 1, and Math.abs works on long, so Integer.MIN_VALUE gives
        // 2147483648.
        long s6 = Math.abs((long) x) + (s0 & 0xFF) + 1L;
        long s7 = Math.abs((long) y) + (s5 & 0xFF) + 1L;

        // Euclid's algorithm
        while (true) {
            // Each pass moves the divisor into s6 and the remainder into s7; with 12 and 18 it
            // visits (18, 12), (12, 6), (6, 0) and returns from s8 = 6.
            long s8 = s6;
            s6 = s7;
            if (s6 == 0L) {
                // The int term is sign-extended before the XOR.
                return s8 ^ (s0 ^ Integer.rotateLeft(s5, 21) + s4);
            }
            s7 = s8 % s6;
        }
    }

    /**
     * Counts up to 32 words by key, where a key is the trimmed word followed by a one- or
     * two-character hex tag from 0 to 1f taken from carried state, so equal words can receive
     * different tags. Null words count under the empty string plus a tag, and counts sit in a
     * LinkedHashMap in first-seen key order.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292431;
        int s3 = swapped ^ 0x34E3020F;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = (str == null) ? 0 : str.hashCode();

            s3 ^= s0;
            int t = s2 ^ s2 + h ^ ((s3 | h) ^ s3 & 0x1D6);
            // The low two bits of s3 ^ h, 0 to 3, pick one of four updates.
            int sel = (s3 ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t = (t ^ Integer.bitCount(seed)) + (s0 + s0) * 497;
                    } else {
                        s0 -= (h + t) * 273;
                    }
                } else {
                    t ^= s0 - seed;
                }
            } else {
                s0 += s0 >>> (seed & 31);
            }

            // Three passes; s0 + s3 != s0 holds exactly when s3 is nonzero.
            for (int j = 0; j < 3; j++) {
                if (s0 + s3 != s0) {
                    t = Integer.rotateRight(s0, t & 31);
                } else {
                    t = t >>> (t & 31) ^ (Integer.reverse(s3) ^ s0);
                }
            }
            s2 = t ^ (s0 << (seed & 31)) + (Integer.bitCount(s0) ^ s3);

            String cleaned = (str == null ? "" : str.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(s2, 1) - s3 ^ s0) & 0x1F);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Combines two ints into one: a and b meet symmetrically in s0, but a also multiplies into s1,
     * so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int s0 = b ^ a ^ seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292467;
        int s3 = rev ^ 0x34E30233;

        int s1 = s0 - s3;
        // Each of three passes sets t = s1 * (1 - a), with wrapping, then XORs in a constant times
        // s3.
        for (int j = 0; j < 3; j++) {
            int t = s1 - s1 * a;
            s1 = t ^ 887292467 * s3 + (t ^ t);
        }

        // Three passes mixing s2 with its own rotation by seed's low five bits, then feeding s2
        // into s1.
        for (int j = 0; j < 3; j++) {
            s2 ^= Integer.rotateLeft(s2, seed & 31);
            s1 += Integer.rotateRight(s2, seed & 31) ^ s1 * s2;
        }

        int u = ((s3 | s3) ^ s3 & 0x2B3) + Integer.rotateRight(s1, seed & 31) ^ s3;
        int k = seed;
        int w = u + ((s1 + k) * 871 - (s2 << (s1 & 31)));
        return w ^ (s1 ^ Integer.rotateLeft(s2 + (k ^ w), 29));
    }

    /**
     * Hashes the first 64 characters of msg, read from the last one back, into one int. nonce and
     * seed enter together as nonce ^ seed, and s0, s2 and s3 carry across characters. A null msg
     * hashes as the empty string, so the value comes from the initial state alone.
     */
    public int hashString(String msg, int nonce) {
        int s0 = nonce ^ seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292051;
        int s3 = rev ^ 0x34E30093;

        String data = (msg != null) ? msg : "";
        int n = Math.min(data.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            char ch = data.charAt((n - 1) - idx);

            int t = s3 ^ s3 * s0 - ((s0 | ch) ^ s0 & 0x2EF);
            parts[0] = s2 >>> (ch & 31);
            parts[1] = Integer.lowestOneBit(t) ^ t;
            // Two passes, each tripling s0 and subtracting a part and s2.
            for (int j = 0; j < 2; j++) {
                s0 += s0 + s0 - (parts[j] + s2);
            }
            // Three passes.
            for (int j = 0; j < 3; j++) {
                t = (Integer.bitCount(t) ^ s2) + (seed + s0);
                s2 ^= (s0 + s2) * 651;
            }
            int u = t - (t - ch);
            s3 = u + (((seed | u) ^ u & 0xC9) - (s0 ^ s2));
        }

        // Parsed as (rotateLeft(s2, 8) - s3) ^ s0.
        return Integer.rotateLeft(s2, 8) - s3 ^ s0;
    }

    /**
     * Hashes up to 32 values using carried s2 and s3 and sorts the hashed words, ascending or,
     * with descending set, descending; the returned array holds hash results, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int swapped = Integer.reverseBytes(seed);
        int s2 = 887292793;
        int s3 = swapped ^ 0x34E30379;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int high = Integer.highestOneBit(s3) ^ s3;
            int k = seed;
            int t = s3 - (Integer.rotateLeft(s2, k & 31) ^ ((s2 | k) ^ s2 & 0x219));
            int u = t ^ high - k;
            s3 = u - ((u + high) * 297 ^ u << (high & 31));
            s2 ^= Integer.rotateLeft(s3, k & 31);
            // high - high is zero, so the test is s2 > 0; only the first branch reads the element.
            int w = high - high < s2 ? high + ((s3 >> (s2 & 31)) + (v ^ s3)) - (seed + s3)
                    : ((high | s3) ^ s3 & 0x29B) + (Integer.highestOneBit(s2) ^ high);
            out[idx] = Integer.rotateLeft(s2, 21) - s3 ^ w;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of data, in order, into segments, closing one when bits 1 and
     * 2 of a test word are clear; s0 and s1 carry across characters, and null data gives an empty
     * array.
     */
    public String[] splitPieces(String data) {
        int s0 = seed;
        int s1 = 0x34E30304 ^ Integer.reverse(s0);

        String d = (data == null) ? "" : data;
        int n = Math.min(d.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = d.charAt(i);
            int[] parts = new int[2];

            int zero = s0 ^ s0;
            int r = s0 & 31;
            s0 = s1 - s1 + ((s0 ^ (zero << r) + Integer.rotateLeft(s1, r)) + zero) * 283;
            s1 -= (s0 + zero) * 301;
            parts[0] = s0 - seed;
            parts[1] = zero - seed;
            // Two passes XORing and adding the parts into s0.
            for (int j = 0; j < 2; j++) {
                s0 += parts[j] ^ s0;
            }

            sb.append(ch);
            if (((Integer.rotateLeft(zero, 12) ^ s0 ^ s1) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        String[] arr = new String[out.size()];
        arr = out.toArray(arr);
        return arr;
    }

    /**
     * Builds a 14-slot histogram from the first 64 characters, read from the last one back. Each
     * character adds 1 to 4 to one slot chosen from the carried s2, s3 and s5, so for n characters
     * the slots sum to between n and 4n.
     */
    public int[] charHistogram14(String data) {
        int bits = Integer.bitCount(seed);
        int s2 = 887292246;
        int s3 = bits ^ 0x34E30156;

        String d = (data == null) ? "" : data;
        int n = Math.min(d.length(), 64);

        int[] out = new int[14];

        for (int idx = 0; idx < n; idx++) {
            char ch = d.charAt((n - 1) - idx);

            int t = s2 * ch;
            int s5 = t - (t * ch ^ (t ^ s3));
            // Two passes; the test compares lowestOneBit(s5) ^ s2 with 19.
            for (int k = 0; k < 2; k++) {
                if ((Integer.lowestOneBit(s5) ^ s2) != 19) {
                    s5 ^= (s3 + s5) * 383;
                } else {
                    s3 >>= s3 & 31;
                }
            }
            s3 += s2 ^ s3 ^ s5 + s2;
            s2 += ch * s5 ^ Integer.rotateRight(s5, seed & 31);

            // The sign bit is cleared before % 14, so the slot is 0..13, and (s3 & 3) + 1 adds 1
            // to 4.
            out[((Integer.rotateLeft(s2, 22) - s3 ^ s5) & 0x7FFFFFFF) % 14] += (s3 & 3) + 1;
        }

        return out;
    }

    /**
     * Builds a 12-slot histogram from the first 64 characters, in order. Each step recomputes s0
     * from s2 and the character's low five bits, sets s2 to seed + s0, and adds 1 to 4 to one
     * slot.
     */
    public int[] charHistogram12(String data) {
        int s0 = seed;
        int s2 = Integer.bitCount(s0) ^ 0x34E302D2;

        String d = (data == null) ? "" : data;
        int n = Math.min(d.length(), 64);

        int[] out = new int[12];

        for (int idx = 0; idx < n; idx++) {
            char ch = d.charAt(idx);

            Integer.bitCount(s0);
            Integer.rotateLeft(s2, 18);
            int k = seed;
            // When s2 - seed equals 1, s0 is reset to zero.
            if (s2 - k != 1) {
                s0 = s2 << (ch & 31) ^ k * 813;
            } else {
                s0 = 0;
            }
            s2 = k + s0;

            // The sign bit is cleared before % 12; the rotated constant is the same at each step.
            out[((Integer.rotateLeft(887292626, 3) - s2 ^ s0) & 0x7FFFFFFF) % 12] += (s2 & 3) + 1;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles like mixDoubles but with its own state: each output is the input
     * times a factor from 1.0 to 128.0, divided by |s3| + 1, so signs are kept and NaN or infinite
     * inputs stay so. Only the low 32 bits of each double's bit pattern feed the state.
     */
    public double[] weightDoubles(double[] data) {
        int s0 = seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292394;
        int s3 = rev ^ 0x34E301EA;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int fold = (int) Double.doubleToLongBits(data[i]);

            int t = s2 - Integer.rotateLeft(s2, s0 & 31);
            int r = Integer.rotateRight(s0, t & 31);
            // The low two bits of r pick one of four updates.
            int sw = r & 3;
            if (sw != 0) {
                if (sw != 1) {
                    if (sw != 2) {
                        if (sw != 3) {
                            s0 = Integer.bitCount(s0) ^ s3;
                        } else {
                            s0 ^= s3 - s3 - (s0 - fold);
                        }
                    } else {
                        t -= t - s0 - ((s3 | fold) ^ s3 & 0x11C);
                    }
                } else {
                    t += Integer.rotateLeft(t, fold & 31) + (s3 + t);
                }
            } else {
                s3 = t - t - ((t | t) ^ t & 0x200);
            }

            s3 += (Integer.lowestOneBit(seed) ^ s3) + Integer.rotateRight(s0, t & 31);

            // Three passes.
            for (int j = 0; j < 3; j++) {
                s0 += Integer.rotateRight(t, fold & 31);
                t ^= t - s0;
            }

            s2 = t - Integer.rotateRight(s3, fold & 31);

            // s3 is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483649.0
            // as the divisor; an input of 3.0 with factor 2.0 and s3 = 1 gives 3.0.
            out[i] = data[i] * (((Integer.rotateLeft(s2, 11) - s3 ^ s0) & 0x7F) + 1.0) / (Math.abs((double) s3) + 1.0);
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order; s0, s2 and s3 carry across elements, so
     * each output depends on earlier elements.
     */
    public int[] mixInts(int[] data) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292532;
        int s3 = swapped ^ 0x34E30274;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = data[i];

            // Four passes with k = 0..3, using a signed test of s0 ^ k against s2.
            for (int k = 0; k < 4; k++) {
                if ((s0 ^ k) < s2) {
                    s2 = s2 - s3 ^ (s0 ^ x);
                } else {
                    s2 = Integer.rotateLeft(s2, s3 & 31);
                }
            }

            int m = s3 & 0x38D ^ (s3 | seed);
            s2 ^= s2 ^ m ^ s2 * x;
            // Parsed as (s0 | s0) ^ (s0 & 0x2C0), that is s0 with the 0x2C0 bits cleared, compared
            // signed with s0.
            if (((s0 | s0) ^ s0 & 0x2C0) >= s0) {
                int t = s2 - (((x | m) ^ m & 0x25) - (s0 + seed));
                s2 = t + (t - seed);
            } else {
                s0 += Integer.lowestOneBit(s0) ^ m ^ (Integer.reverseBytes(s0) ^ s0);
            }
            s3 = m - Integer.rotateRight(s0, m & 31) ^ Integer.rotateRight(s0, seed & 31);

            // Parsed as (rotateLeft(s2, 7) - s3) ^ s0.
            out[i] = Integer.rotateLeft(s2, 7) - s3 ^ s0;
        }

        return out;
    }

    /**
     * Mixes one int with seed through a single chain of steps, choosing between two early
     * adjustments by a signed comparison of data against a fixed threshold.
     */
    public int mixFinal(int data) {
        int s1 = seed ^ data;
        int rev = Integer.reverse(s1);
        int s2 = 887292468;
        int s3 = rev ^ 0x34E30234;

        if (138205840 >= data) {
            int v = Integer.bitCount(s1) ^ s1 ^ 887292468 * s1;
            s2 = s3 - s1 + Integer.rotateRight(v, seed & 31) + v;
        } else {
            s1 -= s1 ^ 0x34E30234 ^ s3 * s3;
        }

        int s4 = Integer.highestOneBit(seed) ^ s1;
        // Runs once, with r = 0.
        for (int r = 0; r >= 0; r--) {
            if ((s3 ^ s2) <= r) {
                s4 -= (seed + s2) * 233;
            } else {
                s4 = s2 * s3 ^ s2 - r;
            }
        }

        int t = s3 + s3 + s4 * s2;
        int z = t - ((Integer.bitCount(t) ^ s2) - (s3 + t));
        return Integer.rotateLeft(s2 - ((s3 ^ s3) - (z + s2) * 69), 28) - s3 ^ z;
    }

    /**
     * Folds up to 32 longs, each reduced to an int by XORing its halves, into s0, s2 and s3, and
     * returns them packed: s2 as the low 32 bits and (rotateLeft(s2, 20) + s3) ^ s0 as the high
     * 32.
     */
    public long mixLongs(long[] data) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292606;
        int s3 = swapped ^ 0x34E302BE;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lh = (int) (v ^ v >>> 32);

            s2 += s2 - s0;
            s0 -= lh;
            // (s2 ^ s0) == s0 holds exactly when s2 is zero.
            if ((s2 ^ s0) == s0) {
                s0 += Integer.reverseBytes(s0) ^ s2;
                s3 ^= s0 >>> (s2 & 31);
            } else {
                s2 -= s0 << (seed & 31);
            }
            s3 = s3 - (s0 * lh ^ s0 + s0) ^ lh + s0;
        }

        return (long) (Integer.rotateLeft(s2, 20) + s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from a state s1 started from a constant. count
     * only sets how many values there are, so for a given seed a shorter list is always a prefix
     * of a longer one.
     */
    public List<Long> generateLongSeries(int count) {
        Integer.reverseBytes(seed ^ count);

        List<Long> out = new ArrayList<Long>();
        int target = Math.min(64, Math.max(0, count));

        int s1 = 887292458;
        for (int p = 0; p < target; p++) {
            int s3 = Integer.bitCount(s1) ^ s1;
            int s4 = s1 + s1;
            int s5 = s3 ^ s4 * s4 + s3 * s3;
            s1 = (s4 >> (s4 & 31)) + (s1 ^ s5) + (seed + s5) * 511;

            // Two passes with r = 1, then 0.
            for (int r = 1; r >= 0; r--) {
                if ((Integer.reverse(s1) ^ s4) != s5) {
                    s1 += ((s5 | s5) ^ s5 & 0x6E) + (Integer.bitCount(s5) ^ s5);
                } else {
                    s4 = (s1 | r) ^ s1 & 0xF1 ^ s1 * s5;
                }
            }

            // s1 supplies the low 32 bits; rotateLeft(s1, 16) ^ s4 ^ s5 the high 32.
            out.add((long) (Integer.rotateLeft(s1, 16) ^ s4 ^ s5) << 32 ^ s1 & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from the last one back, into segments holding
     * characters in reverse order, closing one whenever bit 0 of a test word is clear. s0, s2 and
     * s3 carry across characters; null input gives an empty list.
     */
    public List<String> splitReverse(String input) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292083;
        int s3 = swapped ^ 0x34E300B3;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt((n - 1) - i);
            s3 += seed * s0;
            s0 += Integer.rotateRight(s2, s3 & 31);
            int sh = s0 & 31;
            s2 = s2 ^ Integer.rotateLeft(s2, sh) ^ (s3 << sh ^ s3 >>> (seed & 31));
            // Two passes XORing the square of s0 into s3.
            for (int j = 0; j < 2; j++) {
                s3 ^= s0 * s0;
            }

            sb.append(ch);
            if (((Integer.rotateLeft(s2, 20) + s3 ^ s0) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order, with s2 and s3 carried across elements.
     */
    public int[] scrambleBlock(int[] values) {
        int rev = Integer.reverse(seed);
        int s2 = 887292874;
        int s3 = rev ^ 0x34E303CA;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = s2 + s3;
            int k = seed;
            int t;
            // Left shift by seed's low five bits, then a signed comparison with the element.
            if (s2 << (k & 31) <= v) {
                t = sum ^ ((s3 | sum) ^ s3 & 0x20B) + ((s2 | s3) ^ s3 & 0x8C);
                s3 ^= t + v - (s3 - s3);
            } else {
                t = sum - (Integer.rotateRight(s2, k & 31) - (s2 ^ Integer.reverseBytes(s3)));
            }
            int u = Integer.lowestOneBit(v) ^ t;
            s3 = s3 * u ^ ((t | t) ^ t & 0x1D7);
            s2 = Integer.lowestOneBit(u) ^ s3;

            // Parsed as (t + (t - v)) ^ rotateLeft(s2, 15) ^ s3.
            out[i] = t + (t - v) ^ Integer.rotateLeft(s2, 15) ^ s3;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles: each output is the input times a factor from 1.0 to 128.0, divided
     * by |s3| + 1, so signs are kept. Only the low five bits of each double's bit pattern enter
     * the state, so values sharing those bits drive the same state changes.
     */
    public double[] scaleDoubles(double[] data) {
        int s0 = seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292648;
        int s3 = rev ^ 0x34E302E8;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int sh = (int) Double.doubleToLongBits(data[i]) & 31;
            int t = (s3 + s0) * 249 ^ Integer.rotateRight(s2, sh);
            s3 = t - s0 * t;
            int u = s2 - (s3 + s0 ^ Integer.rotateLeft(s2, s3 & 31));
            int w = u + ((Integer.reverse(seed) ^ u) + (s0 >> sh));

            for (int j = 0; j < 3; j++) {
                // w - w is zero, so the test is s3 > 0.
                if (w - w < s3) {
                    s3 = Integer.rotateLeft(s3, w & 31) + (s3 + s3);
                } else {
                    s0 ^= w * s3 ^ (seed ^ w);
                }
            }

            s2 = w - ((Integer.reverseBytes(s0) ^ s0) - (w - s3));

            // Math.abs on the double form of s3 keeps the divisor at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(s2, 27) + s3 ^ s0) & 0x7F) + 1.0) / (Math.abs((double) s3) + 1.0);
        }

        return out;
    }

    /**
     * Puts up to 32 ints, in input order, into TreeMap buckets 0..5 chosen from the carried s0, s2
     * and s3. Each stored value is the element XORed with s3, and only buckets that receive a
     * value appear.
     */
    public Map<Integer, List<Integer>> groupIntoSix(int[] values) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292520;
        int s3 = bits ^ 0x34E30268;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four passes with k = 0..3; s2 + s0 < k is signed and wrapping.
            for (int k = 0; k < 4; k++) {
                if (s2 + s0 < k) {
                    s0 ^= (s0 >>> (s3 & 31)) - ((s2 | v) ^ s2 & 0x2BD);
                } else {
                    s3 ^= (s0 + k) * 363;
                }
            }
            s3 -= s0 - s0 + (s2 ^ s0);
            Integer.bitCount(s3);
            s0 += s3 ^ s3;
            int t = (s0 | s3) ^ s0 & 0x1A9;
            s2 = t + (t + s3);

            // The sign bit is cleared before % 6, so the bucket is 0..5.
            int bucket = ((Integer.rotateLeft(s2, 14) + s3 ^ s0) & 0x7FFFFFFF) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ s3);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from the last one back, into reversed segments, closing
     * one when bits 1 and 2 of a test word are clear; s2 and s3 carry across characters.
     */
    public List<String> splitReverseChunks(String input) {
        int bits = Integer.bitCount(seed);
        int s2 = 887292271;
        int s3 = bits ^ 0x34E3016F;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt((n - 1) - i);
            Integer.bitCount(seed);
            int t = (s2 + ch) * 607 - seed * s3;
            s2 ^= s2 ^ s3 ^ t * s3;
            // Three passes: a left shift of t, then a signed comparison with s2.
            for (int j = 0; j < 3; j++) {
                if (t << (s3 & 31) >= s2) {
                    int k = seed;
                    t -= Integer.bitCount(k) ^ s2 ^ ((s2 | k) ^ s2 & 0x255);
                } else {
                    s2 -= Integer.rotateLeft(s2, t & 31) - (t + s2);
                }
            }
            int u = Integer.bitCount(s3) ^ t ^ (t + s2) * 391;

            sb.append(ch);
            if (((Integer.rotateLeft(s2, 13) ^ u ^ s3) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Mixes one int with seed in a single chain; value enters through s1 = seed ^ value and again
     * directly in t.
     */
    public int foldInt(int value) {
        int s1 = seed ^ value;
        int s2 = Integer.reverse(s1) ^ 0x34E30056;
        int rot = Integer.rotateRight(s1, 22);
        int s3 = s2 * seed;
        int s4 = s1 - (rot + 887291990 * seed) + (Integer.reverseBytes(seed) ^ 0x34E30056);
        int s5 = 887291990 + (s3 >> 22);
        int s6 = s4 ^ (s3 ^ s4);
        // Unsigned shift of s6 by seed's low five bits, compared signed with s3.
        if (s6 >>> (seed & 31) < s3) {
            s5 = s5 ^ s5 * seed - (s3 << (seed & 31)) ^ ((s6 | s3) ^ s6 & 0x125);
        } else {
            s3 ^= Integer.lowestOneBit(seed) ^ s5;
        }
        int t = s3 ^ s5 - s5 + (value + s5);
        return t ^ (t ^ s6 ^ Integer.rotateRight(s6, s6 & 31)) ^ (s6 ^ Integer.rotateLeft(s5, 28));
    }

    /**
     * Walks up to 32 elements, updating s1, s2 and s3, and returns the index of the last element
     * whose computed word equals target, or -1. The scan never stops early, and target also seeds
     * s1.
     */
    public int indexOfMatch(int[] nums, int target) {
        int s1 = seed ^ target;
        int bits = Integer.bitCount(s1);
        int s2 = 887292699;
        int s3 = bits ^ 0x34E3031B;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = s1 - ((s1 ^ v) - (s3 >> (v & 31)));
            int k = seed;
            int u;
            // Signed comparison of s2 ^ seed with the element.
            if ((s2 ^ k) > v) {
                u = (s3 ^ s2) + (v + s3) * 555;
                s2 = (s2 | s3) ^ s3 & 0x19D ^ s3 * s3;
            } else {
                u = t + (v * s2 ^ s2 - k);
            }
            int w = u - (s2 * u - ((s3 | s2) ^ s3 & 0x182)) ^ s3 - k;
            s1 = w - (s2 >>> (k & 31) ^ (w ^ s3));

            // Parsed as ((rotateLeft(s2, 15) + s3) ^ s1) == target.
            if ((Integer.rotateLeft(s2, 15) + s3 ^ s1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Copies every entry of in, uncapped and in iteration order, under prefix + key + a full hex
     * suffix from carried state, with String.valueOf applied to keys and values. A null map gives
     * an empty result, and a later entry with the same final key replaces the earlier one.
     */
    public Map<String, String> renameKeys(Map<String, String> in, String prefix) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292410;
        int s3 = swapped ^ 0x34E301FA;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            s2 = Integer.bitCount(s3) ^ s0;
            s3 ^= (s3 + s2) * 7;
            // Three passes.
            for (int j = 0; j < 3; j++) {
                s0 ^= s0 + s3 ^ s3 - seed;
            }
            // The low five bits of the key's hash set a shift and a rotation.
            int sh = hash & 31;
            s0 = (s3 + s3) * 131
                    - ((s0 ^ ((s3 | s0) ^ s3 & 0x3E5 ^ s0 >>> sh)) + (s3 - hash + Integer.rotateRight(s2, sh)) + s2);
            s3 = Integer.rotateLeft(s0, s2 & 31) - (Integer.reverseBytes(s3) ^ s0);

            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(s2, 28) ^ s0 ^ s3), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same contract as renameKeys with its own mixing: all entries are copied under prefix + key +
     * a hex suffix, with values through String.valueOf; s2 and s3 carry across entries, so the
     * suffix depends on position.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int bits = Integer.bitCount(seed);
        int s2 = 887292683;
        int s3 = bits ^ 0x34E3030B;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            int t = s3 + (s2 - s2);
            // Four passes, each rotating s2 by the hash's low five bits.
            for (int j = 0; j < 4; j++) {
                s2 -= Integer.lowestOneBit(s2) ^ s2 ^ Integer.rotateRight(s2, hash & 31);
                int k = seed;
                t ^= ((s2 | k) ^ s2 & 0x268) + (k + s2);
            }
            int shifted = t >> (s2 & 31);
            int u = shifted ^ shifted * hash;
            s3 = u ^ u ^ (u ^ hash);
            int w = u ^ (s3 << (s3 & 31)) - (u + s3) * 527;
            // Signed comparison after rotating s2 by w's low five bits.
            if (Integer.rotateRight(s2, w & 31) >= s3) {
                s3 -= Integer.rotateRight(w, hash & 31) ^ s2 + s3;
                s2 += s3 - s2 ^ (Integer.reverse(s2) ^ s3);
            } else {
                w -= (w | s3) ^ w & 0x10B;
            }

            out.put(pfx + key + Integer.toHexString(w ^ Integer.rotateLeft(s2, 18) - s3),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order. Only s0 and s2 carry across elements, and
     * most terms come from one constant rotated by the element's low five bits.
     */
    public int[] transformInts(int[] values) {
        int s0 = seed;
        int s2 = Integer.reverse(s0) ^ 0x34E300B6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = 0x34E300B6 ^ v;
            int sh = v & 31;
            int t = s2 ^ Integer.rotateRight(887292086, sh) + x;
            int u = s0 - (887292086 + s0) * 427;
            // Signed comparison of the element-derived x with t.
            if (x > t) {
                int w = Integer.rotateLeft(887292086, sh) - (u << (t & 31));
                t = (887292086 + u) * 733 + (u ^ w) ^ w;
            }
            s0 = (887292086 >>> sh) + (t + 887292086);
            s2 = t - (763363328 + ((seed | t) ^ t & 0x79)) ^ 0 - (s0 + s0) * 625;

            // The rotated constant is the same for every element, so the output varies only
            // through s0 and s2.
            out[i] = Integer.rotateLeft(887292086, 10) ^ s0 ^ s2;
        }

        return out;
    }

    /**
     * Builds a 10-slot histogram from the first 64 characters in order. Each character adds 1 to 4
     * to one slot chosen from the carried s0, s2 and s3, so for n characters the slots sum to
     * between n and 4n.
     */
    public int[] charHistogram10(String data) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292559;
        int s3 = bits ^ 0x34E3028F;

        String d = (data == null) ? "" : data;
        int n = Math.min(d.length(), 64);

        int[] out = new int[10];

        for (int idx = 0; idx < n; idx++) {
            char ch = d.charAt(idx);

            int t = s3 ^ Integer.rotateLeft(s0, s2 & 31);
            s3 = t ^ (t ^ s0);
            int u = s0 - (s2 + ch + (s0 + ch) * 207);
            int w = u ^ u - ch - (u + s3);
            // w * s2 wraps before the signed comparison with the character.
            if (w * s2 > ch) {
                s0 = w - Integer.rotateRight(s2, seed & 31);
                s3 >>>= s3 & 31;
            } else {
                s0 = seed + s2 - (s3 - s3);
            }
            s2 = ((s2 | s3) ^ s3 & 0x7D) + (s0 - seed);

            // The sign bit is cleared before % 10, so the slot is 0..9.
            out[((Integer.rotateLeft(s2, 23) - s3 ^ s0) & 0x7FFFFFFF) % 10] += (s3 & 3) + 1;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in order, into segments, closing one when the low three bits
     * of a test word are clear; s0, s2 and s3 carry across characters, and null input gives an
     * empty array.
     */
    public String[] splitSegments(String input) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887291995;
        int s3 = swapped ^ 0x34E3005B;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);
            s0 += seed * s2;
            // Two passes.
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(s3) ^ s2) == s3) {
                    s3 += Integer.rotateRight(s3, s2 & 31);
                } else {
                    s2 = (s2 ^ Integer.highestOneBit(s0)) + (s0 >> (seed & 31));
                }
            }
            int t = s2 ^ s3 * s2 + (Integer.highestOneBit(s2) ^ s0);
            int u = s3 ^ (s3 ^ seed ^ ((s0 | t) ^ s0 & 0x1E2));
            s2 = (Integer.highestOneBit(seed) ^ u) - (t ^ s0);
            s3 = u - (s0 + s0 ^ seed * u);

            sb.append(ch);
            if (((Integer.rotateLeft(s2, 28) + s3 ^ s0) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        String[] arr = new String[out.size()];
        arr = out.toArray(arr);
        return arr;
    }

    /**
     * A new HashMixer4 is created on every call, and its scrambleInt of value, not value itself, drives
     * the state.
     */
    public int hashDerived(int value) {
        int base = new HashMixer4().scrambleInt(value);
        int s1 = seed ^ base;
        int rev = Integer.reverse(s1);
        int s2 = 887292245;
        int s3 = rev ^ 0x34E30155;

        // Two passes; the signed test chooses between adding s1 - s3 and adding (s1 | s3) ^ (s1 &
        // 0x146).
        for (int j = 0; j < 2; j++) {
            s2 += (Integer.lowestOneBit(s3) ^ s1) >= s3 ? s1 - s3 : (s1 | s3) ^ s1 & 0x146;
        }
        int t = s2 - (Integer.rotateRight(s2, seed & 31) - (s1 + s3) * 483);
        int u = s3 + (t + s1);
        int k = seed;
        // The low two bits of (t | seed) ^ (t & 0x39F), 0 to 3, pick one of four updates.
        int sel = ((t | k) ^ t & 0x39F) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    s1 -= Integer.bitCount(k) ^ s1 ^ (Integer.highestOneBit(seed) ^ s1);
                } else {
                    u -= t - t;
                }
            } else {
                u -= t << (t & 31);
            }
        } else {
            u -= Integer.reverse(base) ^ s1 ^ s1 >>> (s1 & 31);
        }
        // base * u wraps before the 31-bit rotation.
        return Integer.rotateLeft(base * u, 31) ^ s1 ^ u;
    }

    /**
     * Derives two GCD operands from x, y and mixed state, runs Euclid's algorithm in long
     * arithmetic, and returns the GCD XORed with a sign-extended state int.
     */
    public long gcdMix(int x, int y) {
        int s0 = x ^ y ^ seed;
        int s1 = (Integer.bitCount(s0) ^ 0x34E302C7) - s0 * 887292615;
        int s2 = s0 << (s0 & 31) ^ ((s0 | 0x34E302C7) ^ s0 & 0x2C7);
        // Parsed as (s2 - constant) & 3; values 2 and 3 share the first inner branch.
        int sel = s2 - 887292615 & 3;
        if (sel != 0) {
            if (sel != 1) {
                s1 += 887292615 >>> (x & 31);
            } else {
                s2 ^= (s2 ^ s2) + ((s2 | 0x34E302C7) ^ s2 & 0x16A);
            }
        } else {
            s2 ^= 0x34E302C7 ^ x;
        }
        int t = s1 + (1904305024 + (s1 << (s2 & 31)));
        int u = t - (t ^ 0x34E302C7 ^ Integer.rotateLeft(s2, seed & 31));

        long s6 = Math.abs((long) x) + (s2 & 0xFF) + 1L;
        // This operand depends only on y: -50 gives 250, and it is always at least 200.
        long s7 = Math.abs((long) y) + 199 + 1L;

        // Euclid's algorithm
        while (true) {
            // Each pass moves the divisor to s6 and the remainder to s7, and returns s8 once the
            // divisor is zero.
            long s8 = s6;
            s6 = s7;
            if (s6 == 0L) {
                return s8 ^ (s2 ^ Integer.rotateLeft(887292615, 24) ^ u);
            }
            s7 = s8 % s6;
        }
    }

    /**
     * Same contract as renameKeys: all entries in iteration order, keyed prefix + key + a full hex
     * suffix from state carried across entries, with values through String.valueOf.
     */
    public Map<String, String> suffixKeys(Map<String, String> in, String prefix) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292338;
        int s3 = swapped ^ 0x34E301B2;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            int t = s2 - ((s3 | hash) ^ s3 & 0x1D7);
            // Signed, wrapping comparison of seed + s3 with t.
            if (seed + s3 <= t) {
                s3 = (s3 ^ (Integer.reverseBytes(hash) ^ t ^ s0 - hash)) - (t + s0) * 269;
            } else {
                t -= s3 + hash;
            }
            s2 = t - (hash ^ t ^ ((seed | s0) ^ s0 & 0x1FC)) ^ (Integer.reverseBytes(s0) ^ s3);

            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(s2, 19) + s3 ^ s0), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, and updates s2 and s3 per
     * cell. It returns s2 as the low 32 bits and (rotateLeft(s2, 31) + s3) ^ seed as the high 32,
     * since s0 is never reassigned.
     */
    public long hashMatrix(int[][] grid) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292775;
        int s3 = swapped ^ 0x34E30367;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int t = s3 ^ (Integer.reverse(seed) ^ s2 ^ s3 << (s0 & 31));
                    s2 ^= s0 ^ s0;
                    s3 = t ^ Integer.reverse(t);
                    // Four passes per cell.
                    for (int j = 0; j < 4; j++) {
                        s3 ^= s2 ^ seed;
                        s2 ^= (seed + s2) * 689 ^ (Integer.bitCount(s2) ^ s0);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(s2, 31) + s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. count also seeds s2, and idx runs from target
     * - 1 down to 0 to set shift amounts, so the first value uses the largest index.
     */
    public List<Long> generateLongsReverse(int count) {
        int swapped = Integer.reverseBytes(seed ^ count);
        int s1 = 887292110;
        int s2 = swapped ^ 0x34E300CE;

        List<Long> out = new ArrayList<Long>();
        int target = Math.min(64, Math.max(0, count));

        for (int p = 0; p < target; p++) {
            int idx = target - 1 - p;
            int sh = idx & 31;
            Integer.rotateLeft(s2, sh);
            int t = s2 ^ s1;
            // Four passes with r = 4 to 1, using a signed test against s2.
            for (int r = 4; r > 0; r--) {
                if (((s2 | r) ^ s2 & 0x57) < s2) {
                    t = s1 >> sh;
                } else {
                    s1 ^= s1 >> (s2 & 31);
                }
            }
            int u = s2 ^ Integer.rotateLeft(s2, s2 & 31) - idx * s1;
            int k = seed;
            s2 = u ^ (u >> (k & 31) ^ t >>> (k & 31));

            // s1 supplies the low 32 bits; the high 32 come from (rotateLeft(s1, 24) + s2) ^ (t -
            // t * s2).
            out.add((long) (Integer.rotateLeft(s1, 24) + s2 ^ t - t * s2) << 32 ^ s1 & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Mixes one int with seed through a fixed chain; value enters through s1 = seed ^ value and
     * directly in two places, a ternary and a rotation amount.
     */
    public int scrambleInt(int value) {
        int s1 = seed ^ value;
        int s2 = Integer.reverseBytes(s1) ^ 0x34E30296;
        int s3 = 887292566 + ((seed + s1) * 177 ^ s1 + s1);
        // The ternary picks its term by whether s1 - s2 equals s2 after wrapping.
        int s4 = s1 ^ (s1 - s2 == s2 ? (s1 ^ value) + ((s1 | s3) ^ s1 & 0x57) : (s2 + s1) * 483);
        int s5 = Integer.bitCount(s4) ^ s3;
        int s6 = s3 - (s5 + s4 + Integer.rotateLeft(s3, value & 31));
        // Three passes.
        for (int j = 0; j < 3; j++) {
            s6 ^= Integer.highestOneBit(s6) ^ s5 ^ s6 + s6;
            s5 ^= (seed + s4) * 305;
        }
        return Integer.rotateLeft(s6, 16) - s5 ^ s4;
    }

    /**
     * Hashes up to 32 values with carried s0, s2 and s3, then selection-sorts the hashed words;
     * the result holds hashes, not the inputs, and equal hashes may change their relative order.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292202;
        int s3 = bits ^ 0x34E3012A;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Three passes with r = 3 to 1.
            for (int r = 3; r > 0; r--) {
                if (((s2 | s3) ^ s2 & 6) < r) {
                    s2 = (Integer.highestOneBit(s0) ^ s3) - (s3 ^ s3);
                } else {
                    s0 = s2 ^ s3;
                }
            }
            s0 += seed + s0;
            int t = s2 ^ (Integer.lowestOneBit(v) ^ s2);
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateRight(s0, t & 31) + s0 * t;
            }
            s3 ^= (t >>> (s0 & 31)) + (Integer.highestOneBit(t) ^ s3);
            s2 = t - s3;
            out[idx] = Integer.rotateLeft(s2, 15) + s3 ^ s0;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 32 values with carried s0, s2 and s3, then insertion-sorts the hashed words;
     * the strict comparisons keep equal values in their relative order.
     */
    public int[] insertSortInts(int[] values, boolean descending) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292557;
        int s3 = swapped ^ 0x34E3028D;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Two passes; the product wraps before it is compared with s0.
            for (int j = 0; j < 2; j++) {
                if ((s2 + s3) * 617 == s0) {
                    s3 += s0 ^ v ^ ((s0 | v) ^ s0 & 0x91);
                } else {
                    s2 -= ((s2 | s2) ^ s2 & 0x3BC) + Integer.rotateRight(s2, s0 & 31);
                }
            }
            Integer.rotateLeft(s2, v & 31);
            // Three passes, each subtracting (s2 | s3) ^ (s2 & 0x240) from s0.
            for (int j = 0; j < 3; j++) {
                s0 -= (s2 | s3) ^ s2 & 0x240;
            }
            int t = s0 - (s3 + s3) * 33;
            int u = s3 + ((t | t) ^ t & 0x341);
            s3 = (u << (s2 & 31)) + (s2 ^ u);
            s0 = t - (Integer.rotateRight(s3, t & 31) - s2 * s2);
            out[idx] = Integer.rotateLeft(s2, 7) ^ s0 ^ s3;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed chain; the branch depends only on value's low five bits,
     * through a signed comparison of the rotated constant with the constant itself.
     */
    public int shuffleInt(int value) {
        int s1 = seed ^ value;
        int bits = Integer.bitCount(s1);
        int s2 = 887292469;
        int s3 = bits ^ 0x34E30235;
        int s4 = s3 ^ (s3 >>> 21) - 221051858;
        int sh = value & 31;
        if (Integer.rotateRight(887292469, sh) > 887292469) {
            s1 = s1 & 0x25B ^ (s1 | s4);
            s2 = 887292469 + ((s4 ^ 0x34E30235) + (s4 + value) * 129);
        } else {
            s4 -= s4 >>> sh;
        }
        int t = s2 + (value + s2) * 359;
        int u = s4 + ((s1 + s1) * 197 ^ Integer.rotateLeft(s1, s1 & 31));
        int w = s1 - seed * u;
        // t + t wraps before the 15-bit rotation.
        return Integer.rotateLeft(t + t, 15) ^ w ^ u;
    }

    /**
     * Puts up to 32 ints, read from the last one back, into TreeMap buckets 0..2. The bucket
     * choice follows the carried s2 and s3 alone, and each stored value is the element XORed with
     * s3.
     */
    public Map<Integer, List<Integer>> groupIntoThree(int[] values) {
        int swapped = Integer.reverseBytes(seed);
        int s2 = 887292596;
        int s3 = swapped ^ 0x34E302B4;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = Integer.bitCount(s2) ^ s3 ^ (Integer.highestOneBit(seed) ^ s3);
            int u = t + (t - s2);
            s2 = seed + s3;
            // Two passes.
            for (int j = 0; j < 2; j++) {
                s3 += (seed + u) * 199;
                s2 ^= (s3 ^ s3) + s3 * s2;
            }

            // The sign bit is cleared before % 3, so the bucket is 0..2.
            int bucket = ((u ^ Integer.rotateRight(s2, u & 31) ^ Integer.rotateLeft(s2, 14) - s3) & 0x7FFFFFFF) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ s3);
        }

        return out;
    }

    /**
     * Maps up to 32 bytes to output bytes, with key ^ seed seeding s1, and s1, s2 and s3 carried
     * across bytes; each output is the low 8 bits of rotateLeft(s2, 16) ^ s1 ^ s3.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int s1 = key ^ seed;
        int bits = Integer.bitCount(s1);
        int s2 = 887292151;
        int s3 = bits ^ 0x34E300F7;

        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // Four passes; the signed test compares s3, rotated by seed's low five bits, with s2.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(s3, seed & 31) >= s2) {
                    s3 = Integer.lowestOneBit(seed) ^ s2;
                } else {
                    s3 ^= s2 >> (s1 & 31);
                }
            }
            // Parsed as (s3 - b) & 3, with b sign-extended.
            int sel = s3 - b & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s3 += s1 + s1;
                        } else {
                            s2 = s1 >> (s3 & 31) ^ Integer.rotateRight(s2, seed & 31);
                        }
                    } else {
                        s3 ^= s1 ^ Integer.highestOneBit(b);
                    }
                }
            } else {
                s3 ^= s2 << (s2 & 31);
            }
            Integer.rotateLeft(s2, s2 & 31);
            s1 = (s2 | s3) ^ s2 & 0x169;
            // Left shift by the byte's low five bits, taken from its two's complement form, so -1
            // shifts by 31.
            s3 += s3 << (b & 31);

            out[i] = (byte) (Integer.rotateLeft(s2, 16) ^ s1 ^ s3);
        }

        return out;
    }

    /**
     * Counts up to 32 words under the trimmed word plus a one- or two-character hex tag from 0 to
     * 1f. The tag comes from state carried across positions and not from the word, so it depends
     * only on the position.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292621;
        int s3 = bits ^ 0x34E302CD;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            // Four passes.
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(s2) ^ s2) == s2) {
                    s3 -= Integer.reverseBytes(s2) ^ s3;
                } else {
                    s2 -= (s2 + s0) * 641;
                }
            }
            int t = s3 + Integer.rotateLeft(s0, seed & 31);
            s2 = Integer.highestOneBit(seed) ^ s0;
            int u = s0 ^ s0 - seed;
            s3 = t ^ (u + t ^ Integer.rotateLeft(u, u & 31));
            s0 = u + (Integer.highestOneBit(s2) ^ s2 ^ s2 * u);

            String cleaned = (str == null ? "" : str.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(s2, 3) - s3 ^ s0) & 0x1F);

            Integer prev = out.get(key);
            // A key's first occurrence stores 1 and each repeat adds one; the LinkedHashMap keeps
            // keys in first-seen order.
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from s1, s2 and s3, with count also seeding s1.
     * Each value has s2 as its low 32 bits and (rotateLeft(s2, 28) - s3) ^ s1 as its high 32.
     */
    public List<Long> generateLongStream(int count) {
        int s1 = seed ^ count;
        int rev = Integer.reverse(s1);
        int s2 = 887292097;
        int s3 = rev ^ 0x34E300C1;

        List<Long> out = new ArrayList<Long>();
        int target = Math.min(64, Math.max(0, count));

        for (int p = 0; p < target; p++) {
            s3 = (s3 ^ Integer.rotateLeft(s1, seed & 31) - Integer.rotateRight(s1, s3 & 31)) - s2 * s2;
            int k = seed;
            int t = s2 ^ (Integer.reverse(k) ^ s1 ^ (s3 ^ k));
            for (int j = 0; j < 2; j++) {
                s3 = (s1 | t) ^ s1 & 0x3B1;
            }
            s1 ^= Integer.highestOneBit(s3) ^ t;
            s2 = t ^ seed + s1;

            out.add((long) (Integer.rotateLeft(s2, 28) - s3 ^ s1) << 32 ^ s2 & 0xFFFFFFFFL);
        }

        return out;
    }
}
