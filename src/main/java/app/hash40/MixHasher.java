/*
 * Derives deterministic pseudo-random values from ints, longs, doubles, byte arrays, strings,
 * string arrays, maps and int matrices. Each input is stirred into a few local int registers with
 * xor, add, multiply, shifts, rotations and bit or byte reversal, and the registers are then
 * folded into the result. Each method reads the public seed field and none writes it, so results
 * depend only on the arguments and the current seed, and the methods can be called in any order.
 * Inputs are bounded before mixing: arrays to 32 elements, matrices to 16 by 16, strings to 64
 * characters and list sizes to 64, with null treated as empty. String methods hash to an int,
 * count characters into buckets, emit one scrambled character per input character, or cut the text
 * wherever a bit test on the registers is zero. The pair methods run Euclid's algorithm on
 * operands built from the inputs and xor the divisor with a mixed word.
 */
package app.hash40;

import app.hash77.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    public final long salt = 210823354L;
    /**
     * Every method reads this value to start its registers, and nothing in this class assigns it.
     * Changing it from outside changes every later result.
     */
    public int seed = 700088;

    /**
     * Hashes one int. x is xored with seed, byte-reversed and blended, and then two bits of a
     * rotated c choose one of four finishing steps. Modes 1 and 3 replace result, mode 2 adds to
     * c, and mode 0 left-shifts acc. In modes 0 and 2, result keeps its starting constant when it
     * is rotated into the return value.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int reversed = Integer.reverseBytes(mixed);
        int result = 210823915;
        int state = reversed ^ 0xc90eaeb;
        // lowestOneBit isolates the lowest set bit of x, so x = 12 contributes 4 and x = 0
        // contributes 0.
        int blend = (Integer.lowestOneBit(x) ^ state) + state * mixed;
        // The shift count is the low five bits of blend, 0 to 31. Shifting a positive constant
        // right keeps c nonnegative and never larger than that constant, and a count of 0 leaves
        // it unchanged.
        int c = 210823915 >> (blend & 0x1f);
        // & binds tighter than ^, and ^ binds looser than + and -, so the right side parses as (c
        // - (...)) ^ rotateRight(c, 11).
        int acc = c - (blend + ((blend | blend) ^ blend & 0x33f)) ^ Integer.rotateRight(c, 11);
        // mode is two bits (0 to 3) of c rotated by the seed's low five bits, so the same x can
        // take a different branch under a different seed.
        int mode = Integer.rotateRight(c, seed & 0x1f) & 3;
        if (mode != 0) {
            int delta;
            if (mode != 1) {
                if (mode == 2) {
                    c += Integer.rotateLeft(210823915, 11) ^ ((acc | acc) ^ acc & 0x1ad);
                } else {
                    delta = (c << (c & 0x1f)) + acc * 210823915;
                    result = 210823915 - delta;
                }
            } else {
                delta = c + c - 210823915 * acc;
                result = 210823915 - delta;
            }
        } else {
            acc <<= c & 0x1f;
        }
        return acc ^ Integer.rotateLeft(result, 23) ^ c;
    }

    /**
     * Maps up to the first 32 values to an array of equal length, and a null array yields an empty
     * one. key and mix carry over from one element to the next, so out[i] depends on values[0..i]
     * and not only on values[i].
     */
    public int[] mixIntArray(int[] values) {
        int reversed = Integer.reverse(seed);
        int key = 210823513;
        int mix = reversed ^ 0xc90e959;

        // Capping at 32 bounds the work; longer arrays are truncated, not rejected.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            // parts is rebuilt for each element and folded into acc in slot order, so reordering
            // its slots changes the output.
            int[] parts = new int[4];
            int v = values[i];
            // & binds tighter than ^ here and throughout the class, so this is (key | mix) ^ (key
            // & 0x1d6).
            int acc = (key | mix) ^ key & 0x1d6;
            // shift is 0 to 31, taken from the element's low five bits; for v = 37 it is 5.
            int shift = v & 0x1f;
            parts[0] = Integer.rotateRight(key, shift);
            parts[1] = (key | acc) ^ key & 0x2e6;
            parts[2] = (mix + v) * 133;
            parts[3] = v ^ acc;

            for (int k = 0; k < 4; k++) {
                acc ^= (parts[k] ^ key) - ((acc | mix) ^ acc & 0xd7);
            }

            int t = (mix + key) * 41 ^ Integer.rotateLeft(acc, mix & 0x1f);
            int u = mix + Integer.rotateRight(mix, seed & 0x1f);

            // Each of the three rounds either rehashes t or reduces u. The choice comes from
            // comparing u * key, which wraps at 32 bits, with t.
            for (int k = 0; k < 3; k++) {
                if (u * key != t) {
                    t ^= Integer.rotateLeft(t, shift) + (Integer.highestOneBit(key) ^ t);
                } else {
                    u -= t;
                }
            }

            mix = u ^ (key ^ u) + (t + key);
            key ^= mix << (key & 0x1f);

            // + binds tighter than ^, so this is t ^ (rotateLeft(key, 27) + mix), using the key
            // already updated for this element.
            out[i] = t ^ Integer.rotateLeft(key, 27) + mix;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals target, or -1 if
     * none matches or values is null or empty. The scan does not stop at a match because key,
     * state and mix advance with every element. target also seeds mix, so the same values can
     * match at different positions for different targets.
     */
    public int findIndexOfMix(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int key = 210823596;
        int state = reversed ^ 0xc90e9ac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = key ^ Integer.rotateLeft(key, mix & 0x1f) + state * key ^ state + state;
            key = (t & 0x199 ^ (t | mix)) + mix * v;
            state -= key + v;

            // The do-while gives three passes: the body runs before the first decrement test, and
            // --rounds stops it after the third.
            int rounds = 3;
            do {
                // >>> shifts in zeros, so a nonnegative state shifted right is never larger than
                // itself. This test can only fail when state is negative and the shift count is
                // nonzero.
                if (state >>> (key & 0x1f) <= state) {
                    state += mix << (mix & 0x1f) ^ key * v;
                } else {
                    mix ^= (state + key) * 865;
                }
            } while (--rounds > 0);

            // The compared value is (rotateLeft(key, 26) - state) ^ mix. found is overwritten on
            // each match, so a later match wins.
            if ((Integer.rotateLeft(key, 26) - state ^ mix) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Spreads the first 64 characters over 8 buckets, read from position len-1 down to 0. Each
     * character adds 1 to 4 to one bucket, so the counts sum to between len and 4 * len. Null or
     * empty text returns eight zeros.
     */
    public int[] countBucketsOfChars(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int key = 210823510;
        int mix = reversed ^ 0xc90e956;

        // Null is treated as the empty string, so the loop is skipped.
        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < len; i++) {
            // Index len-1-i walks the capped prefix backwards. For a 100-character string the
            // characters visited are 63, 62, down to 0, not the last 64.
            char c = text.charAt(len - 1 - i);

            int t = mix - Integer.rotateRight(acc, acc & 0x1f);
            int current = seed;

            if (acc * current == key) {
                int u = key - (acc << (current & 0x1f));
                key = u - (t + u);
            } else {
                acc = Integer.rotateLeft(key, t & 0x1f) - (acc ^ t);
            }

            // (c + key) * 979 wraps at 32 bits, and & 3 keeps its low two bits, so mode is 0 to 3.
            int mode = (c + key) * 979 & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        acc ^= (seed | t) ^ t & 0x333;
                    } else if (mode != 3) {
                        t ^= acc - acc - (seed + key) * 823;
                    } else {
                        delta = t >> (seed & 0x1f);
                        key ^= delta;
                    }
                } else {
                    delta = t + t;
                    key ^= delta;
                }
            } else {
                acc -= Integer.rotateRight(acc, t & 0x1f);
            }

            acc -= (key | t) ^ key & 0x13;
            mix = t + (Integer.bitCount(key) ^ acc);

            // & 0x7fffffff clears the sign bit, so % 8 yields 0 to 7 for any value; a negative
            // dividend would give a negative remainder and an out-of-range index. (mix & 3) + 1 is
            // the weight, 1 to 4.
            out[((Integer.rotateLeft(key, 22) - mix ^ acc) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * Emits one character per input character, visiting the first 64 characters from last to
     * first. acc, key and mix carry across characters, so each output character depends on every
     * character visited before it. The result length is min(text.length(), 64), and null gives an
     * empty string.
     */
    public String scrambleString(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int key = 210823580;
        int mix = bits ^ 0xc90e99c;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            int t = key + ((mix >> (mix & 0x1f)) - (key - seed));

            int p = 2;
            // p-- > 0 tests before decrementing, so the body runs twice (p = 2, then 1).
            while (p-- > 0) {
                if (acc * t <= acc) {
                    acc = (acc >>> (c & 0x1f)) + (t + mix);
                } else {
                    mix <<= mix & 0x1f;
                }
            }

            int q = 3;
            do {
                // mix - q < mix compares the wrapped difference. q is 3, 2, 1, so the test holds
                // unless subtracting q wraps below Integer.MIN_VALUE.
                if (mix - q < mix) {
                    t += Integer.rotateRight(acc, t & 0x1f);
                } else {
                    mix <<= seed & 0x1f;
                }
            } while (--q > 0);

            int shift = acc & 0x1f;
            acc += (t >> shift) - Integer.rotateLeft(t, shift);
            key = t ^ acc * t;

            // Six bits give 0 to 63, and adding 32 maps them onto code points 32 to 95, the
            // printable range from space to underscore.
            sb.append((char) (((Integer.rotateLeft(key, 7) ^ acc ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts up to the first 32 strings under a derived key: the trimmed string, with null
     * becoming empty, followed by a hex suffix of 0 to 1f taken from a running hash. The running
     * hash folds in every earlier element's hashCode, so equal strings at different positions can
     * get different suffixes and separate counts. Equal derived keys add to one count, and
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int hash = Integer.reverse(seed) ^ 0xc90e8d4;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String key = input[i];
            // A null element hashes as 0 but still advances the running hash.
            int h = key == null ? 0 : key.hashCode();

            // + and - bind tighter than ^, so hash becomes (hash + (hash - constant)) ^ (0xc90e8d4
            // ^ h). The suffix therefore depends on all elements so far.
            hash = hash + (hash - 210823380) ^ (0xc90e8d4 ^ h);

            for (int k = 0; k < 2; k++) {
            }

            int r = 3;
            while (r-- > 0) {
                Integer.reverse(210823380);
            }

            Integer.reverse(210823380);

            int rot = Integer.rotateRight(210823380, 20) - Integer.rotateRight(210823380, h & 0x1f);

            // toHexString of a value from 0 to 31 gives one or two lowercase digits with no
            // padding. A trimmed "ab" with suffix 1f and "ab1" with suffix f therefore both
            // produce "ab1f" and share a count.
            String keyOut = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(210823380, 21) - hash ^ rot) & 0x1f);

            Integer prev = map.get(keyOut);
            // A missing key starts at 1; an existing one is incremented.
            int count = prev == null ? 1 : prev + 1;
            map.put(keyOut, count);
        }

        return map;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into consecutive pieces. Each
     * character is appended to a buffer, and the buffer is emitted whenever bit 2 of the mixed
     * word is zero. Joining the pieces gives the capped prefix reversed, no piece is empty, and
     * null or empty text gives an empty array.
     */
    public String[] splitByHashMask(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int key = 210824198;
        int mix = bits ^ 0xc90ec06;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int current = seed;

            // ((mix | current) ^ (mix & 0x2ec)) & 3 selects one of four register updates.
            int mode = ((mix | current) ^ mix & 0x2ec) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc ^= (key << (key & 0x1f)) - (key - acc);
                    } else {
                        acc -= Integer.reverseBytes(mix) ^ acc;
                    }
                } else {
                    mix = (key ^ key) - Integer.rotateRight(mix, current & 0x1f);
                }
            } else {
                Integer.reverse(ch);
            }

            int m = (mix | mix) ^ mix & 0x311;
            acc -= seed + m;
            Integer.highestOneBit(acc);
            int shift = mix & 0x1f;
            Integer.rotateRight(m, m & 0x1f);

            for (int k = 0; k < 3; k++) {
                m -= (acc | m) ^ acc & 0x12d;
            }

            key = m + (Integer.rotateRight(m, shift) ^ Integer.rotateLeft(m, ch & 0x1f));

            sb.append(ch);

            // & 4 tests bit 2 alone. A cut emits the buffer and then clears it, so the next piece
            // starts fresh.
            if (((Integer.rotateLeft(key, 28) - mix ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // The characters after the last cut form the final piece, and this check keeps an empty
        // tail out.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Uses the same cutting scheme as splitByHashMask (reverse reading, 64-character cap, no empty
     * pieces) with different register updates. A cut happens when the two lowest bits of the final
     * word are both zero.
     */
    public String[] splitByHashParity(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int key = 210823915;
        int mix = reversed ^ 0xc90eaeb;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int t = key - (acc + key ^ (Integer.bitCount(mix) ^ key));
            int u = t + (acc + acc + ((t | ch) ^ t & 0x3bc));
            int w = u ^ (Integer.bitCount(seed) ^ u);

            // r starts at 1, so the update pair runs once.
            int r = 1;
            while (r-- > 0) {
                acc -= acc + ch - (seed ^ mix);
                mix ^= Integer.bitCount(acc) ^ acc ^ (seed ^ mix);
            }

            key = w ^ (mix + mix ^ w + acc);
            acc += mix * ch - Integer.rotateLeft(acc, ch & 0x1f);

            // Two passes; each one either sets mix to seed (mix -= mix - seed) or rotates key
            // against itself.
            int q = 2;
            do {
                if ((mix ^ key) >= key) {
                    mix -= mix - seed;
                } else {
                    key ^= Integer.rotateRight(key, key & 0x1f);
                }
            } while (--q > 0);

            sb.append(ch);

            if (((Integer.rotateLeft(key, 6) ^ acc ^ mix) & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Hashes one int without loops. x and seed are byte-reversed into a and b, a comparison picks
     * how c is built, and spread, folded and last combine them. Only x and seed affect the result.
     */
    public int scrambleInt(int x) {
        int a = Integer.reverseBytes(seed ^ x) ^ 0xc90ead8;
        int b = (210823896 + a) * 725 - (Integer.reverseBytes(seed) ^ a);

        int c;
        // When seed's low five bits are nonzero, >>> makes the shifted b nonnegative. It is
        // compared as a signed int with x, so in that case any negative x takes the else branch.
        if (b >>> (seed & 0x1f) < x) {
            int w = a * b - Integer.rotateRight(a, x & 0x1f);
            c = w - ((x | w) ^ w & 0x2d8);
        } else {
            c = a - (a * 210823896 + 12);
        }

        int sum = b + 210823896;
        int spread = c + (sum * 971 ^ Integer.rotateRight(c, seed & 0x1f));
        int folded = b - (sum * 169 - (Integer.bitCount(b) ^ spread));
        int shift = spread & 0x1f;
        int last = spread - (folded >> shift ^ Integer.rotateLeft(210823896, shift));
        // + binds tighter than ^, so this is (rotateLeft(constant, 17) + last) ^ folded.
        return Integer.rotateLeft(210823896, 17) + last ^ folded;
    }

    /**
     * Multiplies each of the first 32 inputs by a factor of 1 to 128 and divides by |mix| + 1,
     * where mix is the register after that element. The registers absorb each element's bit
     * pattern, so the scale also depends on every earlier element. The output has the same length
     * as the capped input.
     */
    public double[] scaleDoubles(double[] input) {
        int reversed = Integer.reverseBytes(seed);
        int key = 210823956;
        int mix = reversed ^ 0xc90eb14;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long from doubleToLongBits to int keeps only the low 32 bits of the IEEE
            // 754 pattern. Doubles that differ only in their upper bits therefore look the same
            // here: 1.0 and 2.0 both have all-zero low 32 bits.
            int bits = (int) Double.doubleToLongBits(input[i]);

            int c = key & 0x2f1 ^ (key | bits) ^ (mix + mix) * 195;
            int u = Integer.reverse(bits) ^ c ^ mix >> (c & 0x1f);
            mix ^= mix + u ^ (Integer.lowestOneBit(c) ^ c);
            key = c ^ ((seed + mix) * 287 ^ (Integer.reverseBytes(c) ^ mix));

            int mode = (mix ^ u) & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        key ^= key >> (u & 0x1f);
                    } else {
                        delta = seed + key;
                        mix += delta;
                    }
                } else {
                    delta = mix ^ key;
                    mix += delta;
                }
            } else {
                u -= ((bits | u) ^ u & 0x300) - Integer.rotateRight(u, mix & 0x1f);
            }

            // The factor is the low seven bits plus 1 (1 to 128), and the divisor is at least 1.
            // Casting mix to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE). Both are positive, so signs are kept, zeros stay zero,
            // infinities stay infinite and NaN stays NaN.
            out[i] = input[i] * (((Integer.rotateLeft(key, 14) + mix ^ u) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 numbers whose derived word equals target, else -1.
     * mix starts from seed ^ target, and accum, q and mix evolve through every element, so the
     * loop has no early exit.
     */
    public int findMatchingIndex(int[] numbers, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int accum = 210823999;
        int q = bits ^ 0xc90eb3f;

        int w = numbers == null ? 0 : Math.min(numbers.length, 32);
        int out = -1;

        for (int i = 0; i < w; i++) {
            int v = numbers[i];
            // st runs 4, 3, 2, 1, giving four rounds. st also enters the multiply, so each round
            // differs.
            int st = 4;

            do {
                accum += Integer.rotateLeft(mix, v & 0x1f);
                mix ^= mix * q - mix * st;
            } while (--st > 0);

            int a = mix ^ (q + q) * 739;
            q ^= a ^ accum;

            // Shift binds tighter than &, so this is (accum << (a & 0x1f)) & 3. A shift of 2 or
            // more clears both low bits, so mode is nonzero only when the shift is 0 or 1.
            int mode = accum << (a & 0x1f) & 3;
            if (mode != 0) {
                // Modes 2 and 3 both add q to a.
                if (mode != 1) {
                    a += q;
                } else {
                    accum -= (a | accum) ^ a & 0x11 ^ Integer.rotateLeft(q, accum & 0x1f);
                }
            } else {
                a += accum - v;
            }

            int b = a + Integer.rotateLeft(q, seed & 0x1f);
            accum += Integer.rotateRight(b, b & 0x1f);

            mix = accum - v - (accum >> (q & 0x1f));

            if ((Integer.rotateLeft(accum, 30) - q ^ mix) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Variant of findMatchingIndex with different register updates. It also reads at most 32
     * numbers and returns the last matching index, or -1.
     */
    public int findMatchingIndexAlt(int[] numbers, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int accum = 210824200;
        int q = bits ^ 0xc90ec08;

        int p = numbers == null ? 0 : Math.min(numbers.length, 32);
        int last = -1;

        for (int i = 0; i < p; i++) {
            int v = numbers[i];
            int shift = accum & 0x1f;
            int t = mix + (q >> shift ^ seed + mix);
            q -= t - accum;

            // (t + t) * 693 wraps at 32 bits. When it equals accum, q is rebuilt from itself;
            // otherwise accum is reduced.
            if ((t + t) * 693 == accum) {
                int u = q + q * accum;
                q = u + (Integer.rotateLeft(u, shift) ^ accum - accum);
            } else {
                accum -= (accum | q) ^ accum & 0x1f4;
            }

            mix = Integer.rotateRight(q, v & 0x1f);
            int b = 3;

            // Three passes; q becomes (q >> (mix & 0x1f)) ^ (mix + v), and the arithmetic shift
            // keeps q's sign.
            do {
                q = q >> (mix & 0x1f) ^ mix + v;
                mix -= seed ^ mix;
            } while (--b > 0);

            accum += mix * q - ((mix | accum) ^ mix & 0xde);

            if ((Integer.rotateLeft(accum, 21) + q ^ mix) == target) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Mixes first, second and seed into x, y and w. It then returns the greatest common divisor of
     * two operands derived from the inputs, xored with a mixed int.
     */
    public long combineIntPairToLong(int first, int second) {
        int x = first ^ second ^ seed;
        int r = 0xc90e8ff ^ Integer.reverse(x);
        int base = 421646846 + x;
        int t = r - (Integer.rotateLeft(base, first & 0x1f) - (base - base));
        int u = base - (Integer.reverseBytes(base) ^ base ^ (Integer.lowestOneBit(first) ^ t));
        int w = (t ^ u) + ((x | u) ^ x & 0x2fb);

        int loops = 1;
        while (loops-- > 0) {
            if ((Integer.lowestOneBit(w) ^ u) > 3) {
                u -= Integer.rotateRight(x, u & 0x1f) + (u - w);
            } else {
                x += x + u - (u >>> (x & 0x1f));
            }
        }

        int y = u ^ (u ^ first);

        // Three rounds; i feeds the w update, so each round differs.
        for (int i = 0; i < 3; i++) {
            int d = w & 0x1f;
            y += Integer.rotateLeft(y, d);
            w += Integer.rotateRight(x, d) ^ (x ^ i);
        }

        // Math.abs on the widened long avoids the int overflow at Integer.MIN_VALUE, giving
        // 2147483648. Adding 1 to 256 from the low byte of x keeps both operands at least 1, so
        // the loop ends and the gcd is at least 1. Example: first = 0 with x & 0xff = 11 gives a =
        // 12.
        long a = Math.abs((long) first) + (x & 0xff) + 1L;
        long b = Math.abs((long) second) + (y & 0xff) + 1L;

        // Euclid's algorithm
        long tmp;
        // With a = 12 and b = 8, 12 % 8 = 4 gives (8, 4), and 8 % 4 = 0 gives (4, 0), so a ends as
        // 4.
        while (b != 0) {
            tmp = a % b;
            a = b;
            b = tmp;
        }

        // - binds tighter than ^, and the int is sign-extended to long before the xor. The gcd is
        // below 2^32, so the upper 32 bits of the result are all ones exactly when the mixed int
        // is negative.
        return a ^ (x ^ Integer.rotateLeft(y, 27) - w);
    }

    /**
     * Has the same scaling shape as scaleDoubles: a factor of 1 to 128 over |mix| + 1. mix is
     * never reassigned in the loop, so the divisor is fixed by seed for the whole call and only
     * the factor varies per element.
     */
    public double[] transformDoubles(double[] input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int key = 210823599;
        int mix = reversed ^ 0xc90e9af;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern are kept, and only their low five bits (v &
            // 0x1f) reach the registers, as a rotation count.
            int v = (int) Double.doubleToLongBits(input[i]);
            int shift = acc & 0x1f;

            key = (Integer.reverse(key) ^ mix ^ acc << shift) + (acc + acc) * 707;

            int b;
            // The product wraps at 32 bits before the signed comparison with acc.
            if ((seed + key) * 607 < acc) {
                b = mix >> shift ^ key >>> (key & 0x1f) ^ ((mix | mix) ^ mix & 8);
            } else {
                b = acc + (Integer.rotateRight(acc, shift) - acc * acc);
            }

            int t = Integer.rotateRight(b - (key + key - (mix + b)), v & 0x1f) + Integer.rotateLeft(key, seed & 0x1f);
            acc = t + ((t | t) ^ t & 0x210);

            out[i] = input[i] * (((Integer.rotateLeft(key, 14) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Passes x through a new HashMixer9's scramble, then mixes the returned h with seed in a fixed
     * chain of reversals, shifts and multiplies. Apart from that call there is no loop or branch,
     * so the result depends only on h and seed.
     */
    public int mixWithHelper(int x) {
        HashMixer9 mixer = new HashMixer9();
        int h = mixer.scramble(x);

        int w = seed ^ h;
        int r = Integer.reverse(w) ^ 0xc90ec11;
        int t = 210824209 + (r >>> (r & 0x1f));
        int u = t + (h * r ^ (Integer.reverseBytes(r) ^ t));
        int v = r + (w + r);
        int current = seed;
        int m = w + current * w;

        return Integer.rotateLeft(u, 5) ^ m ^ v + (w - v - (u + current)) + (m ^ m);
    }

    /**
     * Folds up to the first 32 longs into one long. Its upper half is a mixed word and its lower
     * half is the final key. Null or empty input returns the value built from seed alone.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int key = 210824134;
        int mix = reversed ^ 0xc90ebc6;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Xoring the high word into the low word folds each long into 32 bits, the same fold
            // Long.hashCode uses. For v = 0x100000001L both halves are 1, so a is 0.
            int a = (int) (v ^ v >>> 32);

            int t = acc - (acc * key + (Integer.reverse(key) ^ acc));
            int h = t ^ (t ^ a ^ (Integer.reverse(seed) ^ mix));

            // The comparison picks between updating key and h from a, or rebuilding mix from h.
            if (((key | mix) ^ key & 0x382) >= mix) {
                key += (Integer.reverse(a) ^ mix) - ((key | a) ^ key & 0x278);
                h -= Integer.rotateRight(h, a & 0x1f) + (h ^ h);
            } else {
                mix = Integer.rotateLeft(h, seed & 0x1f) ^ (seed + key) * 941;
            }

            acc = h ^ (key << (key & 0x1f)) + (Integer.bitCount(a) ^ key);
            key = (key + mix) * 229;
        }

        // This parses as ((long) hi << 32) ^ (key & 0xffffffffL). The mask stops key's sign
        // extension from overwriting the upper half.
        return (long) (Integer.rotateLeft(key, 7) + mix ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, skipping null rows, so ragged and partly
     * null matrices are accepted. chaos, seedMix and m carry across all cells in row-major order
     * and are packed into a long at the end.
     */
    public long mixMatrix(int[][] mat) {
        int chaos = seed;
        int bits = Integer.bitCount(chaos);
        int m = 210823861;
        int seedMix = bits ^ 0xc90eab5;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            // A null row contributes nothing and leaves the registers unchanged.
            if (mat[i] == null) continue;

            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];

                // The repeated m cancels in pairs, so t equals chaos ^ seedMix ^ m.
                int t = m ^ (chaos ^ m ^ (seedMix ^ m));
                // - binds tighter than &, so mode is (t - chaos) & 3.
                int mode = t - chaos & 3;

                if (mode != 0) {
                    if (mode != 1) {
                        if (mode != 2) {
                            if (mode != 3) {
                                chaos = chaos + v + seedMix * v;
                            } else {
                                t += Integer.rotateLeft(seedMix, t & 0x1f) + seed * t;
                            }
                        } else {
                            seedMix ^= t * chaos ^ (seedMix ^ t);
                        }
                    } else {
                        t -= seed * t;
                    }
                } else {
                    chaos = (chaos | t) ^ t & 0xc5;
                }

                seedMix -= (seed + chaos + v) * 291;
                int u = t ^ (seedMix ^ t);

                Integer.reverseBytes(chaos);
                Integer.reverse(seed);
                for (int k = 0; k < 4; k++) {
                    chaos -= u ^ chaos;
                }

                int current = seed;
                m = ((current | chaos) ^ chaos & 0x20f) + ((seedMix | current) ^ seedMix & 0xae);
            }
        }

        // The upper half comes from the rotated m, seedMix and chaos; the lower half is m without
        // sign extension.
        return (long) (Integer.rotateLeft(m, 28) - seedMix ^ chaos) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Turns up to 32 ints into running sums. Each element yields a 64-bit word, with the low half
     * from y and the high half from the mixed registers, which is added to accum. out[i] holds the
     * total through element i, wrapping on long overflow.
     */
    public long[] accumulateIntsToLongs(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 210823785;
        int r = reversed ^ 0xc90ea69;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long accum = 0L;

        for (int i = 0; i < count; i++) {
            // The values enter the mix only through their low five bits, so 5 and 37 produce the
            // same step from the same state.
            int shift = values[i] & 0x1f;
            x = (r + r) * 473 - (x + (x - x ^ Integer.rotateLeft(y, shift)) << shift);

            for (int k = 0; k < 2; k++) {
                int current = seed;
                y = Integer.rotateRight(r, current & 0x1f) + (x >> (current & 0x1f));
            }

            int s = x & 0x1f;
            int t = y * x + Integer.rotateRight(y, s) ^ r + (r - r - ((x | x) ^ x & 0x1c4));

            // Modes 2 and 3 share the y update.
            int mode = Integer.rotateLeft(y, seed & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    y = seed + t ^ y;
                } else {
                    x = y ^ t;
                }
            } else {
                t ^= (Integer.bitCount(x) ^ y) + (t << s);
            }

            r = x - t + (Integer.lowestOneBit(y) ^ x) + t;
            // This parses as (y & 0xffffffffL) ^ ((long) (...) << 32), so y fills the low half
            // without sign extension.
            accum += y & 0xffffffffL ^ (long) (Integer.rotateLeft(y, 27) + r ^ x) << 32;
            out[i] = accum;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters front to back, with startSeed mixed into seed. Null or empty
     * text skips the loop, so the result then depends only on startSeed ^ seed.
     */
    public int hashStringSeeded(String text, int startSeed) {
        int s = startSeed ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 210823444;
        int b = bits ^ 0xc90e914;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // acc is reset from s and b at each character, so its previous value reaches this
            // character only through s and b.
            acc = s ^ b;
            int t = b + ((acc | ch) ^ acc & 0x76);
            int u = t >> (s & 0x1f);
            int current = seed;
            s = u + (acc - current - (u << (acc & 0x1f)));
            b = t ^ (acc - current ^ Integer.rotateRight(acc, ch & 0x1f));

            Integer.bitCount(ch);
            for (int k = 0; k < 3; k++) {
                acc -= Integer.rotateRight(s, seed & 0x1f) + ((seed | s) ^ s & 0x2d3);
            }

            // Four rounds; each feeds s and b into acc and then advances s by its bit count.
            int r = 4;
            while (r-- > 0) {
                acc += (s + b) * 343 + (seed + s);
                s += Integer.bitCount(s) ^ b;
            }
        }

        return Integer.rotateLeft(acc, 19) ^ s ^ b;
    }

    /**
     * Maps up to the first 32 bytes to new bytes. s, b and mix thread through the array, so each
     * output byte depends on all earlier input bytes and on startSeed ^ seed.
     */
    public byte[] transformBytes(byte[] data, int startSeed) {
        int s = startSeed ^ seed;
        int reversed = Integer.reverse(s);
        int b = 210824124;
        int mix = reversed ^ 0xc90ebbc;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // byte is signed, so values 128 to 255 arrive as -128 to -1 and are sign-extended in
            // int arithmetic.
            byte v = data[i];
            int current = seed;
            int t = b - (((s | mix) ^ s & 0xe9) + (s ^ current));
            b = t - (s + t) * 697;
            int u = s ^ s - b;

            // + binds tighter than &, so mode is (current + mix) & 3.
            int mode = current + mix & 3;
            if (mode != 0) {
                if (mode != 1) {
                    u -= v;
                } else {
                    mix += (b | mix) ^ b & 0x367;
                }
            } else {
                b ^= (u + b) * 491;
            }

            s = u ^ v + b;
            mix -= mix + b;

            // The cast keeps only the low eight bits of (rotateLeft(b, 21) + mix) ^ s.
            out[i] = (byte) (Integer.rotateLeft(b, 21) + mix ^ s);
        }

        return out;
    }

    /**
     * Builds acc from four derived words and a second word from acc and x. It then returns the gcd
     * of two operands made from the inputs, xored with a sign-extended mixed int, as
     * combineIntPairToLong does.
     */
    public long combineIntPairGcd(int first, int second) {
        int[] accs = new int[4];
        int x = first ^ second ^ seed;

        int acc = Integer.reverseBytes(x) ^ 0xc90e948;

        accs[0] = 210823496 - seed;
        accs[1] = Integer.bitCount(first) ^ 0xc90e948;
        accs[2] = seed ^ x;
        accs[3] = 210823496 - x;

        // Each word is added to x before being xored into acc. Xor is order-independent, so the
        // four slots give the same acc in any order.
        for (int i = 0; i < 4; i++) {
            acc ^= accs[i] + x;
        }

        Integer.reverse(210823496 + Integer.rotateLeft(acc, 8));
        int collatz = acc + x ^ acc - acc;

        // As in combineIntPairToLong, abs on the widened long plus 1 to 256 keeps both operands
        // positive, so the loop terminates.
        long a = Math.abs((long) first) + (x & 0xff) + 1L;
        long b = Math.abs((long) second) + (collatz & 0xff) + 1L;

        // Euclid's algorithm
        long tmp;
        while (b != 0) {
            tmp = a % b;
            a = b;
            b = tmp;
        }

        return a ^ (x ^ Integer.rotateLeft(collatz, 29) - acc);
    }

    /**
     * Finishes an int: it xors in seed, folds a byte-reversed copy through two rounds, then picks
     * b and c by whether b is zero before combining them.
     */
    public int finalizeInt(int x) {
        x ^= seed;
        int a = Integer.reverseBytes(x) ^ 0xC90E9FB;
        Integer.rotateLeft(x, 27);

        for (int r = 0; r < 2; r++) {
            // Precedence gives a += (seed + a) ^ (a >>> (x & 0x1F)), run twice.
            a += seed + a ^ a >>> (x & 0x1F);
        }

        int current = seed;
        int b = 210823675 - ((x + current) * 691 ^ ((a | x) ^ a & 0x93));
        int c;
        // b - b is 0, so the first branch runs for any nonzero b, and only b == 0 takes the else.
        if (b - b != b) {
            b = x ^ current;
            a = x ^ x;
            c = x + b;
        } else {
            c = (current | b) ^ b & 0x367;
        }

        int d = a - c;
        int e = d - ((x | d) ^ x & 0x305);
        // This combines as ((x + (e >> s)) ^ rotateLeft(b, 8)) ^ e, where s is the low five bits
        // of x.
        return x + (e >> (x & 0x1f)) ^ Integer.rotateLeft(b, 8) ^ e;
    }

    /**
     * Like scrambleString, emits one printable character (code 32 to 95) per character of the
     * capped text, visited last to first. a, key and b carry across characters.
     */
    public String encodeChars(String text) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int key = 210823542;
        int b = reversed ^ 0xc90e976;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            // key + key wraps at 32 bits and is compared with the character code. The first branch
            // rehashes key from b and a; the other masks it against a.
            if (key + key != ch) {
                int t = key ^ b * key + Integer.rotateLeft(a, a & 0x1f);
                key = t - ((t ^ a) + (Integer.reverseBytes(t) ^ b));
            } else {
                key = (key | a) ^ a & 0xe0;
            }

            int spread = b + (Integer.rotateLeft(b, key & 0x1f) + b * key);
            int doubleMix = spread - (spread >> (ch & 0x1f));
            a ^= (a ^ key) + (doubleMix + doubleMix);

            // r is 1 and then 0 inside the body, and it feeds the key update, so the two rounds
            // differ.
            int r = 2;
            while (r-- > 0) {
                doubleMix += Integer.highestOneBit(seed) ^ doubleMix;
                key += key + a - ((key | r) ^ key & 0x323);
            }

            b = Integer.rotateRight(doubleMix, key & 0x1f) ^ doubleMix * doubleMix;
            // Six bits plus 32 give codes 32 to 95.
            sb.append((char) (((Integer.rotateLeft(key, 15) ^ a ^ b) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Copies every entry of input into a new LinkedHashMap under prefix + original key + a hex
     * suffix, in the input's iteration order. The registers carry across entries, so each suffix
     * depends on all earlier keys. Input is only read, and null input returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 210824246;
        int b = bits ^ 0xc90ec36;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes like that four-letter
            // string.
            String key = String.valueOf(entry.getKey());
            int keyCode = key.hashCode();

            a ^= b + keyCode - (b >> (h & 0x1f));
            // mode depends on seed's highest bit and on h, which carries earlier keys, not
            // directly on the current key.
            int mode = (Integer.highestOneBit(seed) ^ h) & 3;

            if (mode != 0) {
                if (mode != 1) {
                    b = (Integer.lowestOneBit(h) ^ a) + Integer.rotateLeft(a, a & 0x1f);
                } else {
                    h = b >> (seed & 0x1f);
                }
            } else {
                a -= (h | a) ^ h & 0x17b;
            }

            int t = Integer.rotateLeft(h, a & 0x1f) - ((a | a) ^ a & 0x242);
            int current = seed;
            b ^= (t + current) * 121 + (t - b);
            h = t - (keyCode + t + current * t);

            // toHexString prints the int as unsigned with no leading zeros, 1 to 8 digits, and
            // String.valueOf turns a null value into "null". If two entries produce the same new
            // key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 14) ^ a ^ b), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Maps up to the first 32 ints to an array of equal length, with q, y and x carried across
     * elements.
     */
    public int[] transformInts(int[] values) {
        int q = seed;
        int bits = Integer.bitCount(q);
        int y = 210824044;
        int x = bits ^ 0xc90eb6c;

        int arrayLen = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[arrayLen];

        for (int i = 0; i < arrayLen; i++) {
            int seedBit = values[i];

            // Four rounds feed the element into y, and then y into q.
            for (int k = 0; k < 4; k++) {
                y += (x + seedBit) * 507;
                q += (x | y) ^ x & 0xf0;
            }

            // Two passes; q + y != q holds whenever y is nonzero.
            int r = 2;
            do {
                if (q + y != q) {
                    q -= x;
                } else {
                    y = (seed ^ q) + (y ^ x);
                }
            } while (--r > 0);

            int t = y ^ y * y + x * q;
            x += Integer.highestOneBit(x) ^ q;
            int u = t - (Integer.highestOneBit(seedBit) ^ t);
            y = u - u;

            out[i] = Integer.rotateLeft(y, 17) - x ^ q;
        }

        return out;
    }

    /**
     * Uses the same bucket scheme as countBucketsOfChars with different register updates.
     * Characters are read last to first, and each adds 1 to 4 to one of eight buckets.
     */
    public int[] countBucketsOf8(String text) {
        int a = seed;
        Integer.bitCount(a);

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] out = new int[8];

        int key = 210823677;

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int d = key - ((a | c) ^ a & 0x1b2);
            int h = (a + c) * 293;

            int t = 3;
            do {
                // Three passes with t = 3, 2, 1; t also serves as the threshold for the rotated h.
                if (Integer.rotateLeft(h, seed & 0x1f) <= t) {
                    a = ((a | d) ^ d & 0x2c) - (d - c);
                } else {
                    d ^= seed ^ d ^ h * a;
                }
            } while (--t > 0);

            key = d ^ ((a + d) * 837 ^ (d ^ d));

            // The character's bit count xored with a picks one of four key or a updates.
            int idx = (Integer.bitCount(c) ^ a) & 3;
            int delta;
            if (idx != 0) {
                if (idx == 1) {
                    key = key >> (seed & 0x1f) ^ (c ^ h);
                } else if (idx != 2) {
                    if (idx != 3) {
                        h = a - seed ^ a * key;
                    } else {
                        a -= (key + key) * 939 + (Integer.reverse(key) ^ h);
                    }
                } else {
                    delta = seed + a;
                    key += delta;
                }
            } else {
                delta = key ^ h ^ a * a;
                key += delta;
            }

            a += key ^ a;

            // Clearing the sign bit before % 8 keeps the index in 0 to 7.
            int bucket = (Integer.rotateLeft(key, 31) ^ a ^ h) & 0x7FFFFFFF;
            bucket %= 8;
            out[bucket] += (h & 0x3) + 1;
        }

        return out;
    }

    /**
     * Five-bucket variant with the same reverse reading and 1-to-4 weights. The bucket is the
     * masked word modulo 5.
     */
    public int[] countBucketsOf5(String text) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 210823894;
        int mix = reversed ^ 0xc90ead6;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] out = new int[5];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            mix -= (c >>> (mix & 0x1f)) - (c ^ c);

            // Two passes; each either scales a or stirs mix.
            for (int k = 0; k < 2; k++) {
                if (((c | a) ^ c & 0x24f) <= mix) {
                    a += (a + a) * 839;
                } else {
                    mix ^= a << (c & 0x1f) ^ (seed ^ c);
                }
            }

            c = (c + mix) * 987 ^ a - mix;
            int t = a - Integer.rotateRight(mix, seed & 0x1f) - Integer.rotateLeft(c, ch & 0x1f);

            int r = 4;
            int current;
            do {
                t += t - t ^ mix >>> (t & 0x1f);
                current = seed;
                mix ^= mix * current;
            } while (--r > 0);

            a = t ^ ch + t + (mix >> (current & 0x1f));

            // Masking the sign bit makes % 5 return 0 to 4; a masked value of 12 gives 12 % 5 = 2.
            int outIdx = ((Integer.rotateLeft(c, 21) - mix ^ a) & 0x7FFFFFFF) % 5;
            out[outIdx] += (mix & 0x3) + 1;
        }

        return out;
    }

    /**
     * Builds a list of min(64, max(0, size)) longs; a negative or zero size gives an empty list.
     * size also enters mix, so the same position holds different values for different sizes.
     */
    public List<Long> buildLongList(int size) {
        int mix = seed ^ size;
        int reversed = Integer.reverse(mix);
        int key = 210823664;
        int a = reversed ^ 0xc90e9f0;

        List<Long> out = new ArrayList<>();
        int t = Math.min(64, Math.max(0, size));

        for (int i = 0; i < t; i++) {
            // idx counts down: for size 3 it is 2, 1, 0, so the first element is built with idx 2.
            int idx = t - 1 - i;
            int u = a ^ (Integer.reverseBytes(key) ^ a) - mix * idx;
            int sq = key * key;
            int w = u + ((mix >> (seed & 0x1f)) + Integer.rotateLeft(u, idx & 0x1f));

            // The product wraps at 32 bits. When it equals w, key is taken from w instead.
            if (mix * sq != w) {
                mix ^= w * sq;
                key = sq ^ (Integer.highestOneBit(mix) ^ mix) - seed * sq;
            } else {
                key = w - idx;
            }

            a = (w + w) * 223 ^ w << (mix & 0x1f);

            // The high half comes from the rotated key, a and mix; the low half is key, masked so
            // its sign does not spread.
            out.add((long) (Integer.rotateLeft(key, 8) - a ^ mix) << 32 ^ key & 0xffffffffL);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read front to back, into pieces, emitting the buffer whenever
     * bits 1 and 2 of the mixed word are both zero. Joining the pieces gives back the capped
     * prefix, and no piece is empty.
     */
    public String[] splitByMix(String text) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int key = 210824229;
        int b = reversed ^ 0xc90ec25;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            int t = b - b * key;
            b = t ^ (t + a) * 245 + (a + a) * 881;

            // & binds before ^, so this is (a | ch) ^ (a & 0x1f), compared as a signed int with b.
            if (((a | ch) ^ a & 0x1f) > b) {
                key = (key ^ Integer.lowestOneBit(ch)) - ((a | a) ^ a & 0x23f) ^ (seed + b) * 339;
            } else {
                a += Integer.bitCount(a) ^ key;
            }

            key ^= ch;
            for (int k = 0; k < 4; k++) {
                key = Integer.rotateRight(b, a & 0x1f) - (seed ^ b);
            }

            a ^= Integer.rotateLeft(b, b & 0x1f);

            sb.append(ch);

            // & 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(key, 9) ^ a ^ b) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, front to back, into pieces. m is updated only from itself
     * and the loop counter, so the cut positions depend on seed and position, not on which
     * characters appear. Two texts of equal length under the same seed split at the same places.
     */
    public String[] splitByMaskAlt(String text) {
        int m = Integer.bitCount(seed);
        m ^= 0xC90EC8E;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int k = 2;
            int tmp;
            do {
                // tmp keeps its value from the second pass (k = 1) for the cut test.
                tmp = m >> (m & 0x1f);
                m ^= (tmp + k) * 787;
            } while (--k > 0);

            sb.append(c);

            // & 7 tests the three low bits; the text is cut when all three are zero.
            if (((Integer.rotateLeft(tmp, 27) - m ^ seed) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * gcd variant whose second operand is |b| + 180, independent of the mixing. The first operand
     * adds 1 to 256 from acc's low byte.
     */
    public long combineIntPairMod(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverse(x) ^ 0xC90EAB3;

        int t = r - ((r ^ a) - (r - seed));
        int u = t + (t + t + (x + t) * 535);
        int acc = x - (Integer.rotateLeft(u, 19) ^ Integer.rotateRight(210823859, u & 0x1f));
        int w = u + 210823859 ^ (Integer.bitCount(210823859) ^ 0xc90eab3);

        int k = 3;
        do {
            // w + w wraps, so the test depends on sign and overflow. w = 5 gives 10 > 5 and adds,
            // while w = -5 gives -10 > -5, which is false, and xors in seed's highest bit. w does
            // not change inside the loop, so all three passes take the same branch.
            if (w + w > w) {
                acc += w + a;
            } else {
                acc ^= Integer.highestOneBit(seed);
            }
        } while (--k > 0);

        long m1 = Math.abs((long) a) + (acc & 0xff) + 1L;
        // m2 is at least 180, so it starts nonzero and Euclid's loop runs at least once.
        long m2 = Math.abs((long) b) + 179 + 1L;

        // Euclid's algorithm
        long tmp;
        while (m2 != 0) {
            tmp = m1 % m2;
            m1 = m2;
            m2 = tmp;
        }

        return m1 ^ (acc ^ Integer.rotateLeft(210823859, 22) + w);
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces whenever bit 0 of the mixed
     * word is zero.
     */
    public String[] splitByParityAlt(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int s = 210823472;
        int a = reversed ^ 0xc90e930;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int t0 = acc - (seed + acc);
            // (s + a) * 227 wraps, and & 3 gives 0 to 3. The arrow switch has no fall-through, so
            // exactly one case runs, and default covers 3.
            int mode = (s + a) * 227 & 3;

            switch (mode) {
                case 0 -> t0 -= s;
                case 1 -> a += a * ch;
                case 2 -> a += (t0 + ch) * 607;
                default -> a += t0 - s ^ (Integer.reverse(ch) ^ a);
            }

            int x = s - (Integer.reverseBytes(seed) ^ s);
            a += ((a | a) ^ a & 0x21a) + x * 667;
            acc = t0 + (a ^ t0);
            s = x + (x >>> (a & 0x1f));

            sb.append(ch);
            if (((Integer.rotateLeft(s, 18) + a ^ acc) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters, read last to first, starting from startSeed ^ seed. Null or
     * empty text returns a value from the starting registers alone.
     */
    public int hashStringWithSeed(String text, int startSeed) {
        int s = startSeed ^ seed;
        int reversed = Integer.reverseBytes(s);
        int a = 210823717;
        int b = reversed ^ 0xc90ea25;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            // The three words are folded into s in slot order, and each step uses the s from the
            // one before.
            int[] arr = new int[3];
            char ch = text.charAt(len - 1 - i);

            // The char is widened to int before reverseBytes, so its low byte moves to the top
            // byte: 'A' (0x41) becomes 0x41000000.
            arr[0] = Integer.reverseBytes(ch) ^ a;
            arr[1] = b + s;
            arr[2] = a + a;

            for (int k = 0; k < 3; k++) {
                s = b - seed - (s + arr[k]);
            }

            int current = seed;
            int t = (s ^ ((a | current) ^ a & 0xdd)) + Integer.rotateRight(b, current & 0x1f);
            a += Integer.reverseBytes(t) ^ t;

            // Compares the masked mix of ch and b with t as signed ints to choose how s and a are
            // updated.
            if (((ch | b) ^ b & 0x2e7) >= t) {
                s = t ^ a + b;
                a ^= a * s ^ b - s;
            } else {
                s = t + ((b ^ seed) + (seed ^ a));
            }
        }

        return Integer.rotateLeft(a, 4) - b ^ s;
    }

    /**
     * Eleven-bucket variant reading the first 64 characters front to back. Each character adds 1
     * to 4 to bucket (masked word) % 11.
     */
    public int[] countBucketsOf11(String text) {
        int q = seed;
        int bits = Integer.bitCount(q);
        int key = 210823944;
        int mm = bits ^ 0xc90eb08;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            int t = key + ((mm | ch) ^ mm & 0x228);

            // Four passes, with p = 3, 2, 1, 0 inside the body.
            int p = 4;
            while (p-- > 0) {
                int s = q & 0x1f;
                // t << s < t compares the shifted value as signed, and overflow into the sign bit
                // makes it smaller. For example, t = 1 << 30 with s = 1 gives Integer.MIN_VALUE.
                if (t << s < t) {
                    mm = seed + t;
                } else {
                    mm += (Integer.highestOneBit(seed) ^ t) + Integer.rotateRight(mm, s);
                }
            }

            q = (mm + q) * 569 - (q + seed);

            int shift = ch & 0x1f;
            int u = mm ^ mm - t - Integer.rotateLeft(t, shift);
            mm = u - Integer.rotateLeft(u, shift);

            key = t + (Integer.rotateLeft(q, q & 0x1f) - (t << (seed & 0x1f)));

            // Masking the sign bit keeps the index in 0 to 10.
            out[((Integer.rotateLeft(key, 26) + mm ^ q) & 0x7FFFFFFF) % 11] += (mm & 0x3) + 1;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into a list, emitting the buffer whenever
     * bits 0 and 2 of the mixed word are both zero.
     */
    public List<String> listSegments(String text) {
        int b = seed;
        int reversed = Integer.reverseBytes(b);
        int a = 210823462;
        int mix = reversed ^ 0xc90e926;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int t = b + (a - seed - (Integer.lowestOneBit(mix) ^ mix));
            a += t >>> (ch & 0x1f);
            int u = t - (mix ^ mix);

            // Two bits of u shifted by mix's low five bits select the case; values 2 and 3 both
            // run the default.
            switch (u >>> (mix & 0x1f) & 3) {
                case 0 -> a += mix - u;
                case 1 -> a ^= u;
                default -> u = (seed ^ u) - Integer.rotateRight(u, u & 0x1f);
            }

            b = u + a * mix;
            sb.append(ch);

            // & 5 tests bits 0 and 2.
            if (((Integer.rotateLeft(a, 13) - mix ^ b) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Byte mapper like transformBytes with different updates. Four rounds per byte fold the signed
     * byte into mm, and s and b carry to the next byte.
     */
    public byte[] transformBytesMix(byte[] data, int startSeed) {
        int s = startSeed ^ seed;
        int reversed = Integer.reverseBytes(s);
        int mm = 210824322;
        int b = reversed ^ 0xc90ec82;

        int arrayLen = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[arrayLen];
        int idx = 0;

        while (idx < arrayLen) {
            byte curr = data[idx];

            for (int k = 0; k < 4; k++) {
                // Precedence gives mm = (mm + (((s | curr) ^ (s & 0x2f2)) + (mm - curr))) ^ (seed
                // + b).
                mm = mm + (((s | curr) ^ s & 0x2f2) + (mm - curr)) ^ seed + b;
            }

            int t = s - (curr + mm) * 425;
            int u = (b + mm) * 667 - (mm ^ t);
            int current = seed;
            mm = (t ^ current) - (Integer.highestOneBit(current) ^ u ^ (t ^ u));
            s = t ^ mm + u ^ mm + current;
            b = (Integer.highestOneBit(current) ^ s) - Integer.rotateRight(u, mm & 0x1f);

            // Only the low eight bits of the word survive the cast.
            out[idx] = (byte) (Integer.rotateLeft(mm, 19) - b ^ s);

            idx++;
        }

        return out;
    }

    /**
     * Hashes one int through one branch and a short fixed chain; only x and seed affect the
     * result.
     */
    public int mixSmall(int x) {
        int y = seed ^ x;
        int r = Integer.reverseBytes(y) ^ 0xC90EA0D;

        int q;
        if ((y + 210823693) * 915 != 29) {
            q = r - (y + r) * 865;
        } else {
            q = r + (x * r + (r >>> (y & 0x1f)));
        }

        // >>> 13 shifts in zeros, so q's top bits contribute without sign extension.
        int u = (q >>> 13) + (210823693 + q) * 577;
        int v = q + (q - q - (u ^ u));
        int w = (v | v) ^ v & 0x122;
        return u ^ Integer.rotateLeft(210823693, 2) - w;
    }

    /**
     * Like accumulateIntsToLongs, but subtracts each 64-bit word from a total that starts at 0.
     * out[i] is therefore minus the sum of the words through element i, wrapping on overflow.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 210823520;
        int r = reversed ^ 0xc90e960;

        int arrayLen = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[arrayLen];

        long acc = 0L;

        for (int idx = 0; idx < arrayLen; idx++) {
            int v = values[idx];

            int t = Integer.rotateLeft(x, seed & 0x1f) ^ r >>> (r & 0x1f);
            int u;
            // The comparison wraps y + t at 32 bits; the first branch squares y into u.
            if (y + t != r) {
                u = t - (y * y + ((Integer.lowestOneBit(r) ^ y ^ y - y) + seed));
            } else {
                int base = seed;
                u = t ^ t + base - ((base | t) ^ t & 0x2a7);
            }

            int[] parts = new int[2];
            int current = seed;
            r = ((y | current) ^ y & 0x3d7) - (y + v);
            x = u ^ (r ^ y);
            parts[0] = x << (y & 0x1f);
            parts[1] = (y + current) * 717;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
            }

            y = (seed | x) ^ x & 0x1f ^ ((r | v) ^ r & 0x11f);

            // (y & 0xffffffffL) ^ (high word << 32) is subtracted, with the low half from y
            // without sign extension.
            acc -= y & 0xffffffffL ^ (long) (Integer.rotateLeft(y, 20) + r ^ x) << 32;
            out[idx] = acc;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read front to back, into a list, emitting the buffer whenever
     * bit 1 of the mixed word is zero. Four derived words per character are folded into u in
     * order.
     */
    public List<String> splitByBits(String text) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int key = 210824045;
        int y = reversed ^ 0xc90eb6d;

        if (text == null) text = "";

        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char z = text.charAt(i);

            // x -= x + x leaves -x, so x is negated at each character.
            x -= x + x;
            int t = key - (Integer.bitCount(key) ^ x);
            int u = t - (((t | t) ^ t & 0x3d0) - y * z);

            parts[0] = x << (x & 0x1f);
            parts[1] = y * x;
            parts[2] = (u | z) ^ u & 0x32e;
            parts[3] = y ^ z;

            for (int k = 0; k < 4; k++) {
                // Each slot is folded in order, and the multiply wraps at 32 bits.
                u = (u + y) * 641 - ((parts[k] | y) ^ y & 0x2ca);
            }

            key = u - ((u ^ y) - (Integer.lowestOneBit(u) ^ x));
            y += key + y ^ (Integer.reverseBytes(z) ^ x);

            sb.append(z);

            // & 2 tests bit 1 alone.
            if (((Integer.rotateLeft(key, 12) ^ x ^ y) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Sixteen-bucket variant reading front to back. Each character adds 1 to 4 to bucket (masked
     * word) % 16.
     */
    public int[] countBucketsOf16(String text) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int z = 210823822;
        int v = reversed ^ 0xc90ea8e;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] out = new int[16];

        int idx = 0;
        while (idx < len) {
            char ch = text.charAt(idx);

            v -= a - seed - (z ^ a);
            z += (z + a) * 307;

            for (int k = 0; k < 2; k++) {
                int delta;
                // Comparing the rotation by a's low five bits with 19 chooses where delta comes
                // from; either way v takes the delta in both passes.
                if (Integer.rotateRight(v, a & 0x1f) != 19) {
                    delta = Integer.highestOneBit(seed) ^ a;
                } else {
                    v = seed + a;
                    delta = Integer.rotateLeft(a, z & 0x1f);
                }
                v += delta;
            }

            int r = 4;
            while (r-- > 0) {
                v -= v ^ ch;
                z ^= (a | z) ^ a & 0x120;
            }

            a = a + v - a * z;

            // Masking the sign bit and then taking % 16 gives 0 to 15, the same as keeping the low
            // four bits.
            out[((Integer.rotateLeft(z, 12) ^ a ^ v) & 0x7fffffff) % 16] += (v & 3) + 1;

            idx++;
        }

        return out;
    }

    /**
     * Another seeded string hash over the first 64 characters, read last to first. ch is added
     * into t, and s, a and b carry across characters.
     */
    public int hashStringSeedAlt(String text, int startSeed) {
        int s = startSeed ^ seed;
        int bits = Integer.bitCount(s);
        int a = 210824228;
        int b = bits ^ 0xc90ec24;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        int i = 0;
        while (i < len) {
            char ch = text.charAt(len - 1 - i);

            // Precedence gives t = (b - ((bitCount(b) ^ a) + s * s)) + ch.
            int t = b - ((Integer.bitCount(b) ^ a) + s * s) + ch;
            int current = seed;
            b = t ^ current;
            int u = a ^ (s + current) * 251 + b * b;
            s -= u - u;
            a = u ^ (b >>> (current & 0x1f) ^ b << (b & 0x1f));

            // r starts at 1, so this runs once.
            int r = 1;
            while (r-- > 0) {
                s = s - (Integer.lowestOneBit(a) ^ a) ^ Integer.bitCount(seed);
            }

            i++;
        }

        return Integer.rotateLeft(a, 20) - b ^ s;
    }

    /**
     * Running difference over up to 32 ints. Each element yields a 64-bit word, with u in the low
     * half and a mixed word in the high half, which is subtracted from acc; out[idx] is the total
     * so far.
     */
    public long[] negateAccumulateLongs(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int u = 210824276;
        int y = reversed ^ 0xc90ec54;

        int arrayLen = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[arrayLen];

        int idx = 0;
        long acc = 0;

        while (idx < arrayLen) {
            int v = values[idx];

            // The element enters the registers only here, added to t.
            int t = y + (y + u + (Integer.lowestOneBit(seed) ^ u)) + v;
            u += x - u;
            y = t ^ x;

            int r = 2;
            do {
                int delta;
                // y - y is 0, so this holds exactly when y is positive; zero or negative y takes
                // the else.
                if (y - y < y) {
                    x = y * u;
                    delta = (u | y) ^ u & 0x7a;
                } else {
                    delta = Integer.reverse(r) ^ x;
                }
                x -= delta;
            } while (--r > 0);

            // ((long) hi << 32) ^ (u & 0xFFFFFFFFL) is subtracted with long wraparound.
            acc -= (long) (Integer.rotateLeft(u, 1) - y ^ x) << 32 ^ u & 0xFFFFFFFFL;
            out[idx] = acc;

            idx++;
        }

        return out;
    }

    /**
     * Hashes one int: two bits of b - x pick one of four updates to b, base or u, and then d and e
     * combine them.
     */
    public int mixTail(int x) {
        int y = seed ^ x;
        int reversed = Integer.reverse(y);
        int base = 210824037;
        int b = reversed ^ 0xc90eb65;
        int u = y + (Integer.reverse(seed) ^ b);

        // - binds tighter than &, so mode is (b - x) & 3.
        int mode = b - x & 3;
        int delta;
        if (mode != 0) {
            if (mode == 1) {
                b -= (b + x) * 677 - (210824037 + x);
            } else if (mode != 2) {
                if (mode != 3) {
                    base = 210824037 + (b ^ b ^ 0x221295d9);
                } else {
                    u -= ((u | b) ^ u & 0x275) - (b + b);
                }
            } else {
                u = b ^ b;
                delta = seed ^ b;
                u ^= delta;
            }
        } else {
            delta = (210824037 + b) * 425 - (u >> (x & 0x1f));
            u ^= delta;
        }

        int d = base - (u - base);
        int e = u - (x ^ d);
        // This parses as (rotateLeft(d, 3) + b) ^ e.
        return Integer.rotateLeft(d, 3) + b ^ e;
    }

    /**
     * Byte mapper variant in which s and mm advance per byte independently of the data. The byte
     * enters only through b, which feeds the output and the next byte's t.
     */
    public byte[] transformBytesAlt(byte[] data, int startSeed) {
        int s = startSeed ^ seed;
        int reversed = Integer.reverseBytes(s);
        int mm = 210824129;
        int b = reversed ^ 0xc90ebc1;

        int arrayLen = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[arrayLen];
        int idx = 0;

        while (idx < arrayLen) {
            byte tmp = data[idx];

            int t = mm - b - (mm + mm);
            s += (Integer.highestOneBit(s) ^ s) - (mm - mm);

            int r = 2;
            while (r-- > 0) {
                int u = mm + (s >> (mm & 0x1f));
                mm = u - ((s | u) ^ s & 0x2d4);
            }

            // tmp is a signed byte, widened to int before the multiply.
            b = t - (tmp * t ^ t << (s & 0x1f));

            // The cast keeps the low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(mm, 10) + b ^ s);
            idx++;
        }

        return out;
    }

    /**
     * gcd variant: the operands are |a| and |b| plus 1 to 256 from z and q, and the gcd is xored
     * with a word from z, q and m.
     */
    public long combineIntPairMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0xC90E96E;
        int t = y ^ (y + x) * 759;
        int m = t ^ ((0xc90e96e | t) ^ 0x6e);

        int p = 210823534 - (m - x);

        int r = 1;
        while (r-- > 0) {
            p = Integer.rotateLeft(m ^ m, m & 0x1f) ^ m << (x & 0x1f);
        }

        int q = p - (seed + x);

        // i enters the comparison, so each of the four passes can branch differently.
        for (int i = 0; i < 4; i++) {
            if (((q | i) ^ q & 0x3e2) >= m) {
                x = (x >>> (m & 0x1f)) + (m >> (seed & 0x1f));
            } else {
                q += x + m;
            }
        }

        int z = x * m;

        long j = Math.abs((long) a) + (z & 0xff) + 1L;
        long k = Math.abs((long) b) + (q & 0xff) + 1L;

        // Euclid's algorithm
        while (k != 0) {
            // tmp holds the old j, so each step turns (j, k) into (k, j % k), the same recurrence
            // as the other gcd loops.
            long tmp = j;
            j = k;
            k = tmp % j;
        }

        // The int is sign-extended before the xor, as in combineIntPairToLong.
        return j ^ (z ^ Integer.rotateLeft(q, 19) + m);
    }

    /**
     * Folds up to the first 32 longs, visited from index len-1 down to 0, into one long. The upper
     * half comes from mm, mix and s, and the lower half is mm taken as unsigned.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int mm = 210824300;
        int mix = bits ^ 0xc90ec6c;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            // For three values the order is values[2], values[1], values[0].
            long v = values[len - 1 - i];
            int current = seed;

            // The switch value is (mm + current) * 611 masked to 0 to 3, and values 2 and 3 share
            // the default.
            switch (3 & (mm + current) * 611) {
                case 0 -> s = s - mix ^ mix * mix;
                case 1 -> s ^= mm * s;
                default -> mix ^= (mm + s) * 305 + (s + current) * 55;
            }

            // Each long is folded to 32 bits by xoring its halves before it joins s.
            s ^= (mix + mix) * 31 - (mix - s) + (int) (v ^ v >>> 32);
            mix += mm - current;
            int t = mm - mix;
            mm = t + (t ^ s ^ current + mix);
        }

        return (long) (Integer.rotateLeft(mm, 3) + mix ^ s) << 32 ^ mm & 0xffffffffL;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex suffix,
     * as countTrimmedStrings does, with the suffix taken from registers carried across elements.
     * getOrDefault treats a new key as 0 before adding 1.
     */
    public Map<String, Integer> countStringsSeeded(String[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int mm = 210823518;
        int mix = reversed ^ 0xc90e95e;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        int i = 0;

        while (i < len) {
            String key = arr[i];
            // A null element hashes as 0 and is counted under the empty string plus its suffix.
            int h = key == null ? 0 : key.hashCode();

            int t = mm - (mm ^ s);
            mm = t - ((t + 1) * 585 - (s + t) * 475);
            mix = (mix + t) * 367 - s * h;
            int u = s ^ (h + mm) * 783;
            s = u - (mix + u) * 971;
            String outKey = (arr[i] == null ? "" : arr[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(mm, 6) - mix ^ s) & 0x1F);

            out.put(outKey, out.getOrDefault(outKey, 0) + 1);
            i++;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals target, else -1.
     * mix starts from seed ^ target, and b from its byte reversal.
     */
    public int findIndexOfMixAlt(int[] values, int target) {
        int mix = seed ^ target;
        int b = Integer.reverseBytes(mix) ^ 0xc90ec12;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = mix + ((mix + v) * 925 + ((seed | mix) ^ mix & 0x2a0));
            mix = t ^ (Integer.rotateLeft(210824210, v & 0x1f) ^ t - 210824210);

            for (int k = 0; k < 2; k++) {
                b += ((b | 0xc90ec12) ^ b & 0xe0) - (mix ^ b);
                // k is 0 and then 1, so the first pass adds b and the second adds b >>> 1.
                mix += b >>> (k & 0x1f);
            }

            int r = 2;
            // Two passes; each subtracts v from b and subtracts b's top 14 bits (b >>> 18) from
            // mix.
            do {
                b -= v;
                mix -= b >>> 18;
            } while (--r > 0);

            b = (b ^ Integer.reverse(b)) - (seed ^ mix);

            // The rotated constant is the same at every step, and found is overwritten by any
            // later match.
            if ((Integer.rotateLeft(210824210, 6) ^ mix ^ b) == target) {
                found = i;
            }
        }

        return found;
    }
}
