/*
 * Computes deterministic hashes, transformed arrays, string chunks, keyed maps and sorted derived
 * values from ints, longs, doubles, bytes, strings and maps, all keyed by the public seed field.
 * Each method starts its own local registers from seed and fixed constants, and the array and
 * string methods thread those registers through a per-element loop, so each element's contribution
 * depends on every element before it. Inputs are cut to fixed sizes (32 array elements, 64
 * characters, 16 by 16 grid cells), and null strings or collections act as empty, which keeps loop
 * cost bounded. No method writes seed or any other field, so calls can run in any order. With the
 * same arguments and seed, every method except hashInt, which also calls IntMixer, gives the same
 * result. Several 64-bit results pack one mixed int into the high word and the spin register,
 * masked to unsigned, into the low word.
 */
package app.hash134;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Deterministic mixing routines over ints, longs, doubles, bytes, strings and
 * collections, all driven by {@link #seed}.
 */
public final class HashMixer3 {

    /** Mixing state shared by every method. */
    public int seed = 398951;

    /** Fixed constant assigned at construction. */
    public final long salt;

    public HashMixer3() {
        salt = 799270508L;
    }

    /**
     * Returns one int from two. right reaches the result only through base, while left is mixed in
     * at several later steps, so the function is not symmetric in its arguments; all arithmetic
     * wraps silently, so extreme values are valid input.
     */
    public int mixPair(int left, int right) {
        int base = right ^ left ^ this.seed;
        int mix = Integer.reverse(base) ^ 0x2fa3e967;
        int spread = 0x2fa3e967 ^ (Integer.reverse(base) ^ mix ^ Integer.rotateRight(799271271, 7));
        int acc = base + (mix + left + (base + mix) * 571);
        int out = spread ^ left;
        int state = this.seed;
        // The first arm runs only when mix times seed, with wrapping multiplication, equals left;
        // otherwise mix is reduced by acc shifted right, with its sign kept, by 0 to 31 bits.
        if (mix * state == left) {
            Integer.rotateLeft(mix, mix & 0x1f);
            out = mix ^ acc;
        } else {
            mix -= acc >> (state & 0x1f);
        }
        int sum = mix + left;
        // Multiplication binds before &, and since 883 leaves remainder 3 when divided by 4, the
        // low two bits equal (3 * sum) mod 4: sum = 1 gives branch 3, sum = 2 gives 2, sum = 6
        // gives 2.
        int branch = sum * 883 & 3;
        if (branch != 0) {
            if (branch != 1) {
                int step;
                if (branch != 2) {
                    if (branch != 3) {
                        out ^= ((this.seed | mix) ^ mix & 0x2e8) - (left + out);
                    } else {
                        step = (Integer.reverseBytes(mix) ^ mix) + (out - mix);
                        acc -= step;
                    }
                } else {
                    step = Integer.rotateLeft(acc, acc & 0x1f) ^ ((mix | out) ^ mix & 0xfd);
                    acc -= step;
                }
            } else {
                mix ^= left ^ mix ^ sum;
            }
        } else {
            out += (this.seed + out) * 243 + acc * mix;
        }
        return Integer.rotateLeft(out, 8) ^ acc ^ mix;
    }

    /**
     * Mixes two ints into one along a fixed sequence of steps with no data-dependent branch, so
     * every input pair costs the same.
     */
    public int foldPair(int left, int right) {
        int base = right ^ left ^ this.seed;
        int mix = Integer.reverse(base) ^ 0x2fa3e86c;
        int spin = 799271020 + (this.seed ^ 0x2fa3e86c);
        int round = 0;
        // mix does not change inside this loop, so all four passes rotate by the same amount and
        // the net rotation is 4 times (mix & 0x1f), taken modulo 32: with mix & 0x1f = 9 the total
        // is 36, which is 4 bits.
        for (int pass = 0; pass < 4; pass++) {
            spin = Integer.rotateLeft(spin, mix & 0x1f);
        }
        int acc = mix + ((base | left) ^ base & 0xba) - (left * base + (this.seed + base) * 27);
        // round was set to zero above, so this runs three times; base grows by spin - seed each
        // pass and acc is multiplied by 1 + base, with wrapping.
        for (; round < 3; round++) {
            base += spin - this.seed;
            acc += acc * base;
        }
        return Integer.rotateLeft(spin - (base << (acc & 0x1f)), 18) ^ base ^ acc;
    }

    /**
     * Splits at most the first 64 UTF-16 units of raw into consecutive non-empty pieces whose
     * concatenation equals that prefix; later characters are dropped, and null or empty input
     * yields an empty list.
     */
    public List<String> chunkString(String raw) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int spin = 799270779;
        int mix = reverse ^ 0x2fa3e77b;
        if (raw == null) {
            raw = "";
        }
        int limit = Math.min(raw.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        // state, spin and mix carry from one character to the next, so where a cut falls depends
        // on seed and on every earlier character, not only on the current one.
        for (int index = 0; index < limit; index++) {
            // charAt reads UTF-16 code units, so a surrogate pair can end up split across two
            // chunks.
            char c = raw.charAt(index);
            mix ^= Integer.rotateRight(spin, this.seed & 0x1f);
            int base = state + (spin ^ Integer.bitCount(state));
            int prev = base - 1;
            int acc = base + (prev - base ^ mix - c);
            int rounds = 4;
            // Four rounds: rounds counts 4, 3, 2, 1, and the break comes once it reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= Integer.rotateRight(prev, acc & 0x1f);
                acc ^= this.seed * prev;
                rounds = next;
            }
            spin = prev * acc;
            int current = this.seed;
            state = acc ^ spin - current - (current + acc) * 637;

            // The character is appended before the cut test, so every chunk holds at least one
            // character and an empty string is never added.
            sb.append(c);

            // a chunk ends wherever bit 2 of the mixed state is clear
            if (((Integer.rotateLeft(spin, 28) ^ state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The tail after the last cut becomes the final chunk; when the last character closed a
        // chunk, sb is empty and nothing more is added.
        if (sb.length() > 0) out.add(sb.toString());

        return out;
    }

    /**
     * left and right enter only through their xor, so swapping them gives the same result, and any
     * pair of equal arguments acts like passing zero for both.
     */
    public int combineInts(int left, int right) {
        int base = left ^ right ^ this.seed;
        int bits = Integer.bitCount(base) ^ 0x2fa3e9bd;
        int spread = 799271357 + (base ^ base ^ Integer.rotateRight(bits, bits & 0x1f));
        int top = bits ^ Integer.highestOneBit(spread);
        int state = this.seed;
        int acc = spread ^ ((top | state) ^ top & 0x3bf) + state * spread;
        int shift = base & 0x1f;
        Integer.rotateLeft(top, shift);
        // Each pass subtracts acc unsigned-shifted by shift; when base's low five bits are zero
        // the shift is zero, so the first pass sets acc to 0 and it stays 0.
        for (int pass = 0; pass < 4; pass++) {
            acc -= acc >>> shift;
        }
        // Addition binds before xor, so this is base xor (rotated acc plus top).
        return base ^ Integer.rotateLeft(acc, 12) + top;
    }

    /**
     * Folds at most the first 32 longs into one long; for null or empty input the loop is skipped
     * and the result comes from seed's start registers alone.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int spin = 799271493;
        int mix = reverse ^ 0x2fa3ea45;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int rounds = 3;
            // mix is fixed for the whole call, and mix + state equals state only when mix is zero
            // under wrapping addition, so for a given seed all three rounds take the same branch.
            do {
                if (mix + state == state) {
                    spin += Integer.reverse(state) ^ spin;
                } else {
                    spin ^= mix + rounds;
                }
            } while (--rounds > 0);
            // This sets spin to 3 * spin plus the long folded to an int by xoring its halves: v =
            // 1L << 32 folds to 1, and v = -1 folds to 0.
            spin += spin + spin + (int) (v ^ (v >>> 32));
            int current = this.seed;
            state = state - (spin + current + ((state | state) ^ state & 0x2bc)) + ((current | spin) ^ spin & 0x187);
        }

        // Shift binds before &, and & before ^, so the mixed int fills the high word and spin,
        // masked to unsigned, fills the low word; without the mask a negative spin such as -1
        // would sign-extend and overwrite all 32 high bits.
        return (long) (Integer.rotateLeft(spin, 19) + mix ^ state) << 32 ^ spin & 0xFFFFFFFFL;
    }

    /**
     * Returns a new array of at most 32 scaled values, each multiplied by a factor from 1 to 128
     * and divided by a divisor of at least 1, so no value changes sign, zero stays zero and NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int phase = 799270647;

        int i = 0;
        while (i < n) {
            // The cast keeps only the low 32 bits of the bit pattern, so doubles that differ only
            // in the sign, exponent or upper mantissa bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(phase, phase & 0x1f);
            int spread = this.seed * state;
            // state is never updated in this method and state ^ state is zero, so phase comes only
            // from this element's bits and seed; spread is likewise rebuilt from seed alone, so
            // each element is scaled independently of its neighbours.
            phase = (state ^ state) - (bits + state) * 461;

            int pass = 0;
            while (pass < 2) {
                int current = this.seed;
                spread += (state + current) * 683 + (Integer.lowestOneBit(current) ^ spread);
                pass++;
            }

            // The product is formed before the division, so a value near Double.MAX_VALUE can
            // overflow to infinity. Math.abs runs after the cast to double, so spread =
            // Integer.MIN_VALUE gives 2147483648.0 rather than a negative number, and & 0x7f plus
            // 1.0 puts the factor in 1 to 128.
            out[i] = values[i] * (((Integer.rotateLeft(phase, 22) - spread ^ state) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
            i++;
        }

        return out;
    }

    /**
     * Hashes at most the first 64 characters, with off xored into seed for the start state; a null
     * raw hashes like an empty one, giving a value that depends only on off and seed.
     */
    public int hashString(String raw, int off) {
        int mix = off ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 799270991;
        int spin = reverse ^ 0x2fa3e84f;
        if (raw == null) {
            raw = "";
        }
        int n = Math.min(raw.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = raw.charAt(i);
            // Three rounds; each picks its branch by comparing the wrapping difference acc - spin
            // with 25.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - spin >= 25) {
                    acc ^= Integer.reverseBytes(spin) ^ acc ^ (acc ^ acc);
                } else {
                    spin ^= spin * mix;
                }
                rounds = next;
            }
            int low = Integer.lowestOneBit(this.seed) ^ spin;
            // Subtraction binds before ^, and the character's low five bits choose how far mix is
            // rotated; the (spin ^ spin) term is zero.
            mix = mix ^ (spin ^ spin) - Integer.rotateRight(mix, c & 0x1f) ^ low * low;
            acc = low + (((this.seed | low) ^ low & 4) - (low + low) * 51);

            if ((spin ^ acc) <= acc) {
                acc += Integer.reverseBytes(spin) ^ spin;
                spin ^= ((spin | mix) ^ spin & 0x2f8) - (acc - c);
            } else {
                mix ^= (acc | acc) ^ acc & 0xff;
            }

            spin += Integer.highestOneBit(acc) ^ mix;
        }

        return Integer.rotateLeft(acc, 11) - spin ^ mix;
    }

    /**
     * Folds the first n = min(length, 32) longs, visiting indices n - 1 down to 0; for a
     * 40-element array that is indices 31 to 0, so elements 32 to 39 never count.
     */
    public long foldLongsReverse(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 799271144;
        int mix = reverseBytes ^ 0x2fa3e8e8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int rounds = 3;
            long v = values[n - 1 - i];
            // The long is folded to an int by xoring its high and low halves before it meets the
            // registers.
            int curr = (int) (v ^ (v >>> 32));

            state ^= (Integer.bitCount(mix) ^ mix) + (mix + mix) * 65;
            int shift = spin & 0x1f;
            mix ^= Integer.rotateRight(state, shift) + Integer.rotateRight(spin, shift);

            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The left shift by mix & 0x1f is followed by an arithmetic right shift by shift,
                // which copies the sign bit into the vacated high bits.
                state = mix << (mix & 0x1f) >> shift;
                rounds = next;
            }

            spin += (mix + curr) * 243;

            // pass runs 4, 3, 2, 1, and each pass compares the rotated mix with that pass number
            // as signed ints.
            int pass = 4;
            do {
                if (Integer.rotateLeft(mix, spin & 0x1f) >= pass) {
                    mix ^= mix - curr + (this.seed ^ spin);
                } else {
                    state += (state ^ spin) + ((state | mix) ^ state & 0x213);
                }
            } while (--pass > 0);
        }

        // Same layout as foldLongs: the mixed int fills the high word and spin, masked to
        // unsigned, the low word.
        return (long) (Integer.rotateLeft(spin, 3) ^ state ^ mix) << 32 ^ spin & 0xFFFFFFFFL;
    }

    /**
     * Maps one int to another using only seed and fixed constants, with no loop over data, so
     * every call costs the same.
     */
    public int scramble(int value) {
        int base = this.seed ^ value;
        int mix = Integer.reverseBytes(base) ^ 0x2fa3e6a2;
        int acc = base ^ ((base | mix) ^ base & 0x29);
        // Three rounds in which mix and acc feed each other, each round rotating the constant by
        // mix's low five bits.
        for (int i = 0; i < 3; i++) {
            mix ^= (this.seed | acc) ^ acc & 0x252 ^ (799270562 + acc) * 921;
            acc = mix - acc ^ Integer.rotateLeft(799270562, mix & 0x1f);
        }

        int rotated = Integer.rotateLeft(799270562, acc & 0x1f);
        int folded = value ^ 0x2fa3e6a2 ^ ((mix | mix) ^ mix & 0x10c);
        int result;
        // The subtraction wraps and the comparison is signed, so the branch depends on the values
        // of both mix and folded, not only on folded's sign.
        if (mix - folded > mix) {
            result = mix + ((folded ^ folded) + Integer.rotateRight(rotated, this.seed & 0x1f));
            rotated = this.seed + result - (result + result);
        } else {
            result = mix + mix - (folded + rotated) * 463;
        }

        return Integer.rotateLeft(folded - (folded - this.seed), 9) - result ^ rotated;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last one whose derived check
     * equals target, or -1 when none matches or values is null or empty; out is overwritten on
     * each hit, so a later match replaces an earlier one.
     */
    public int searchIndex(int[] values, int target) {
        // target seeds mix, and mix is then rebuilt from each element, so whether element i
        // matches depends on all elements before it.
        int mix = this.seed ^ target;
        int base = 0x2fa3e811 ^ Integer.reverseBytes(mix);

        int probe = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < probe; i++) {
            int value = values[i];
            int rotated = Integer.rotateRight(base, value & 0x1f);
            int spread = (mix | base) ^ base & 0x3e2;
            int acc = rotated + (spread + value) * 563;
            int rounds = 2;
            int current;
            // Two rounds; current still holds seed after the loop and is used below.
            do {
                acc -= acc - base ^ spread >> (base & 0x1f);
                current = this.seed;
                spread ^= (base + current) * 867 - (base + base);
            } while (--rounds > 0);

            int folded = spread ^ (acc ^ base) - base * current;
            int check;
            // acc * acc wraps, so this compares the low 32 bits of the square with value.
            if ((acc * acc) != value) {
                check = base - folded;
                folded += folded - check ^ Integer.rotateRight(check, current & 0x1f);
            } else {
                check = acc + ((Integer.bitCount(base) ^ acc) - (this.seed + folded));
            }

            mix = folded + (value ^ folded);

            if ((Integer.rotateLeft(check, 27) - base ^ mix) == target) out = i;
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are label + key + a hex suffix and whose
     * values are the source values as strings; a null source gives an empty map rather than null,
     * and a null label acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String label) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 799270642;
        int mix = reverseBytes ^ 0x2fa3e6f2;

        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;

        if (label == null) {
            label = "";
        }

        // Entries are visited in the source map's own iteration order and the registers carry from
        // entry to entry, so the suffixes depend on that order: a HashMap and a LinkedHashMap
        // holding the same entries can give different results.
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode never sees null;
            // values are converted the same way below.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int current = this.seed;

            // The sum wraps, so a large seed plus state can come out at or below 14 and take the
            // first branch.
            if (state + current <= 14) {
                spin ^= mix - mix;
                state += (state ^ spin) + (mix >> (state & 0x1f));
            } else {
                state += state + keyHash;
            }
            mix = state - current;

            int marker = 3;
            int shift;
            // Three passes, with marker at 3, 2, 1; shift keeps the last pass's value and is used
            // again after the loop.
            do {
                shift = state & 0x1f;
                if (Integer.rotateRight(state, shift) == mix) {
                    spin += (state + keyHash) * 581 + (mix + keyHash);
                } else {
                    mix ^= state + spin + (Integer.reverse(spin) ^ state);
                }
            } while (--marker > 0);

            int diff = spin - (spin + mix);
            int spread = diff + (diff - this.seed);
            spin = spread - (spread >> shift ^ state - spread);

            // Integer.toHexString prints the int as unsigned lower-case hex without leading zeros,
            // so the suffix is 1 to 8 characters: -1 gives ffffffff and 0 gives 0.
            String mapped = label + key + Integer.toHexString(Integer.rotateLeft(spin, 16) - mix ^ state);
            // If two entries produce the same mapped key, put replaces the earlier value but keeps
            // its first position, so the result can hold fewer entries than the source.
            out.put(mapped, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns one long per input, up to 32, as a running total: result[i] equals result[i - 1]
     * minus the packed word for element i, starting from zero, so result[0] is the negated first
     * word.
     */
    public long[] longsFromInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 799270841;
        int mix = reverseBytes ^ 0x2fa3e7b9;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long out = 0L;
        long[] result = new long[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = spin & 0x1f;
            // mix >> shift is arithmetic, then & 3 picks one of four values, and values 2 and 3
            // share the spin update.
            int branch = mix >> shift & 3;

            if (branch != 0) {
                if (branch != 1) {
                    spin -= Integer.rotateLeft(spin, shift) + (mix ^ state);
                } else {
                    mix -= Integer.rotateLeft(state, this.seed & 0x1f) ^ (mix + state) * 855;
                }
            } else {
                mix += Integer.rotateLeft(state, this.seed & 0x1f) + (state << (state & 0x1f));
            }

            int negated = mix - (mix + mix);
            int base = state + ((spin | negated) ^ spin & 0x19e);
            int delta = negated - (base - v ^ (negated ^ spin));
            state = base ^ base + delta - (base ^ base) ^ Integer.rotateRight(delta, spin & 0x1f);
            // mix is rebuilt from the new state and the current value, so the next element's
            // branch choice depends on this one.
            mix = state * v;

            // Subtracting into out instead of assigning makes each slot depend on every earlier
            // element; the subtraction wraps on overflow.
            out -= (long) (Integer.rotateLeft(spin, 17) - mix ^ state) << 32 ^ spin & 0xFFFFFFFFL;
            result[i] = out;
        }

        return result;
    }

    /**
     * Emits s clamped to 0..64 longs: s = -5 gives an empty list, s = 3 gives three entries and s
     * = 100 gives 64; s also enters the start state through mix.
     */
    public List<Long> longListFromInt(int s) {
        int mix = this.seed ^ s;
        int reverse = Integer.reverse(mix);
        int spin = 799270625;
        int acc = reverse ^ 0x2fa3e6e1;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, s));

        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0, so with count = 3 it takes 2, 1, 0 and brings
            // the position into the mix.
            int back = count - 1 - i;
            // branch is 0 to 3, and values 2 and 3 share the spin update.
            int branch = (Integer.bitCount(acc) ^ acc) & 3;

            if (branch != 0) {
                if (branch != 1) {
                    spin ^= Integer.reverseBytes(mix) ^ spin ^ mix - mix;
                } else {
                    acc = (mix | spin) ^ mix & 0x34;
                }
            } else {
                mix -= (acc + back) * 659 - mix * acc;
            }

            int base = ((spin | mix) ^ mix & 0x7b) + (mix ^ Integer.bitCount(mix));
            spin = Integer.reverseBytes(base) ^ base;

            int rounds = 2;
            // Two rounds, with next equal to 1 and then 0, serving as the comparison bound.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(base, acc & 0x1f) <= next) {
                    acc ^= acc * base - (spin >>> (this.seed & 0x1f));
                } else {
                    spin ^= (Integer.lowestOneBit(base) ^ base) + ((this.seed | spin) ^ spin & 0x257);
                }
                rounds = next;
            }

            int folded = base - ((this.seed | spin) ^ spin & 0xd7);
            mix = folded ^ ((back | acc) ^ acc & 0x33b) + ((folded | folded) ^ folded & 0x25f);

            // Packs the mixed int into the high word and spin, masked to unsigned, into the low
            // word.
            out.add((long) (Integer.rotateLeft(spin, 19) - acc ^ mix) << 32 ^ spin & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Returns one byte per input byte, at most 32; longer input is cut and null gives an empty
     * array. seedOffset is xored with seed for the start state, and acc carries each byte into the
     * outputs for all later bytes.
     */
    public byte[] transformBytes(byte[] in, int seedOffset) {
        int mix = seedOffset ^ this.seed;
        int reverse = Integer.reverse(mix);
        int spin = 799270937;
        int acc = reverse ^ 0x2fa3e819;

        int arrayLength = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[arrayLength];

        for (int i = 0; i < arrayLength; i++) {
            byte b = in[i];
            int rounds = 3;
            // Three rounds; the test uses the wrapping product of spin and mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (spin * mix != 29) {
                    mix ^= this.seed ^ mix;
                } else {
                    spin -= acc - next ^ acc + acc;
                }
                rounds = next;
            }

            // Rebuilt for each byte, the three words give three rotation amounts, each taken from
            // its low five bits.
            int[] points = new int[3];
            int base = (spin | acc) ^ acc & 0xd5;
            points[0] = Integer.rotateLeft(acc, base & 0x1f);
            points[1] = mix * base;
            points[2] = this.seed * acc;
            for (int k = 0; k < 3; k++) {
                mix += Integer.rotateRight(mix, points[k] & 0x1f) - (this.seed + acc) * 303;
            }

            // b is sign-extended when promoted to int, so the byte 0xFF enters as -1, not 255.
            acc -= (mix + base) * 869 + b;
            spin = base + (this.seed ^ base);

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(spin, 11) - acc ^ mix);
        }

        return out;
    }

    /**
     * Returns one long per input int, at most 32, each a running difference of packed words, as in
     * longsFromInts.
     */
    public long[] mixIntPairs(int[] values) {
        int state = this.seed;
        int spin = Integer.reverseBytes(state) ^ 0x2fa3e8e9;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long packed = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int[] words = new int[4];
            int v = values[i];
            int side = spin ^ 0x2fa3e8e9;

            words[0] = Integer.lowestOneBit(v) ^ state;
            words[1] = Integer.rotateLeft(state, this.seed & 0x1f);
            words[2] = state - side;
            words[3] = side * 799271145;

            // Each word picks an unsigned shift of the constant through its low five bits, and the
            // four results are xored into state in order.
            for (int k = 0; k < 4; k++) {
                state ^= -90364911 + (799271145 >>> (words[k] & 0x1f));
            }

            spin = side - (state * side + Integer.rotateLeft(799271145, this.seed & 0x1f));

            // spin + d != d holds exactly when spin is non-zero, since the same d is added to both
            // sides under wrapping, so the first branch runs unless spin is zero at that pass.
            for (int d = 0; d < 3; d++) {
                if (spin + d != d) {
                    spin ^= 799271145 >>> (v & 0x1f);
                } else {
                    spin += this.seed + spin ^ 799271145 - spin;
                }
            }

            state ^= this.seed ^ 0x2fa3e8e9;

            // The low word of each subtracted term is the masked constant, so element data reaches
            // the term only through its high word.
            packed -= (long) (Integer.rotateLeft(799271145, 29) + spin ^ state) << 32 ^ 799271145 & 0xFFFFFFFFL;
            out[i] = packed;
        }

        return out;
    }

    /**
     * Returns seven counters filled from at most the first 64 characters; each character adds 1 to
     * 4 to one counter, so null or empty input gives all zeros and n characters add between n and
     * 4n in total.
     */
    public int[] bucketCounts(String raw) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int spin = 799270948;
        int mix = reverse ^ 0x2fa3e824;

        if (raw == null) {
            raw = "";
        }
        int n = Math.min(raw.length(), 64);

        int[] counts = new int[7];

        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(i);
            // char is zero-extended to int (0 to 65535), and & binds before ^, so this adds (spin
            // | ch) ^ (spin & 0xf8).
            state += (spin | ch) ^ spin & 0xf8;
            int base = mix ^ Integer.rotateRight(state, spin & 0x1f);

            int rounds = 4;
            int square;
            // The body runs four times with base unchanged, so square ends as base * base with
            // wrapping.
            do {
                square = base * base;
            } while (--rounds > 0);

            int rotated = Integer.rotateRight(state, ch & 0x1f);
            int current = this.seed;
            mix = base ^ (rotated ^ square * current);
            spin = Integer.lowestOneBit(current) ^ mix ^ ch + mix;

            // Clearing the sign bit before % keeps the index in 0..6: a raw value of -5 masks to
            // 2147483643, whose remainder by 7 is 4. The increment (mix & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(spin, 14) + mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }

        return counts;
    }

    /**
     * Passes value through a new IntMixer, xors the result with seed, then folds four derived
     * words into acc before the final rotate and xor.
     */
    public int hashInt(int value) {
        int[] words = new int[4];
        int mixed = new IntMixer().mix(value);
        int base = this.seed ^ mixed;
        int acc = Integer.reverseBytes(base) ^ 0x2fa3e6b4 ^ base + 799270580 - base * 799270580;
        int spread = 0x2fa3e6b4 ^ 799270580 >>> (mixed & 0x1f);
        int mix = base + (spread - spread - (spread + spread) * 891);

        words[0] = mix * mix;
        words[1] = this.seed + spread;
        words[2] = spread >> (mix & 0x1f);
        words[3] = (mix | acc) ^ mix & 0x21e;

        // Each word gives a rotation of spread through its low five bits plus a masked term, and
        // all four are xored into acc in order.
        for (int i = 0; i < 4; i++) {
            acc ^= Integer.rotateLeft(spread, words[i] & 0x1f) + ((words[i] | spread) ^ spread & 0xe0);
        }

        int folded = spread - (((spread | spread) ^ spread & 0x345) - (mixed + acc) * 331);
        return Integer.rotateLeft(folded * acc + (mix - folded), 15) + acc ^ mix;
    }

    /**
     * Derives one int per input, up to 32, from the chained registers and sorts those derived
     * values, so the output is sorted hashes, not a permutation of values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int spin = 799270671;
        int mix = reverse ^ 0x2fa3e70f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int m = values[i];

            mix -= Integer.bitCount(spin) ^ mix ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            int base = state - ((state | state) ^ state & 0x174);

            // The difference is signed and wraps; at 8 or below, the input m is mixed into mix.
            if (base - mix <= 8) {
                mix += m * base;
                base ^= base - mix;
            } else {
                spin = (spin + mix) * 127 ^ mix - this.seed;
            }

            int shift = spin & 0x1f;
            // mix and shift do not change across the four passes, so base ends as mix
            // arithmetically shifted right by shift.
            for (int pass = 0; pass < 4; pass++) {
                base = mix >> shift;
            }

            int folded = (base ^ base) - (mix + base);
            state = base - (folded >>> (mix & 0x1f));
            spin = folded * mix + (state + folded) * 703;
            out[i] = Integer.rotateLeft(spin, 12) - mix ^ state;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // k tracks the position of the extreme value in i..n-1, and the strict comparison
            // keeps the earliest of equal extremes. Ascending example with [3, 1, 2]: i = 0 picks
            // k = 1 and gives [1, 3, 2], then i = 1 picks k = 2 and gives [1, 2, 3].
            int k = i;
            int minBest = i + 1;
            for (int j = minBest; j < n; j++) {
                int currVal = out[j];
                int minVal = out[k];
                boolean improves = descending ? (currVal > minVal) : (currVal < minVal);
                if (improves) {
                    k = j;
                }
            }
            // When k equals i the element is swapped with itself, which leaves the array
            // unchanged.
            int tmp = out[i];
            out[i] = out[k];
            out[k] = tmp;
        }

        return out;
    }

    /**
     * Maps each of at most 32 ints to a new int, chaining spin, mix and state between elements, so
     * each output depends on its element and on all earlier ones.
     */
    public int[] mapInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 799270729;
        int mix = reverseBytes ^ 0x2fa3e749;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = (spin >>> (state & 0x1f)) + spin * v;
            spin = base - (mix * base - ((base | mix) ^ base & 0x265));
            mix ^= (this.seed | state) ^ state & 0xbf;

            int rounds = 4;
            // Four rounds with rounds at 4, 3, 2, 1, for which Integer.lowestOneBit gives 4, 1, 2,
            // 1.
            do {
                if ((Integer.reverse(spin) ^ state) == mix) {
                    state = (Integer.reverse(v) ^ state) - (Integer.bitCount(state) ^ spin);
                } else {
                    state = state ^ Integer.lowestOneBit(rounds) ^ (this.seed + mix) * 349;
                }
            } while (--rounds > 0);

            out[i] = Integer.rotateLeft(spin, 2) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Emits s clamped to 0..64 longs, each packed with the mixed int high and spin low; s also
     * enters the start state through mix.
     */
    public List<Long> longListFromSeed(int s) {
        int mix = this.seed ^ s;
        int bitCount = Integer.bitCount(mix);
        int spin = 799271363;
        int acc = bitCount ^ 0x2fa3e9c3;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, s));

        for (int i = 0; i < count; i++) {
            // keep cycles through 0..31 twice over at most 64 positions and serves both as an
            // unsigned shift of mix and as a left shift of spin.
            int keep = i & 0x1f;

            // >>> fills with zeros, so for keep above 0 the shifted mix is non-negative.
            if (mix >>> keep != spin) {
                int current = this.seed;
                mix = (mix + spin) * 741 - (acc + current);
                acc ^= Integer.rotateRight(spin, current & 0x1f) ^ mix << (this.seed & 0x1f);
            } else {
                spin += Integer.rotateLeft(mix, keep);
            }

            int base = mix ^ i ^ (mix + i) * 279;
            spin -= (base ^ i) - (spin << keep);
            mix = base - (((acc | base) ^ acc & 0x1f0) + (base + spin));

            out.add((long) (Integer.rotateLeft(spin, 20) - acc ^ mix) << 32 ^ spin & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Hashes a grid of at most 16 rows by 16 columns into one long; later rows and columns are
     * ignored, and null or empty rows leave every register unchanged.
     */
    public long hash2D(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int spin = 799271050;
        int cursor = bitCount ^ 0x2fa3e88a;

        int outer = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < outer; i++) {
            int[] row = rows[i];
            if (row == null) continue;

            int inner = Math.min(row.length, 16);

            for (int j = 0; j < inner; j++) {
                // Cells are read right to left within the first inner columns: for a row of 20
                // values, j = 0 reads index 15 and j = 15 reads index 0.
                int value = rows[i][inner - 1 - j];

                state += cursor - this.seed;
                int shift = state & 0x1f;
                spin = ((spin | cursor) ^ spin & 0x1c1) + (spin << shift);
                cursor += (value + state) * 859;

                // The low two bits of cursor xored with its byte-reversed form give the four-way
                // choice, 0 to 3.
                int branch = (Integer.reverseBytes(cursor) ^ cursor) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            if (branch != 3) {
                                state ^= Integer.rotateLeft(state, shift) + (state ^ state);
                            } else {
                                spin = spin - spin - ((state | state) ^ state & 0x2bb);
                            }
                        } else {
                            spin = (this.seed + state) * 85 ^ spin;
                        }
                    } else {
                        state += Integer.rotateRight(spin, this.seed & 0x1f) - state * cursor;
                    }
                } else {
                    spin = cursor >>> shift;
                }
            }
        }

        // Packs the mixed int into the high word and spin, masked to unsigned, into the low word.
        return (long) (Integer.rotateLeft(spin, 26) + cursor ^ state) << 32 ^ spin & 0xFFFFFFFFL;
    }

    /**
     * Derives pattern, flow and total from the inputs, runs Euclid's algorithm on the absolute
     * inputs each raised by a derived offset, and xors the gcd with those registers.
     */
    public long gcdHash(int left, int right) {
        int base = left ^ right ^ this.seed;
        int mix = Integer.reverse(base) ^ 0x2fa3e74e;
        int spread = mix + (799270734 + mix);
        int offset = base - base + (799270734 + this.seed);
        int spin = offset + Integer.rotateRight(base, offset & 0x1f);
        int pattern = base - (spin - this.seed ^ (spin + spread) * 283);

        int tail;
        if ((spin ^ spread) >= spread) {
            int zero = pattern - pattern;
            spread += spin - pattern - zero;
            tail = Integer.rotateRight(pattern, left & 0x1f) - zero;
        } else {
            tail = (spin | spin) ^ spin & 0x1fa;
        }

        int total = spread + tail;
        int flow = spin - ((this.seed + pattern) * 357 ^ (pattern ^ left));

        // Three rounds; the comparison uses the wrapping product of seed and flow.
        int rounds = 3;
        do {
            if (this.seed * flow >= total) {
                total -= total - pattern - (pattern ^ pattern);
            } else {
                flow += total * pattern;
            }
        } while (--rounds > 0);

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative; adding a masked register (0 to 255) and 1 keeps both operands at
        // least 1, so the gcd is at least 1.
        long aa = Math.abs((long) left) + (pattern & 0xff) + 1L;
        long bb = Math.abs((long) right) + (flow & 0xff) + 1L;

        // Euclid's algorithm on the two bounded inputs
        while (bb != 0) {
            // Trace for aa = 13 and bb = 19: the pair goes (19, 13), (13, 6), (6, 1), (1, 0), so
            // aa ends as 1.
            long t = bb;
            bb = aa % bb;
            aa = t;
        }

        // The int on the right is sign-extended to long before the xor, so a negative value flips
        // all 32 high bits of the gcd.
        return aa ^ (pattern ^ Integer.rotateLeft(flow, 7) + total);
    }

    /**
     * Counts keys after turning each of at most 32 elements into its trimmed text plus a hex
     * suffix from 0 to 1f; null elements are counted under the suffix alone.
     */
    public Map<String, Integer> countHashKeys(String[] keys) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int spin = 799270651;
        int mix = reverse ^ 0x2fa3e6fb;

        int r = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < r; i++) {
            String k0 = keys[i];
            // A null element hashes as 0 and still advances the registers, so it changes the
            // suffixes of every later key.
            int t = (k0 == null) ? 0 : k0.hashCode();

            for (int pass = 0; pass < 2; pass++) {
                mix = (mix ^ state) + (Integer.highestOneBit(mix) ^ state);
            }
            state = state + (state - mix) - (t + spin);
            mix = mix + (spin - t - (mix + mix)) ^ this.seed * state;
            spin = Integer.rotateRight(state, spin & 0x1f) - (spin - this.seed);

            String base = (k0 == null) ? "" : k0.trim();
            // The mask gives 0 to 31, printed as one or two hex digits, "0" to "1f"; because the
            // suffix length varies, different elements can yield the same key and share a count.
            String key = base + Integer.toHexString((Integer.rotateLeft(spin, 16) - mix ^ state) & 0x1f);

            // A missing key starts at 0; updating an existing key keeps its first insertion
            // position in the LinkedHashMap.
            Integer count = out.get(key);
            if (count == null) count = 0;
            out.put(key, count + 1);
        }

        return out;
    }

    /**
     * Same counting contract as countHashKeys, trimmed text plus a 0 to 1f hex suffix, with its
     * own start constants and register updates.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 799271324;
        int mix = reverseBytes ^ 0x2fa3e99c;

        int s = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < s; i++) {
            String k0 = keys[i];
            int t = (k0 == null) ? 0 : k0.hashCode();

            int square;
            int spread;
            // mix - spin equals mix exactly when spin is zero under wrapping subtraction, so the
            // first branch runs only for a zero spin.
            if (mix - spin == mix) {
                spin ^= Integer.rotateLeft(state, spin & 0x1f);
                square = spin * spin;
                spread = Integer.bitCount(this.seed) ^ state;
            } else {
                square = (this.seed + state) * 759;
                spread = mix >>> (t & 0x1f);
            }

            int base = spin - (square + spread);
            int folded = mix + (base - this.seed ^ state * state);
            spin = base + (folded ^ base);
            state ^= spin << (folded & 0x1f);
            // Integer.lowestOneBit(t) is zero only when t is zero, as it is for a null element.
            mix = folded ^ Integer.lowestOneBit(t) ^ (spin ^ spin);

            String root = (k0 == null) ? "" : k0.trim();
            String key = root + Integer.toHexString((Integer.rotateLeft(spin, 13) - mix ^ state) & 0x1f);

            Integer count = out.get(key);
            if (count == null) count = 0;
            out.put(key, count + 1);
        }

        return out;
    }

    /**
     * Like gcdHash with a different setup: the gcd of the two bounded absolute inputs is xored
     * with z and with spread added to the rotated spin.
     */
    public long euclidHash(int left, int right) {
        int base = left ^ right ^ this.seed;
        int bits = Integer.bitCount(base) ^ 0x2fa3e7dd;
        int spread = bits + ((base | bits) ^ base & 0x56);
        int state = this.seed;
        int pattern = 799270877 - (spread ^ state ^ spread * state);

        // Signed comparison; otherwise pattern - spread + spread is added, which doubles pattern
        // with wrapping.
        if ((state ^ pattern) > 1) {
            base += (Integer.lowestOneBit(base) ^ base) + (pattern - spread);
        } else {
            pattern += pattern - spread + spread;
        }

        int z = base + (pattern * spread + spread * spread);
        int spin = pattern ^ spread;

        // As in gcdHash, widening to long and adding 1 keep both operands positive even for
        // Integer.MIN_VALUE.
        long aaa = Math.abs((long) left) + (z & 0xff) + 1L;
        long bbb = Math.abs((long) right) + (spin & 0xff) + 1L;

        // Euclid's algorithm on the two bounded inputs
        while (bbb != 0) {
            // When aaa < bbb the first step only swaps them: for 4 and 10 the pair goes (10, 4),
            // (4, 2), (2, 0), giving a gcd of 2.
            long t = aaa % bbb;
            aaa = bbb;
            bbb = t;
        }

        return aaa ^ (z ^ Integer.rotateLeft(spin, 30) + spread);
    }

    /**
     * A further key counter with the same contract as countHashKeys, using a single-round update
     * and a three-way branch on the rotated spin.
     */
    public Map<String, Integer> countTrimmedKeysAlt(String[] keys) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int spin = 799270571;
        int mix = bitCount ^ 0x2fa3e6ab;

        int s = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < s; i++) {
            String k0 = keys[i];
            int t = (k0 == null) ? 0 : k0.hashCode();

            int y = 1;
            // y starts at 1, so the body runs once per key.
            while (true) {
                int next = y - 1;
                if (y <= 0) {
                    break;
                }
                spin -= Integer.rotateLeft(spin, this.seed & 0x1f) ^ (mix ^ t);
                state += Integer.highestOneBit(state) ^ state;
                y = next;
            }

            spin = state - spin;
            int acc = state - (Integer.reverseBytes(spin) ^ mix);
            // branch is 0 to 3, and values 2 and 3 share the acc update.
            int branch = Integer.rotateRight(spin, spin & 0x1f) & 3;

            if (branch != 0) {
                if (branch != 1) {
                    acc -= (spin | mix) ^ spin & 0x11d;
                } else {
                    mix ^= t * acc + (mix + acc);
                }
            } else {
                int rotated = Integer.rotateRight(spin, acc & 0x1f);
                acc = Integer.rotateRight(acc, mix & 0x1f) ^ rotated;
            }

            state = acc ^ mix + spin;

            String base = (k0 == null) ? "" : k0.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(spin, 2) - mix ^ state) & 0x1f);

            Integer count = out.get(key);
            // A new key gets 1 and an existing key its count plus 1.
            out.put(key, (count == null) ? 1 : (1 + count));
        }

        return out;
    }

    /**
     * Groups at most 32 values into buckets 0 to 13, storing each value xored with the current
     * mix; only buckets that receive a value appear, in order of first use, and each list keeps
     * input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int spin = 799270890;
        int mix = reverse ^ 0x2fa3e7ea;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            Integer.rotateLeft(state, state & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                state -= Integer.rotateLeft(mix, spin & 0x1f) ^ spin << (state & 0x1f);
            }

            // Arithmetic shift by v's low five bits, so a negative state stays negative.
            int shifted = state >> (v & 0x1f);
            int current = this.seed;
            int wave = mix + (mix * current ^ shifted + v);
            state ^= (Integer.lowestOneBit(current) ^ wave) + (Integer.lowestOneBit(wave) ^ wave);
            spin = shifted ^ (wave ^ shifted) + ((wave | state) ^ wave & 0x37a);
            mix = wave - Integer.rotateLeft(spin, spin & 0x1f);

            // The sign bit is cleared before % 14, keeping the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(spin, 31) + mix ^ state) & 0x7fffffff) % 14;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }

            // The stored int equals v only when mix is zero, and mix depends on earlier elements
            // too.
            list.add(v ^ mix);
        }

        return out;
    }

    /**
     * Same grid traversal as hash2D, at most 16 by 16, right to left in each row, skipping null
     * rows, with a different per-cell mix and the same packing.
     */
    public long hash2DAlt(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int spin = 799270952;
        int mix = reverseBytes ^ 0x2fa3e828;

        int outer = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < outer; i++) {
            int[] row = rows[i];
            if (row == null) continue;

            int inner = Math.min(row.length, 16);

            for (int j = 0; j < inner; j++) {
                int value = rows[i][inner - 1 - j];
                int side = state + spin * mix;

                // Three passes; the first branch runs unless spin + mix equals 12 under wrapping
                // addition.
                for (int pass = 0; pass < 3; pass++) {
                    if (spin + mix != 12) {
                        spin -= Integer.rotateRight(side, mix & 0x1f) + (spin + value);
                    } else {
                        spin += Integer.rotateRight(side, this.seed & 0x1f) ^ ((side | side) ^ side & 0x68);
                    }
                }

                spin ^= (mix + spin) * 391;
                int shift = spin & 0x1f;
                int layer;
                // Rotating leaves mix unchanged when shift is zero or when mix, like 0 or -1,
                // looks the same under any rotation; those cases take the second branch.
                if (Integer.rotateRight(mix, shift) != mix) {
                    layer = mix ^ (side ^ spin);
                    side += Integer.rotateRight(layer, shift) - (spin ^ spin);
                } else {
                    layer = mix + (mix - value + (mix >>> shift));
                }

                mix = layer + side * layer;
                state = side + mix * side;
            }
        }

        return (long) (Integer.rotateLeft(spin, 30) + mix ^ state) << 32 ^ spin & 0xFFFFFFFFL;
    }

    /**
     * One output byte per input byte, at most 32, each depending on seedOffset, seed and all
     * earlier bytes through the carried registers.
     */
    public byte[] mixBytes(byte[] in, int seedOffset) {
        int mix = seedOffset ^ this.seed;
        int reverse = Integer.reverse(mix);
        int spin = 799270674;
        int acc = reverse ^ 0x2fa3e712;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // b is sign-extended, so the byte 0x80 enters as -128.
            int lane = mix - (mix + acc + (spin + b));
            acc ^= Integer.reverse(lane);
            int current = this.seed;
            mix = lane + (spin + current - (lane ^ acc));
            Integer.bitCount(current);
            Integer.rotateRight(mix, this.seed & 0x1f);

            // Four passes, each folding seed and mix into spin.
            for (int pass = 0; pass < 4; pass++) {
                spin ^= (this.seed + mix) * 711 - (Integer.lowestOneBit(spin) ^ mix);
            }

            // & binds before ^: the byte, with its sign extension, is ORed with acc, then xored
            // with acc's low three bits.
            spin ^= (b | acc) ^ acc & 7;
            out[i] = (byte) (Integer.rotateLeft(spin, 2) + acc ^ mix);
        }

        return out;
    }

    /**
     * Folds at most 32 longs, read from index psi - 1 down to 0, into one long packed like the
     * other folds.
     */
    public long foldLongsAlt(long[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phi = 799270952;
        int rho = reverseBytes ^ 0x2fa3e828;

        int psi = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < psi; i++) {
            long tau = in[psi - 1 - i];
            // The long is folded to an int by xoring its halves.
            int iota = (int) (tau ^ (tau >>> 32));

            int theta = state - (Integer.lowestOneBit(iota) ^ rho ^ ((state | phi) ^ state & 0x29e));
            int sigma = theta ^ (this.seed ^ theta);
            phi = Integer.rotateRight(phi, sigma & 0x1f);

            int p = 4;
            // Four rounds with next at 3, 2, 1, 0, used both in the comparison and in the phi
            // reset.
            while (true) {
                int next = p - 1;
                if (p <= 0) {
                    break;
                }
                if (((rho | next) ^ rho & 0x13f) != sigma) {
                    sigma += phi * phi + phi * iota;
                } else {
                    phi = rho ^ next;
                }
                p = next;
            }

            int current = this.seed;
            rho = (phi ^ phi) - (phi >> (current & 0x1f));
            state = sigma + (sigma ^ current);

            // Unsigned shift by iota's low five bits, then & 3 picks one of four paths; values 2
            // and 3 share the first/second update of rho.
            int branch = state >>> (iota & 0x1f) & 3;
            if (branch != 0) {
                int first;
                int second;
                if (branch != 1) {
                    first = state >>> (current & 0x1f);
                    second = rho - current;
                } else {
                    first = (phi | current) ^ phi & 0x1b6;
                    second = rho >>> (phi & 0x1f);
                }
                rho -= first + second;
            } else {
                state -= Integer.rotateLeft(phi, phi & 0x1f) + (rho ^ state);
            }
        }

        // The cast to long comes before the shift, so all 32 bits of the mixed int reach the high
        // word.
        long lambda = (long) (Integer.rotateLeft(phi, 28) + rho ^ state) << 32;

        return lambda ^ phi & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most the first 64 characters, with offset xored into seed as count; a null in is
     * hashed as empty, so the result then depends only on offset and seed.
     */
    public int hashStringAlt(String in, int offset) {
        int count = this.seed ^ offset;
        int bitCount = Integer.bitCount(count);

        int layout = 799270865;
        int acc = bitCount ^ 0x2fa3e7d1;

        if (in == null) in = "";
        int len = Math.min(in.length(), 64);

        for (int i = 0; i < len; i++) {
            char rune = in.charAt(i);

            // char widens without sign, so acc drops by 0 to 65535 for each character.
            acc -= rune;

            for (int j = 0; j < 4; j++) {
                // The two count terms cancel, so each pass adds layout ^ seed, and the four passes
                // add 4 * (layout ^ seed) with wrapping.
                count += layout ^ count ^ (this.seed ^ count);
            }

            layout = count + acc - (Integer.lowestOneBit(rune) ^ acc ^ Integer.highestOneBit(acc));

            // noise is 0 to 3, taken from the masked registers.
            int noise = ((count | acc) ^ count & 0x2ef) & 3;

            if (noise != 0) {
                if (noise != 1) {
                    if (noise != 2) {
                        if (noise != 3) {
                            layout += count + layout;
                        } else {
                            layout -= Integer.rotateRight(count, rune & 0x1f);
                        }
                    } else {
                        acc -= rune * count - (this.seed + layout) * 883;
                    }
                } else {
                    count += count ^ layout ^ (rune + layout) * 887;
                }
            } else {
                acc = (acc ^ layout) + (acc >> (layout & 0x1f));
            }
        }

        return Integer.rotateLeft(layout, 17) ^ count ^ acc;
    }

    /**
     * A further key counter: trimmed text plus a hex suffix from 0 to 1f, counted per resulting
     * key in first-seen order.
     */
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int state = this.seed;
        int key = Integer.bitCount(state);

        int spin = 799271483;
        int ghost = key ^ 0x2fa3ea3b;

        int total = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            String term = keys[i];
            int part = (term == null) ? 0 : term.hashCode();

            int base = state ^ Integer.rotateRight(state, state & 0x1f) + (spin + spin) * 147;
            int spread = ghost ^ (base + ghost ^ (base ^ ghost));
            state = base - (base ^ part) ^ spread * part;
            ghost = spread - part ^ (this.seed + spin) * 169;

            // Four rounds with next at 3, 2, 1, 0; each either rotates state or resets spin.
            int j = 4;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(next) ^ ghost) >= next) {
                    state = Integer.rotateLeft(state, ghost & 0x1f);
                } else {
                    spin = ghost + state;
                }
                j = next;
            }

            String root = (term == null) ? "" : term.trim();
            // Addition binds before ^, then & 0x1f keeps five bits for the suffix.
            String suffix = Integer.toHexString((Integer.rotateLeft(spin, 6) + ghost ^ state) & 0x1f);

            String mapKey = root + suffix;

            Integer current = out.get(mapKey);
            if (current == null) current = 0;
            out.put(mapKey, current + 1);
        }

        return out;
    }

    /**
     * Derives one int per input, up to 32, and sorts those derived ints, not the inputs.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int aura = this.seed;
        int bitCount = Integer.bitCount(aura);

        int spinner = 799271451;
        int fog = bitCount ^ 0x2fa3ea1b;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int item = values[i];
            int mote = aura + (spinner - item - ((spinner | spinner) ^ spinner & 0x26b));

            // The body runs once per element.
            for (int j = 0; j < 1; j++) {
                if (((mote | fog) ^ mote & 0x88) <= 29) {
                    fog += fog - this.seed;
                } else {
                    mote += fog + fog ^ Integer.rotateRight(fog, this.seed & 0x1f);
                }
            }

            int folded = fog ^ item;
            spinner ^= folded;

            for (int j = 0; j < 4; j++) {
                mote = (mote + mote) * 827 + (this.seed + spinner) * 935;
            }

            fog -= folded + spinner * mote;
            aura = mote + (spinner - this.seed);
            out[i] = Integer.rotateLeft(spinner, 13) + fog ^ aura;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // Ascending example with [3, 1, 2]: key 1 shifts 3 right and lands at index 0, giving
            // [1, 3, 2]; key 2 shifts 3 and stops at index 1, giving [1, 2, 3]. Strict comparisons
            // stop at equal values, so equal values keep their order.
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes at most the first 64 characters but walks them from the last of those back to the
     * first; for a 100-character string that is indices 63 down to 0.
     */
    public int hashStringReverse(String in, int offset) {
        int pulse = this.seed ^ offset;
        int reverse = Integer.reverse(pulse);

        int drift = 799270823;
        int glyph = reverse ^ 0x2fa3e7a7;

        if (in == null) in = "";
        int span = Math.min(in.length(), 64);

        for (int i = 0; i < span; i++) {
            char rune = in.charAt(span - 1 - i);
            int current = this.seed;

            // glyph keeps its start value for the whole call, so drift comes out the same for
            // every character.
            drift = (glyph | current) ^ glyph & 0x265;
            pulse = pulse >>> (current & 0x1f) ^ glyph * pulse;

            int j = 4;
            do {
                // The test depends only on drift, which is fixed for the call, so every round for
                // every character takes the same branch.
                if ((drift + drift) * 173 <= 28) {
                    pulse ^= pulse << (drift & 0x1f) ^ Integer.rotateRight(drift, rune & 0x1f);
                } else {
                    pulse -= (pulse | drift) ^ pulse & 0xd9;
                }
            } while (--j > 0);
        }

        return Integer.rotateLeft(drift, 3) ^ pulse ^ glyph;
    }
}
